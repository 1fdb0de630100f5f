/*
 * Lets the user pick a reward amount from three fixed tiers or a custom entry, then hands it to
 * RewardPayActivity. Tile and field clicks go through onClick, which calls resetPrice to clear
 * every tile before it marks the chosen one and stores choosePosition and money. Submit validates
 * money and starts the payment screen with request code 1. onActivityResult closes this screen
 * once that payment screen returns, passing RESULT_OK upward only when the payment screen reported
 * it. A Handler shows and dismisses the progress dialog and toasts on the main thread.
 */
package com.dream.ttxs.guicai.consult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dream.ttxs.guicai.BaseSubActivityGroupActivity;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.ShareModel;
import com.dream.ttxs.guicai.utils.Utils;

public class ConsultRewardMoneyChooseActivity extends BaseSubActivityGroupActivity 
implements View.OnClickListener{
	
	@InjectView(R.id.textview_submit) TextView tvSubmit;
	@InjectView(R.id.imageview_close) ImageView ivClose;
	@InjectView(R.id.linearlayout_price_1) LinearLayout  llPrice1;	
	@InjectView(R.id.linearlayout_price_2) LinearLayout  llPrice2;	
	@InjectView(R.id.linearlayout_price_3) LinearLayout  llPrice3;	
	@InjectView(R.id.linearlayout_price_4) LinearLayout  llPrice4;
	@InjectView(R.id.edittext_other_money) EditText  etMoney;
	
	private Consultant consultant;	
	private String type="";
	private ShareModel shareModel;
	private ProgressDialog mProgressDialog;
	/**默认选中0.9元*/
	private String money="0.9";
	/**
	 * Values 1 to 4 name the selected tile, starting on the first to match the default money.
	 */
	private int choosePosition=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_reward_money_choose_activity);
		ButterKnife.inject(this);
		
		// Extras are read inside try, so a failed cast is only printed. The fields then keep
		// whatever was assigned before the failure and are forwarded unchanged on submit.
		try{
			type=getIntent().getStringExtra(RewardPayActivity.INTENT_KEY_TYPE);
			shareModel=(ShareModel) getIntent().getSerializableExtra(RewardPayActivity.INTENT_KEY_SHARE_MODEL);
			consultant=(Consultant) getIntent().getSerializableExtra(RewardPayActivity.INTENT_KEY_CONSULT);
		}catch(Exception e){
			e.printStackTrace();
		}		
		
		
		initViews();		
		
		myHandler.sendEmptyMessage(REFRESH_VIEW);
	}	

	private void initViews() {		
		this.tvSubmit.setOnClickListener(this);
		this.ivClose.setOnClickListener(this);
		this.llPrice1.setOnClickListener(this);
		this.llPrice2.setOnClickListener(this);
		this.llPrice3.setOnClickListener(this);
		this.llPrice4.setOnClickListener(this);
		this.etMoney.setOnClickListener(this);
		com.dream.ttxs.guicai.utils.Utils.setPricePoint(etMoney,2);
		
	}	
	
	
	@Override
	public void onBackPressed() {
	}

	/**
	 * Accepts any text Float.parseFloat takes, e.g. "9.9" gives true and "abc" gives false. It is
	 * only reached after the empty check, so s is never null here.
	 */
	private boolean isNumber(String s){
		try{
			Float.parseFloat(s);
			return true;
		}catch(NumberFormatException e){
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onClick(View v) {
		
		try{
			
			switch (v.getId()) {
			case R.id.textview_submit:
				// Custom amounts are read only here, trimmed, e.g. " 5 " becomes "5".
				if(4==choosePosition){
					this.money=this.etMoney.getText().toString().trim();
				}
				if(TextUtils.isEmpty(money)){
					Utils.showToast(this, "请输入打赏金额");
				}else if(!isNumber(money)){
					Utils.showToast(this, "请输入打赏金额");
				}else if(Float.parseFloat(money)*100==0){
					Utils.showToast(this, "打赏金额必须大于0");
				}else{
					Intent intent = new Intent();					
					intent.setClass(this, RewardPayActivity.class);
					intent.putExtra(RewardPayActivity.INTENT_KEY_TYPE, this.type);
					intent.putExtra(RewardPayActivity.INTENT_KEY_CONSULT, this.consultant);
					intent.putExtra(RewardPayActivity.INTENT_KEY_PRICE, this.money);
					intent.putExtra(RewardPayActivity.INTENT_KEY_SHARE_MODEL, this.shareModel);
					// Request code 1 is matched in onActivityResult, which closes this screen when
					// the payment screen returns.
					this.startActivityForResult(intent, 1);
				}
				break;
			case R.id.imageview_close:
				this.finish();
				break;
			case R.id.linearlayout_price_1:
				this.resetPrice();
				this.llPrice1.setFocusable(true);
				this.llPrice1.setFocusableInTouchMode(true); 				
				this.llPrice1.setBackgroundResource(R.drawable.reward_money_on);
				this.choosePosition=1;
				this.money="0.9";
				break;
			case R.id.linearlayout_price_2:
				this.resetPrice();
				this.llPrice2.setFocusable(true);
				this.llPrice2.setFocusableInTouchMode(true); 	
				this.llPrice2.setBackgroundResource(R.drawable.reward_money_on);
				this.choosePosition=2;
				this.money="9.9";
				break;
			case R.id.linearlayout_price_3:
				this.resetPrice();
				this.llPrice3.setFocusable(true);
				this.llPrice3.setFocusableInTouchMode(true); 	
				this.llPrice3.setBackgroundResource(R.drawable.reward_money_on);
				this.choosePosition=3;
				this.money="19.9";
				break;
			case R.id.linearlayout_price_4:
			case R.id.edittext_other_money:
				// llPrice4 and the text field share one case, so tapping either selects the custom
				// tier. money is set to "0" until submit reads the field.
				this.resetPrice();
				this.etMoney.setFocusable(true);
				this.etMoney.setFocusableInTouchMode(true); 	
				this.etMoney.setFocusable(true);
				this.etMoney.setFocusableInTouchMode(true); 	
				
				this.llPrice4.setBackgroundResource(R.drawable.reward_money_on);
				this.choosePosition=4;
				this.money="0";
				break;
			default:
				break;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Turns all four tiles to the off background and disables focus on the first three tiles and
	 * the text field, so the caller only has to switch on the one it selects.
	 */
	private void resetPrice(){		
		this.llPrice1.setBackgroundResource(R.drawable.reward_money_off);
		this.llPrice2.setBackgroundResource(R.drawable.reward_money_off);
		this.llPrice3.setBackgroundResource(R.drawable.reward_money_off);
		this.llPrice4.setBackgroundResource(R.drawable.reward_money_off);		
		this.llPrice1.setFocusable(false);
		this.llPrice1.setFocusableInTouchMode(false); 	
		this.llPrice2.setFocusable(false);
		this.llPrice2.setFocusableInTouchMode(false); 	
		this.llPrice3.setFocusable(false);
		this.llPrice3.setFocusableInTouchMode(false); 	
		this.etMoney.setFocusable(false);
		this.etMoney.setFocusableInTouchMode(false); 			
	}

	private static final int REFRESH_VIEW=1;
	private static final int SHOW_PROGRESS_DIALOG=2;
	private static final int DISMISS_PROGRESS_DIALOG=3;
	private static final int SUBMIT_SUCCESS=4;
	private static final int SHOW_TOAST_MESSAGE=5;
	
	/**
	 * Handles dialog, success and toast messages on the main thread. SHOW_PROGRESS_DIALOG
	 * dismisses any dialog still showing before it creates a new one from the String in msg.obj,
	 * so at most one is open.
	 */
	private Handler myHandler=new Handler(){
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
					mProgressDialog = Utils.getProgressDialog(ConsultRewardMoneyChooseActivity.this, (String) msg.obj);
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
			case SUBMIT_SUCCESS:
				try{
					setResult(RESULT_OK);
					finish();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try{
					Utils.showToast(ConsultRewardMoneyChooseActivity.this, msg.obj.toString());
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Both branches finish on request 1, so the picker never stays open after the payment
		// screen. Only a successful payment forwards RESULT_OK to this screen's caller.
		try{
			if(RESULT_OK==resultCode){
				switch (requestCode) {
				case 1:
					setResult(RESULT_OK);
					this.finish();
					break;
				default:
					break;
				}
			}else{
				switch (requestCode) {
				case 1:
					this.finish();
					break;
				default:
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
