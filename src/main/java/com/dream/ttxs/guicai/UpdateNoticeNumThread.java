/*
 * Background thread that returns early when Utils.getNetWorkStatus reports no network. It
 * broadcasts MainActivity.ACTION_UPDATE_NOTICE_NUM only after its response handling sets
 * isSuccess. At that point type "1", "2" or "3" picks the MyApplication counter (questionNum,
 * unAnswerNum or commentNum) that is zeroed; any other type zeroes none but still broadcasts.
 */
package com.dream.ttxs.guicai;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dream.ttxs.guicai.utils.Utils;

import org.json.JSONObject;

public class UpdateNoticeNumThread extends Thread {
	private Context context;
	private String type;
	
	/**
	 * context is used to read strings, check the network and send the broadcast; type picks the
	 * counter.
	 */
	public UpdateNoticeNumThread(Context context, String type) {
		this.context = context;
		this.type = type;
	}
	
	@Override
	public void run() {
		super.run();
		String message = context.getString(R.string.error_code_message_unknown);
		try {
			boolean isConnected = Utils.getNetWorkStatus(context);
			// When offline, it exits without broadcasting; if the check throws, the thread carries
			// on.
			if(!isConnected){
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		boolean isSuccess = false;
		try {
			String result = "";
			if(!TextUtils.isEmpty(result)){
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject.has("app_return_flag")){
					String status = jsonObject.getString("app_return_flag");
					if("success".equals(status)){
						isSuccess = true;
						if("1".equalsIgnoreCase(type)){
							MyApplication.questionNum = 0;
						}else if("2".equalsIgnoreCase(type)){
							MyApplication.unAnswerNum = 0;
						}else if("3".equalsIgnoreCase(type)){
							MyApplication.commentNum = 0;
						}
					}else{
						if(jsonObject.has("error_msg")){
							message = jsonObject.getString("error_msg");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = e.getMessage();
		}
		
		if(isSuccess){
			context.sendBroadcast(new Intent(MainActivity.ACTION_UPDATE_NOTICE_NUM));
		}
	}
}
