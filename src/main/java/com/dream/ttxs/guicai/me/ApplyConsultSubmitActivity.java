/*
 * Shows a submit screen of the apply flow: after the layout is bound, the title is set and both
 * back labels get this activity as their click listener. The plain back label closes only this
 * screen. The top back label first finishes every activity held in ApplyConsultBaseInfoActivity's
 * static list, then this one. A handler on the main thread shows, replaces or dismisses one
 * progress dialog and shows toasts, printing rather than rethrowing any exception.
 */
package com.dream.ttxs.guicai.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.utils.Utils;

public class ApplyConsultSubmitActivity extends BaseActivity implements View.OnClickListener{

	@InjectView(R.id.textview_back)
	TextView tvBack;
	@InjectView(R.id.textview_title)
	TextView tvTitle;
	@InjectView(R.id.textview_back_top)
	TextView tvBackTop;
	
	private ProgressDialog mProgressDialog;
	
	private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int SUBMIT_FEEDBACK_SUCCESS = 5;
    
    /**
     * Created on the thread that builds the activity, so handleMessage runs there too; msg.obj
     * carries the dialog or toast text.
     */
    private Handler myHandler = new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) {
    		
    		switch(msg.what)
    		{
    		case SHOW_PROGRESS_DIALOG:
    			try
    			{
    				if(mProgressDialog != null)
    				{
    					if(mProgressDialog.isShowing())
    					{
    						mProgressDialog.dismiss();
    					}
    					// Dropping the old dialog before building a new one keeps at most one
    					// dialog referenced and visible.
    					mProgressDialog = null;
    				}
    				// A non-String msg.obj throws ClassCastException here, which the catch below
    				// absorbs, leaving no dialog.
    				mProgressDialog = Utils.getProgressDialog(ApplyConsultSubmitActivity.this, (String)msg.obj);
    				mProgressDialog.show();
    			}
    			catch(Exception e)
    			{
    				e.printStackTrace();
    			}
    			break;
    		case DISMISS_PROGRESS_DIALOG:
    			try
    			{
    				// The reference is kept after dismissal; the next show request replaces it.
    				if(mProgressDialog != null && mProgressDialog.isShowing())
    				{
    					mProgressDialog.dismiss();
    				}
    			}
    			catch(Exception e)
    			{
    				e.printStackTrace();
    			}
    			break;
    		case SHOW_TOAST_MESSAGE:
    			try
    			{
    				// A null msg.obj throws here and is caught, so no toast appears.
    				Utils.showToast(ApplyConsultSubmitActivity.this, msg.obj.toString());
    			}
    			catch(Exception e)
    			{
    				e.printStackTrace();
    			}
    			break;
    		default:
    			break;
    		}
    	}
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.apply_consult_submit_activity);
    	// Must follow setContentView so the ids resolve, and precede initViews, which uses the
    	// injected fields.
    	ButterKnife.inject(this);
    	
    	initViews();
    }
    
    private void initViews()
    {
    	tvTitle.setText("成为鬼才");
    	tvBack.setOnClickListener(this);
    	tvBackTop.setOnClickListener(this);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
	@Override
	public void onClick(View v) {
		try {
			switch(v.getId())
			{
			case R.id.textview_back_top:
				// close every activity of the apply flow, then this one
				for(int i=0; i<ApplyConsultBaseInfoActivity.mListActivity.size(); i++)
				{
					Activity ac = ApplyConsultBaseInfoActivity.mListActivity.get(i);
					ac.finish();
				}
				finish();
				break;
			case R.id.textview_back:
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
