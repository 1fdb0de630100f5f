/*
 * Pays a tip to a consultant, a shared file or a strategy, either from the wallet or through
 * Alipay, and records it with the reward call. Submit disables the button and starts RewardThread
 * directly for wallet pay. For Alipay it starts AlipayThread, whose raw result comes back to
 * myHandler and starts RewardThread only on status 9000. RewardThread caches any returned balance
 * and finishes with RESULT_OK on success; every failure enables submit again through REWARD_END.
 * Worker threads reach the UI only through myHandler messages.
 */
package com.dream.ttxs.guicai.consult;

import android.app.ProgressDialog;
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
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.ShareModel;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;

import org.json.JSONObject;

/**
 * 打赏支付页面：用余额或支付宝支付打赏，类型 1 打赏顾问，2 打赏文件，3 打赏攻略
 */
public class RewardPayActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Tip target: 2 for a file, 3 for a strategy, any other value for a consultant.
	 */
	public static String INTENT_KEY_TYPE = "type";
	public static String INTENT_KEY_CONSULT = "consult";
	/**
	 * The price arrives as a string and is sent unchanged as the amount.
	 */
	public static String INTENT_KEY_PRICE = "price";
	public static String INTENT_KEY_SHARE_MODEL = "share_model";

	/** 支付方式：1 余额支付，2 支付宝支付 */
	private static final String PAY_TYPE_WALLET = "1";
	private static final String PAY_TYPE_ALIPAY = "2";

	private TextView tvBack;
	private TextView tvTitle;
	private TextView tvPrice;
	private TextView tvRemainMoney;
	private ImageView ivWallet;
	private ImageView ivAlipay;
	private TextView tvSubmit;

	/**
	 * Replaced by the intent extra in onCreate, which is null when the extra is absent;
	 * RewardThread then treats the tip as a consultant tip.
	 */
	private String type = "1";
	private Consultant consultant;
	private ShareModel shareModel;
	private String money = "0";
	private String payType = PAY_TYPE_WALLET;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_pay_activity);
		try {
			type = getIntent().getStringExtra(INTENT_KEY_TYPE);
			consultant = (Consultant) getIntent().getSerializableExtra(INTENT_KEY_CONSULT);
			money = getIntent().getStringExtra(INTENT_KEY_PRICE);
			shareModel = (ShareModel) getIntent().getSerializableExtra(INTENT_KEY_SHARE_MODEL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initViews();
		new GetRemainMoneyThread().start();
	}

	private void initViews() {
		tvBack = (TextView) findViewById(R.id.textview_back);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		tvPrice = (TextView) findViewById(R.id.textview_price);
		tvRemainMoney = (TextView) findViewById(R.id.textview_remain_money);
		ivWallet = (ImageView) findViewById(R.id.imageview_wallet);
		ivAlipay = (ImageView) findViewById(R.id.imageview_alipay);
		tvSubmit = (TextView) findViewById(R.id.textview_submit);

		tvTitle.setText("打赏");
		tvPrice.setText(money + "元");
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
				payType = PAY_TYPE_WALLET;
				break;
			case R.id.imageview_alipay:
				ivWallet.setImageResource(R.drawable.radio_check_off);
				ivAlipay.setImageResource(R.drawable.radio_check_on);
				payType = PAY_TYPE_ALIPAY;
				break;
			case R.id.textview_submit:
				tvSubmit.setEnabled(false);
				// The wallet path records the tip at once; the Alipay path records it only after
				// the SDK returns 9000.
				if (PAY_TYPE_WALLET.equals(payType)) {
					new RewardThread().start();
				} else {
					new AlipayThread().start();
				}
				break;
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
					if ("success".equals(jsonObject.optString("app_return_flag"))
							&& jsonObject.has("money")) {
						Message msg = new Message();
						msg.what = REFRESH_REMAIN_MONEY;
						msg.obj = jsonObject.optString("money");
						myHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 调起支付宝
	 */
	private class AlipayThread extends Thread {
		@Override
		public void run() {
			super.run();
			// The order info has no out_trade_no, only the fixed tip title as subject and body
			// plus total_fee. A price of 5 ends it with &total_fee="5".
			String orderInfo = "subject=" + "\"" + "打赏" + "\"";
			orderInfo += "&body=" + "\"" + "打赏" + "\"";
			orderInfo += "&total_fee=" + "\"" + money + "\"";
			PayTask alipay = new PayTask(RewardPayActivity.this);
			// Blocking call kept off the UI thread; no progress dialog is shown while it runs.
			String result = alipay.pay(orderInfo);
			Message msg = new Message();
			msg.what = SDK_PAY_FLAG;
			msg.obj = result;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * 提交打赏
	 */
	private class RewardThread extends Thread {
		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			String message = getString(R.string.error_code_message_unknown);
			try {
				boolean b = Utils.getNetWorkStatus(RewardPayActivity.this);
				if (!b) {
					sendToast(getString(R.string.connection_error));
					myHandler.sendEmptyMessage(REWARD_END);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean isSuccess = false;
			try {
				// 1 顾问，2 文件，3 攻略
				String consultId = "", filesId = "", strategyId = "";
				// A file or strategy tip needs shareModel and a consultant tip needs consultant;
				// the ids that are not used go as empty strings.
				if ("2".equals(type)) {
					filesId = shareModel.getId();
				} else if ("3".equals(type)) {
					strategyId = shareModel.getId();
				} else {
					consultId = consultant.getId();
				}
				// payType tells the server whether the wallet or Alipay paid, so after an Alipay
				// 9000 result the same call records the tip.
				String result = WrapperInterFace.reward(type, MyApplication.user.getId(), money,
						consultId, filesId, strategyId, payType);
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						if ("success".equals(jsonObject.getString("app_return_flag"))) {
							isSuccess = true;
							// A success response may carry the new wallet balance, which replaces
							// the cached value.
							if (jsonObject.has("money")) {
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

			// Failure shows the server's error_msg, the exception message or the default text,
			// then enables submit again.
			if (isSuccess) {
				myHandler.sendEmptyMessage(REWARD_SUCCESS);
			} else {
				sendToast(message);
				myHandler.sendEmptyMessage(REWARD_END);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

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
	/** 打赏成功(关闭页面) */
	private static final int REWARD_SUCCESS = 11;
	/** 打赏未完成，可再次提交 */
	private static final int REWARD_END = 12;
	/** 支付宝消息 */
	private static final int SDK_PAY_FLAG = 21;

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(RewardPayActivity.this, (String) msg.obj);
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
					Utils.showToast(RewardPayActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_REMAIN_MONEY:
				try {
					preferencesSettings.setPreferenceValue(
							SharedPreferencesSettings.KEY_MY_WALLET_MONEY + MyApplication.user.getId(),
							(String) msg.obj);
					tvRemainMoney.setText(msg.obj + "元");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REWARD_SUCCESS:
				try {
					Utils.showToast(RewardPayActivity.this, "打赏成功");
					// No data goes back; the caller learns only that the tip succeeded.
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REWARD_END:
				tvSubmit.setEnabled(true);
				break;
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// A new RewardThread records the paid tip; submit stays disabled until it
					// ends.
					new RewardThread().start();
				} else {
					// “8000”代表支付结果还在等待确认，其他值为支付失败，不打赏
					if (TextUtils.equals(resultStatus, "8000")) {
						Utils.showToast(RewardPayActivity.this, "支付结果确认中");
					} else {
						Utils.showToast(RewardPayActivity.this, "支付失败");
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
