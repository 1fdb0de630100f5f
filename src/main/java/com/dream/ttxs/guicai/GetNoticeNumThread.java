package com.dream.ttxs.guicai;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dream.ttxs.guicai.net.WrapperInterFace;

import org.json.JSONObject;

public class GetNoticeNumThread extends Thread {

	private Context context;

	public GetNoticeNumThread(Context context) {
		this.context = context;
	}

	public void run() {
		super.run();
		String message = context
				.getString(R.string.error_code_message_unknown);

		try {
			boolean b = com.dream.ttxs.guicai.utils.Utils
					.getNetWorkStatus(context);
			if (!b) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean isSuccess = false;
		try {
			String result = WrapperInterFace.getUnreadMessageCount(MyApplication.user.getId());
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("app_return_flag")) {
					String status = jsonObject.getString("app_return_flag");
					if ("success".equals(status)) {
						isSuccess = true;
						JSONObject jsonObjectCount = jsonObject
								.optJSONObject("0");
						if (jsonObjectCount != null) {
							parseCount(jsonObjectCount);
						}

						jsonObjectCount = jsonObject.optJSONObject("1");
						if (jsonObjectCount != null) {
							parseCount(jsonObjectCount);
						}

						jsonObjectCount = jsonObject.optJSONObject("2");
						if (jsonObjectCount != null) {
							parseCount(jsonObjectCount);
						}

						jsonObjectCount = jsonObject.optJSONObject("3");
						if (jsonObjectCount != null) {
							parseCount(jsonObjectCount);
						}

					} else if (jsonObject.has("error_msg")) {
						message = jsonObject.getString("error_msg");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = e.getMessage();
		}

		if (isSuccess) {
			Intent intent = new Intent(MainActivity.ACTION_UPDATE_NOTICE_NUM);
			context.sendBroadcast(intent);
		}
	}

	private void parseCount(JSONObject jsonObject) {
		try {
			String type = jsonObject.optString("type");
			String count = jsonObject.optString("count");
			if ("1".equalsIgnoreCase(type)) {
				// 我提的问题
				MyApplication.questionNum = Integer.parseInt(count);
			} else if ("2".equalsIgnoreCase(type)) {
				// 被提的问题
				MyApplication.unAnswerNum = Integer.parseInt(count);
			} else if ("3".equalsIgnoreCase(type)) {
				// 评论
				MyApplication.commentNum = Integer.parseInt(count);
			} else if ("4".equalsIgnoreCase(type)) {
				// 打赏
				MyApplication.rewardNum = Integer.parseInt(count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
