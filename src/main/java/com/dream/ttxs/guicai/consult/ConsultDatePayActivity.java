/*
 * Pays for an online consultation or an offline meeting. It shows the consultant, topic and price
 * and loads the wallet balance in the background. On submit it runs PayThread, which creates an
 * order if no order id was passed in, then pays from the wallet or through Alipay. Network steps
 * run on worker threads and report to the UI through myHandler messages. A paid order is written
 * to the local order table before it is reported, and the row is deleted once the server answers.
 * orderId is kept after a failed payment, so a retry reuses the order already created.
 */
package com.dream.ttxs.guicai.consult;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.alipay.PayResult;
import com.dream.ttxs.guicai.database.DataType;
import com.dream.ttxs.guicai.database.DatabaseHelper;
import com.dream.ttxs.guicai.database.Store;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.OfflineMeet;
import com.dream.ttxs.guicai.model.ThemeModel;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;

import org.json.JSONObject;

/**
 * 预约支付页面：下单(已有订单号时不再下单)，用余额或支付宝支付，支付成功后先存本地订单表，
 * 再上报服务器(上报失败时由MainActivity在恢复网络后上传)，返回订单号并发出支付成功广播
 */
public class ConsultDatePayActivity extends BaseActivity implements
		View.OnClickListener {

	public static String INTENT_KEY_THEME = "theme";
	public static String INTENT_KEY_CONSULT = "consult";
	/** 1 在线咨询，2 线下约见 */
	public static String INTENT_KEY_TYPE = "type";
	public static String INTENT_KEY_OFFLINE_MEET = "offline_meet";
	public static String INTENT_KEY_ORDER_ID = "order_id";
	/**
	 * Broadcast on every successful payment, in addition to the activity result.
	 */
	public static String ACTION_PAY_ORDER_SUCCESS = MyApplication.PACKAGE_NAME + ".ACTION_PAY_ORDER_SUCCESS";

	/** 支付方式：1 余额支付，2 在线支付 */
	private static final String PAY_WAY_WALLET = "1";
	private static final String PAY_WAY_ONLINE = "2";
	/** 在线支付工具：1 支付宝 */
	private static final String PAY_TOOL_ALIPAY = "1";

	private TextView tvBack;
	private TextView tvTitle;
	private TextView tvConsultName;
	private TextView tvTopic;
	private TextView tvPrice;
	private TextView tvRemainMoney;
	private ImageView ivWallet;
	private ImageView ivAlipay;
	private TextView tvSubmit;

	private ThemeModel themeModel;
	private Consultant consultant;
	/**
	 * Defaults to 1 (online) when the intent has no type, and selects the online or offline price.
	 */
	private int type = 1;
	private OfflineMeet offlineMeet;
	/**
	 * Stays empty until an order exists; an empty value is what makes PayThread create one.
	 */
	private String orderId = "";
	private String money = "0";
	/**
	 * Starts as wallet; the two radio images switch it.
	 */
	private String payWay = PAY_WAY_WALLET;

	private ProgressDialog mProgressDialog;
	/**
	 * -1 means no valid code was fetched; getEncryptCode resets it before each request.
	 */
	private int encryptCode = -1;// 加密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_date_pay_activity);
		try {
			themeModel = (ThemeModel) getIntent().getSerializableExtra(INTENT_KEY_THEME);
			consultant = (Consultant) getIntent().getSerializableExtra(INTENT_KEY_CONSULT);
			type = getIntent().getIntExtra(INTENT_KEY_TYPE, 1);
			offlineMeet = (OfflineMeet) getIntent().getSerializableExtra(INTENT_KEY_OFFLINE_MEET);
			String tmp = getIntent().getStringExtra(INTENT_KEY_ORDER_ID);
			// An id of the literal text null is treated as missing, so a new order is created.
			if (!TextUtils.isEmpty(tmp) && !"null".equalsIgnoreCase(tmp)) {
				orderId = tmp;
			}
			// A missing themeModel throws here and is caught, leaving money at 0.
			money = 1 == type ? themeModel.getOnline_price() : themeModel.getOffline_price();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initViews();
		new GetRemainMoneyThread().start();
	}

	private void initViews() {
		tvBack = (TextView) findViewById(R.id.textview_back);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		tvConsultName = (TextView) findViewById(R.id.textview_consult_name);
		tvTopic = (TextView) findViewById(R.id.textview_topic);
		tvPrice = (TextView) findViewById(R.id.textview_price);
		tvRemainMoney = (TextView) findViewById(R.id.textview_remain_money);
		ivWallet = (ImageView) findViewById(R.id.imageview_wallet);
		ivAlipay = (ImageView) findViewById(R.id.imageview_alipay);
		tvSubmit = (TextView) findViewById(R.id.textview_submit);

		tvTitle.setText(1 == type ? "在线咨询" : "线下约见");
		if (consultant != null) {
			tvConsultName.setText(consultant.getTrue_name());
		}
		if (themeModel != null) {
			tvTopic.setText(themeModel.getTitle());
		}
		tvPrice.setText(money + "元");
		// Shows the cached balance, keyed by user id, until GetRemainMoneyThread replaces it with
		// the server value.
		tvRemainMoney.setText(preferencesSettings.getPreferenceValue(
				SharedPreferencesSettings.KEY_MY_WALLET_MONEY + MyApplication.user.getId(), "0") + "元");

		tvBack.setOnClickListener(this);
		ivWallet.setOnClickListener(this);
		ivAlipay.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.imageview_wallet:
				ivWallet.setImageResource(R.drawable.radio_check_on);
				ivAlipay.setImageResource(R.drawable.radio_check_off);
				payWay = PAY_WAY_WALLET;
				break;
			case R.id.imageview_alipay:
				ivWallet.setImageResource(R.drawable.radio_check_off);
				ivAlipay.setImageResource(R.drawable.radio_check_on);
				payWay = PAY_WAY_ONLINE;
				break;
			case R.id.textview_submit:
				// Submit stays disabled until PAY_END or a failed Alipay result enables it again,
				// so repeated taps cannot start overlapping payments.
				tvSubmit.setEnabled(false);
				new PayThread().start();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取加密码
	 * 
	 * @param type
	 *            请求类型，1 为订单支付
	 */
	private void getEncryptCode(String type) {
		// Reset first so that a failed request leaves -1 rather than an older code.
		encryptCode = -1;
		try {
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

	/**
	 * 钱包余额
	 */
	private class GetRemainMoneyThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				String result = WrapperInterFace.getAccountRemainMoney(MyApplication.user.getId());
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					// Only a success response that carries money updates the balance; any failure
					// leaves the cached value on screen.
					if ("success".equals(jsonObject.optString("app_return_flag"))
							&& jsonObject.has("money")) {
						Message msg = new Message();
						msg.what = REFRESH_REMAIN_MONEY;
						msg.obj = jsonObject.optString("money");
						// The view and the preferences are updated on the UI thread through
						// myHandler, not on this thread.
						myHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下单，余额支付时直接上报支付，支付宝支付时先调起支付宝
	 */
	private class PayThread extends Thread {
		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			String message = getString(R.string.error_code_message_unknown);
			try {
				// With no network the thread ends before any order is created; an exception from
				// the check is only logged and the flow goes on.
				boolean b = Utils.getNetWorkStatus(ConsultDatePayActivity.this);
				if (!b) {
					sendToast(getString(R.string.connection_error));
					myHandler.sendEmptyMessage(PAY_END);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 下单
			if (TextUtils.isEmpty(orderId)) {
				try {
					String theme = "", question = "", introduce = "", location = "", time = "";
					// The meeting fields are sent only when an offline meeting was passed in;
					// otherwise they go as empty strings.
					if (offlineMeet != null) {
						theme = offlineMeet.getMeet_theme();
						question = offlineMeet.getMeet_question();
						introduce = offlineMeet.getMeet_introduce();
						location = offlineMeet.getMeet_location();
						time = offlineMeet.getMeet_time();
					}
					String result = WrapperInterFace.createOrder(MyApplication.user.getId(),
							consultant.getId(), type + "", themeModel.getTitle(), "", money,
							theme, question, introduce, location, time);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						if ("success".equals(jsonObject.optString("app_return_flag"))) {
							orderId = jsonObject.optString("order_id");
						} else if (jsonObject.has("error_msg")) {
							message = jsonObject.getString("error_msg");
						}
					}
				} catch (Exception e) {
					// When the exception has a message, that message replaces the default error
					// text.
					e.printStackTrace();
					if (e.getMessage() != null) {
						message = e.getMessage();
					}
				}
				// No order id means the order was not created, so the error is shown and submit is
				// enabled again.
				if (TextUtils.isEmpty(orderId)) {
					sendToast(message);
					myHandler.sendEmptyMessage(PAY_END);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			}

			// Wallet pay sends the price as wallet money and 0 as online money. The local row is
			// saved first, so a report that gets no answer leaves the row in place for a later
			// upload.
			if (PAY_WAY_WALLET.equals(payWay)) {
				saveOrderToDatabase(PAY_WAY_WALLET, "", "0", money);
				reportPaySuccess(PAY_WAY_WALLET, "", "0", money);
			} else {
				// 支付宝
				PayTask alipay = new PayTask(ConsultDatePayActivity.this);
				String result = alipay.pay(getOrderInfo(themeModel.getTitle(), orderId, money));
				msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				myHandler.sendMessage(msg);
			}
			// For wallet pay this closes the dialog after the report. For Alipay it closes it once
			// pay returns, before ReportPayThread may open a new one.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * 支付宝支付成功后存入本地并上报
	 */
	private class ReportPayThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			// Sends the price as online money and 0 as wallet money, the reverse of the wallet
			// path.
			saveOrderToDatabase(PAY_WAY_ONLINE, PAY_TOOL_ALIPAY, money, "0");
			reportPaySuccess(PAY_WAY_ONLINE, PAY_TOOL_ALIPAY, money, "0");
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * 订单信息，交给支付宝
	 */
	private String getOrderInfo(String subject, String outTradeNo, String price) {
		// Builds key="value" pairs joined by &. Order 123 with subject T and price 50 gives
		// out_trade_no="123"&subject="T"&body="T"&total_fee="50".
		String orderInfo = "out_trade_no=" + "\"" + outTradeNo + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + subject + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		return orderInfo;
	}

	/**
	 * 已支付的订单先存入本地，上报成功后删除，上报失败时由MainActivity上传
	 */
	private void saveOrderToDatabase(String payWay, String onlinePayTool,
			String onlinePayMoney, String walletPayMoney) {
		try {
			// The row holds the same order and payment fields that reportPaySuccess sends, so the
			// report can be made again later.
			ContentValues values = new ContentValues();
			values.put(Store.OrderColumns.USER_ID, MyApplication.user.getId());
			values.put(Store.OrderColumns.ORDER_ID, orderId);
			values.put(Store.OrderColumns.PAY_WAY, payWay);
			values.put(Store.OrderColumns.ONLINE_PAY_TOOL, onlinePayTool);
			values.put(Store.OrderColumns.TIME, System.currentTimeMillis());
			values.put(Store.OrderColumns.ONLINE_PAY_MONEY, onlinePayMoney);
			values.put(Store.OrderColumns.REMAIN_MONEY, walletPayMoney);
			DatabaseHelper helper = new DatabaseHelper(ConsultDatePayActivity.this);
			helper.insert(DataType.ORDER, values);
			helper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报支付结果，必须运行在非ui线程中
	 */
	private void reportPaySuccess(String payWay, String onlinePayTool,
			String onlinePayMoney, String walletPayMoney) {
		// 每次调用接口之前都要获取加密因子用于标识调用是合法的
		getEncryptCode("1");

		String message = getString(R.string.error_code_message_unknown);
		// Each paySuccess call needs a fresh code. Without one the report is skipped, the local
		// row stays and submit is enabled again.
		if (encryptCode == -1) {
			sendToast(message);
			myHandler.sendEmptyMessage(PAY_END);
			return;
		}
		// isAnswered means the server returned an app_return_flag at all, success or refusal;
		// isSuccess is set only for success.
		boolean isAnswered = false;
		boolean isSuccess = false;
		try {
			String result = WrapperInterFace.paySuccess(orderId, payWay, onlinePayTool,
					onlinePayMoney, walletPayMoney, MyApplication.user.getId(),
					Utils.makeEncrypt(encryptCode));
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("app_return_flag")) {
					isAnswered = true;
					if ("success".equals(jsonObject.getString("app_return_flag"))) {
						isSuccess = true;
						if (jsonObject.has("money")) {
							// A success response may carry the new balance, which replaces the
							// cached wallet value.
							preferencesSettings.setPreferenceValue(
									SharedPreferencesSettings.KEY_MY_WALLET_MONEY + MyApplication.user.getId(),
									jsonObject.optString("money"));
						}
					} else if (jsonObject.has("error_msg")) {
						message = jsonObject.getString("error_msg");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage() != null) {
				message = e.getMessage();
			}
		}

		// 服务器已答复(成功或拒绝)的不再上传
		if (isAnswered) {
			// The row is deleted by order id once any answer arrives; when no answer came or
			// parsing failed before the flag was read, it stays for a later upload.
			DatabaseHelper helper = new DatabaseHelper(ConsultDatePayActivity.this);
			helper.delete(DataType.ORDER, "orderId = ? ", new String[] { orderId });
			helper.close();
		}
		if (isSuccess) {
			myHandler.sendEmptyMessage(PAY_SUCCESS);
		} else {
			// A refused or unanswered report shows the error text and enables submit again.
			sendToast(message);
			myHandler.sendEmptyMessage(PAY_END);
		}
	}

	/**
	 * Toasts go through the handler because this is called from worker threads.
	 */
	private void sendToast(String message) {
		Message msg = new Message();
		msg.what = SHOW_TOAST_MESSAGE;
		msg.obj = message;
		myHandler.sendMessage(msg);
	}

	/** 关闭progressdialog */
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	/** 弹出progressdialog */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	/** 弹出Toast */
	private static final int SHOW_TOAST_MESSAGE = 4;
	/** 余额 */
	private static final int REFRESH_REMAIN_MONEY = 5;
	/** 支付成功(关闭页面) */
	private static final int PAY_SUCCESS = 11;
	/** 支付未完成，可再次支付 */
	private static final int PAY_END = 12;
	/** 支付宝消息 */
	private static final int SDK_PAY_FLAG = 21;

	/**
	 * Created on the main thread together with the activity, so every case runs on the UI thread
	 * and may touch views.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any dialog still showing is dismissed first, so only one progress dialog
					// exists at a time.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(ConsultDatePayActivity.this, (String) msg.obj);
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
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(ConsultDatePayActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_REMAIN_MONEY:
				try {
					// Caches the fetched balance under a key that includes the user id, so each
					// user on the device keeps their own value.
					preferencesSettings.setPreferenceValue(
							SharedPreferencesSettings.KEY_MY_WALLET_MONEY + MyApplication.user.getId(),
							(String) msg.obj);
					tvRemainMoney.setText(msg.obj + "元");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PAY_SUCCESS:
				try {
					Utils.showToast(ConsultDatePayActivity.this, "支付成功");
					sendBroadcast(new Intent(ACTION_PAY_ORDER_SUCCESS));
					// Returns the order id, whether new or passed in, so the caller can match the
					// paid order.
					Intent intent = new Intent();
					intent.putExtra(INTENT_KEY_ORDER_ID, orderId);
					setResult(RESULT_OK, intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PAY_END:
				tvSubmit.setEnabled(true);
				break;
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					new ReportPayThread().start();
				} else {
					// “8000”代表支付结果还在等待确认，其他值为支付失败，订单保持未支付
					if (TextUtils.equals(resultStatus, "8000")) {
						Utils.showToast(ConsultDatePayActivity.this, "支付结果确认中");
					} else {
						Utils.showToast(ConsultDatePayActivity.this, "支付失败");
					}
					tvSubmit.setEnabled(true);
				}
				break;
			}
			default:
				break;
			}
		}
	};
}
