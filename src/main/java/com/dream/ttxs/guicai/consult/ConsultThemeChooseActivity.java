/*
 * Shows a bottom-anchored list of consultation topics from a shared static list and lets the user
 * highlight one. On submit it forwards the chosen topic and the consultant to a payment or form
 * screen, depending on the static type. onCreate sizes the window, injects views, reads the
 * consultant and posts REFRESH_VIEW, whose handler builds MyAdapterTheme over mListTheme. Row
 * clicks store selectPosition and redraw the list, and onClick reads that index on submit. A
 * successful result from the next screen is passed back to this screen's caller with its data.
 */
package com.dream.ttxs.guicai.consult;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dream.ttxs.guicai.BaseSubActivityGroupActivity;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.ThemeModel;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.Utils;
import com.dream.ttxs.guicai.view.ExpandListView;

import java.util.ArrayList;
import java.util.List;

public class ConsultThemeChooseActivity extends BaseSubActivityGroupActivity 
implements View.OnClickListener{
	
	public static String INTENT_KEY_CONSULT="consult";
	
	@InjectView(R.id.textview_submit) TextView tvSubmit;
	@InjectView(R.id.imageview_close) ImageView ivClose;
	@InjectView(R.id.pull_refresh_list) ExpandListView listView;	
	
	
	/**
	 * Both are static, so their values outlive any one screen, and this class only reads them.
	 * Type 1 shows online prices per session and leads to ConsultDatePayActivity; any other value
	 * shows offline prices per hour and leads to ConsultDateSubmitFormActivity.
	 */
	public static int type=1;
	public static List<ThemeModel> mListTheme =new ArrayList<ThemeModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_theme_choose_activity);
		Window dialogWindow = this.getWindow(); 
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager m = getWindowManager(); 
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值 
        // p and lp both come from this window's attributes, and the width applied by setAttributes
        // is lp.width, the full display width, e.g. 1080 px × 8 / 8 = 1080.
        p.width = d.getWidth() * 2 / 3; 
        WindowManager.LayoutParams lp=dialogWindow.getAttributes(); 
        lp.width=d.getWidth() * 8 / 8; //宽度
        
        dialogWindow.setAttributes(lp); 
        
		
		ButterKnife.inject(this);	
		
		try{			
			consultant=(Consultant) getIntent().getSerializableExtra(INTENT_KEY_CONSULT);
		}catch(Exception e){
			e.printStackTrace();
		}		
		
		
		initViews();		
		
		myHandler.sendEmptyMessage(REFRESH_VIEW);
	}	

	private void initViews() {
		this.tvSubmit.setOnClickListener(this);
		this.ivClose.setOnClickListener(this);
	}	
	
	
	@Override
	public void onBackPressed() {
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
				// -1 means no row has been tapped yet. Once it is set, the index is looked up in
				// the static list, and an index past its end throws into the catch below, which
				// only prints it.
				if(-1==selectPosition){
					Utils.showToast(this, "请选择预约话题");
				}else{
					Intent intent = new Intent();
					if(1==type){
						intent.setClass(this, ConsultDatePayActivity.class);
						intent.putExtra(ConsultDatePayActivity.INTENT_KEY_THEME, mListTheme.get(selectPosition));
						intent.putExtra(ConsultDatePayActivity.INTENT_KEY_CONSULT, consultant);
						intent.putExtra(ConsultDatePayActivity.INTENT_KEY_TYPE, type);
						this.startActivityForResult(intent, 1);
					}else{
						intent.setClass(this, ConsultDateSubmitFormActivity.class);
						intent.putExtra(ConsultDateSubmitFormActivity.INTENT_KEY_THEME, mListTheme.get(selectPosition));
						intent.putExtra(ConsultDateSubmitFormActivity.INTENT_KEY_CONSULT, consultant);
						this.startActivityForResult(intent, 1);
					}
				}
				
				break;
			case R.id.imageview_close:
				this.finish();
				break;
			default:
				break;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private static final int REFRESH_VIEW=1;
	private static final int SHOW_PROGRESS_DIALOG=2;
	private static final int DISMISS_PROGRESS_DIALOG=3;
	private static final int SUBMIT_SUCCESS=4;
	private static final int SHOW_TOAST_MESSAGE=5;
	
	/**
	 * REFRESH_VIEW creates the adapter on first use and afterwards only notifies it, so the list
	 * keeps one adapter. The dialog case replaces any showing dialog with one titled by the String
	 * in msg.obj.
	 */
	private Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case REFRESH_VIEW:
				
				try{
					if(null==adapterTheme){
						adapterTheme=new MyAdapterTheme(mListTheme);
						listView.setAdapter(adapterTheme);
					}else{
						adapterTheme.notifyDataSetChanged();
					}					
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(ConsultThemeChooseActivity.this, (String) msg.obj);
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
					Utils.showToast(ConsultThemeChooseActivity.this, msg.obj.toString());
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
		
		// Only a RESULT_OK on request 1 closes this screen, forwarding the next screen's data. A
		// cancel leaves the picker open for another choice.
		try{
			if(RESULT_OK==resultCode){
				switch (requestCode) {
				case 1:
					setResult(RESULT_OK, data);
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
	
	private Consultant consultant;		
	/**
	 * Index into mListTheme of the highlighted row, or -1 for none.
	 */
	private int selectPosition=-1;	
	private ProgressDialog mProgressDialog;
	
	
	private MyAdapterTheme adapterTheme;	
	/**
	 * REFRESH_VIEW passes the static list, so this adapter's field refers to that same list.
	 * getItem and getItemId both return the position, not the model.
	 */
	private class MyAdapterTheme extends BaseAdapter {

		private List<ThemeModel> mListTheme;		
		
		public MyAdapterTheme(List<ThemeModel> mListConsultant) {
			
			this.mListTheme = mListConsultant;
		}

		@Override
		public int getCount() {
			return null == this.mListTheme ? 0 : this.mListTheme.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final int mPosition = position;
			
			LogUtils.logDebug("****position=" + position);

			View rowView = convertView;
			if (rowView == null) {

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.list_item_consult_theme_choose, null);				
				
			}

			// Recycled rows are reused, but the child views are looked up again on every call,
			// since the holder is not stored on the row.
			HolderViewTheme holderView = new HolderViewTheme();
			holderView.mTextViewTitle=(TextView) rowView.findViewById(R.id.textview_item_theme_title);			
			holderView.mLinearLayoutTheme=(LinearLayout) rowView.findViewById(R.id.linearlayout_item_theme);
			holderView.mTextViewPrice=(TextView) rowView.findViewById(R.id.textview_item_price);
			
			try {

				ThemeModel themeModel = this.mListTheme.get(mPosition);				
				
				holderView.mTextViewTitle.setText(themeModel.getTitle());
				
				// Price text follows the static type, e.g. an online price of 99 gives "99元/次" and
				// an offline price of 200 gives "200元/小时".
				if(1==type){
					holderView.mTextViewPrice.setText(themeModel.getOnline_price()+"元/次");
				}else{
					holderView.mTextViewPrice.setText(themeModel.getOffline_price()+"元/小时");
				}				
				
				// The selected row gets the blue background with white text, and every other row
				// gets gray with black and gray text, so rebinding all rows moves the highlight.
				if(selectPosition==mPosition){					
					holderView.mLinearLayoutTheme.setBackgroundResource(R.drawable.btn_blue_corner_2);
					holderView.mTextViewTitle.setTextColor(getResources().getColor(R.color.white));
					holderView.mTextViewPrice.setTextColor(getResources().getColor(R.color.white));
				}else{
					holderView.mLinearLayoutTheme.setBackgroundResource(R.drawable.btn_gray_translater_corner_2);
					holderView.mTextViewTitle.setTextColor(getResources().getColor(R.color.black));
					holderView.mTextViewPrice.setTextColor(getResources().getColor(R.color.left_menu_gray));
				}					
				
				
				// A new listener is set on each bind, so a recycled row always reports its current
				// position. notifyDataSetInvalidated then redraws every visible row with the new
				// highlight.
				rowView.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {						
						try{
							selectPosition=mPosition;
							notifyDataSetInvalidated();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});	
							
			} catch (Exception e) {
				e.printStackTrace();
			}

			return rowView;
		}

	}
	
	private class HolderViewTheme {
		
		private LinearLayout mLinearLayoutTheme;
		private TextView mTextViewTitle;
		private TextView mTextViewPrice;
		
	}
	
}
