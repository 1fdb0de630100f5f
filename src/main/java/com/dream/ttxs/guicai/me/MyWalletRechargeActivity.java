/*
 * Recharges the user's wallet through Alipay, then reports the payment to the app's server. A
 * submit click checks the amount, builds and RSA-signs an order string, and runs the blocking
 * PayTask.pay call on a new thread. That call's result comes back to the main thread through
 * myHandler as SDK_PAY_FLAG. When the status is "9000", a RechargeThread fetches an encrypt code
 * and calls rechargeMoney. It then stores the returned balance in preferences and posts toast,
 * success and dialog messages to the same handler. The money and encryptCode fields carry state
 * between these steps and threads.
 */
package com.dream.ttxs.guicai.me;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.alipay.PayResult;
import com.dream.ttxs.guicai.alipay.Rsa;
import com.dream.ttxs.guicai.database.DataType;
import com.dream.ttxs.guicai.database.DatabaseHelper;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * 类   描   述： 充值页面
 */
public class MyWalletRechargeActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.textview_back)
	TextView tvBack;
	@InjectView(R.id.textview_title)
	TextView tvTitle;
	@InjectView(R.id.edittext_money)
	EditText etMoney;// 充值金额输入框
	@InjectView(R.id.imageview_alipay)
	ImageView ivAlipay;// 支付宝支付的ImageView
	@InjectView(R.id.imageview_bank)
	ImageView ivBank;// 银联支付的ImageView
	@InjectView(R.id.textview_submit)
	TextView tvSubmit;// 确认充值的TextView

	private DatabaseHelper databaseHelper;
	private ProgressDialog mProgressDialog;
	/**
	 * Filled from the input on submit, used as total_fee in the order and sent to rechargeMoney;
	 * RechargeThread replaces it with the server's balance on success.
	 */
	private String money = "";// 金额
	private int type = 1;// 类型
	/**
	 * Stays -1 unless getEncryptCode gets a success reply with a code, and is not reset between
	 * recharges.
	 */
	private int encryptCode = -1;// 加密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_wallet_recharge_activity);
		ButterKnife.inject(this);
		initViews();
		// Closed in onDestroy; only saveRechargeToDatabase writes through it.
		databaseHelper = new DatabaseHelper(this);
	}

	private void initViews() {
		tvTitle.setText("充值");
		tvBack.setOnClickListener(this);
		ivAlipay.setOnClickListener(this);
		ivBank.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);

		com.dream.ttxs.guicai.utils.Utils.setPricePoint(etMoney, 2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (databaseHelper != null) {
			databaseHelper.close();
		}
	}

	@Override
	public void onClick(View v) {
		// Any exception in a click is caught and printed, leaving the screen as it was. One
		// example is a NumberFormatException from a non-numeric amount such as ".".
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				com.dream.ttxs.guicai.utils.Utils.hindKeyboard(this, etMoney);
				finish();
				break;
			case R.id.imageview_alipay:
				resetChoose();
				ivAlipay.setImageResource(R.drawable.radio_check_on);
				// 1 marks Alipay and 2 the bank option; resetChoose first turns both icons off so
				// only one shows as checked.
				type = 1;
				break;
			case R.id.imageview_bank:
				resetChoose();
				ivBank.setImageResource(R.drawable.radio_check_on);
				type = 2;
				break;
			case R.id.textview_submit:
				money = etMoney.getText().toString().trim();
				if (TextUtils.isEmpty(money)) {
					Utils.showToast(this, "请输入充值金额");
					break;
				} else if (Double.parseDouble(money) * 100 == 0) {
					Utils.showToast(this, "充值金额必须大于0");
					break;
				}
				payByAlipay();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetChoose() {
		ivAlipay.setImageResource(R.drawable.radio_check_off);
		ivBank.setImageResource(R.drawable.radio_check_off);
	}

	/**
	 * 支付宝支付
	 */
	private void payByAlipay() {
		try {
			String orderInfo = getOrderInfo("我的钱包充值", "我的钱包充值", money);
			// The signature covers orderInfo exactly as built, so the text placed before &sign in
			// payInfo must keep the same fields and order.
			String sign = sign(orderInfo);
			try {
				Log.d("dream", "***sign=" + sign);
				/**
				 * 仅需对sign 做URL编码
				 */
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The result is the signed order followed by &sign="..."&sign_type="RSA", which is the
			// form PayTask.pay receives.
			final String payInfo = orderInfo + "&sign=" + "\"" + sign + "\""
					+ "&" + getSignType();
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// PayTask.pay blocks until the Alipay flow ends. That is why it runs on its
					// own thread and hands the raw result string to myHandler instead of touching
					// views.
					final PayTask alipay = new PayTask(
							MyWalletRechargeActivity.this);
					String result = alipay.pay(payInfo);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					myHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 * @param subject
	 *            标题
	 * @param body
	 *            内容
	 * @param price
	 *            价格
	 * @return 字符串数据
	 */
	public String getOrderInfo(String subject, String body, String price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + "seller@example.com" + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm" + "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";
		// The result is key="value" pairs joined by &; price goes in as typed, so an input of 12.5
		// yields total_fee="12.5".
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号
	 * 
	 */
	public String getOutTradeNo() {
		// MMddHHmmss yields 10 digits, e.g. 0315142530. nextInt is appended, possibly with a minus
		// sign, and the result is cut to 15 characters. With 1234567890 this gives
		// 031514253012345.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Signs content with the key string given here; payByAlipay URL-encodes the result before
		// adding it to payInfo.
		return Rsa.sign(content, "YOUR_RSA_PRIVATE_KEY");
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * 获取加密码
	 * 
	 * @param type
	 *            请求类型，2 为充值
	 */
	private void getEncryptCode(String type) {
		try {
			// Sends the user id, the request type and a random key. Only a JSON reply with
			// app_return_flag "success" and a code field changes encryptCode; any other reply or
			// exception leaves the previous value.
			String result = WrapperInterFace.getEncryptCode(
					MyApplication.user.getId(), type, Utils.getRandomKey());
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("app_return_flag")) {
					String status = jsonObject.getString("app_return_flag");
					if ("success".equals(status)) {
						if (jsonObject.has("code"))
							encryptCode = jsonObject.optInt("code");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveRechargeToDatabase() {
		try {
			ContentValues values = new ContentValues();
			// The row records the user, the amount as typed and the current time in epoch
			// milliseconds, filed under RECHARGE_FAIL.
			values.put("userId", MyApplication.user.getId());
			values.put("money", etMoney.getText().toString().trim());
			values.put("time", System.currentTimeMillis());
			databaseHelper.insert(DataType.RECHARGE_FAIL, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class RechargeThread extends Thread {
		@Override
		public void run() {
			super.run();

			// Shows the progress dialog first; each exit path below also sends
			// DISMISS_PROGRESS_DIALOG so the dialog is closed again.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			String message = getString(R.string.error_code_message_unknown);
			try {
				// Only a false status aborts. If the check itself throws, the exception is printed
				// and the recharge still goes ahead.
				boolean b = Utils.getNetWorkStatus(MyWalletRechargeActivity.this);
				if (!b) {
					message = getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 获取充值的的加密码
			getEncryptCode("2");
			
			boolean isSuccess = false;
			String result;
			try {
				// Runs after getEncryptCode on the same thread, so makeEncrypt receives the code
				// fetched just above, or the old value if that fetch failed.
				result = WrapperInterFace.rechargeMoney(MyApplication.user.getId(), money,
						Utils.makeEncrypt(encryptCode));
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							// The money field becomes the server's balance when the reply has one,
							// otherwise it keeps the entered amount. That value is saved per user
							// under KEY_MY_WALLET_MONEY plus the user id.
							isSuccess = true;
							if (jsonObject.has("money"))
								money = jsonObject.optString("money");
							// 网络请求成功后，将我的钱包的金额更新到本地
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_MY_WALLET_MONEY + MyApplication.user.getId(), money);
							message = "充值成功！";
						} else {
							if (jsonObject.has("error_msg")) {
								message = jsonObject.getString("error_msg");
							}
						}
					}
				}
			} catch (Exception e) {
				// Only an exception leads to saveRechargeToDatabase. A reply that is empty or
				// lacks success only sets the toast text, either to error_msg or to the default
				// unknown-error string.
				e.printStackTrace();
				if (e.getMessage() != null) {
					message = e.getMessage();
				}
				
				// 充值失败的情况下，将业务数据保存到数据库中
				saveRechargeToDatabase();
			}

			// The handler takes messages in sending order: the toast, then RECHARGE_SUCCESS
			// finishing the activity, then the dialog dismissal.
			Message msg2 = new Message();
			msg2.what = SHOW_TOAST_MESSAGE;
			msg2.obj = message;
			myHandler.sendMessage(msg2);
			if (isSuccess) {
				myHandler.sendEmptyMessage(RECHARGE_SUCCESS);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/** 关闭progressdialog */
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	/** 弹出progressdialog */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	/** 弹出Toast */
	private static final int SHOW_TOAST_MESSAGE = 4;
	/** 充值成功(关闭页面) */
	private static final int RECHARGE_SUCCESS = 11;
	/** 支付宝消息 */
	private static final int SDK_PAY_FLAG = 21;

	/**
	 * Created on the main thread with the no-argument constructor, so handleMessage runs there;
	 * both worker threads post here to touch the UI.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A dialog already on screen is dismissed and replaced, so mProgressDialog holds at
			// most one progress dialog.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(MyWalletRechargeActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case RECHARGE_SUCCESS:
				try {
					com.dream.ttxs.guicai.utils.Utils.hindKeyboard(MyWalletRechargeActivity.this, etMoney);
					// RESULT_OK tells the calling screen that the recharge went through before
					// this screen closes.
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(MyWalletRechargeActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Utils.showToast(MyWalletRechargeActivity.this, "支付成功");
					// Only this branch reports the payment to the server; the pending and failed
					// branches just show a toast.
					new RechargeThread().start();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Utils.showToast(MyWalletRechargeActivity.this, "支付结果确认中");

					} else {
						// 其他值判断为支付失败
						Utils.showToast(MyWalletRechargeActivity.this, "支付失败");
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};
}
