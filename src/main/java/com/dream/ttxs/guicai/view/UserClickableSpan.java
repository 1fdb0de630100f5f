/*
 * Keeps a user's id, nickname and face from construction and, on click, packs them into a
 * CircleMemberModel sent as an Intent extra to CircleMemberHomeActivity.
 */
package com.dream.ttxs.guicai.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dream.ttxs.guicai.circle.CircleMemberHomeActivity;
import com.dream.ttxs.guicai.model.CircleMemberModel;

/**
 * 可点击的用户昵称：点击打开该用户的主页(CircleMemberHomeActivity)
 */
public class UserClickableSpan extends ClickableSpan {

	private Context context;
	private String userId;
	private String nickName;
	private String face;

	public UserClickableSpan(Context context, String userId, String nickName, String face) {
		this.context = context;
		this.userId = userId;
		this.nickName = nickName;
		this.face = face;
	}

	@Override
	public void onClick(View widget) {
		// A failure while building or starting the Intent is only printed, so a failed click does
		// nothing visible.
		try {
			CircleMemberModel circleMemberModel = new CircleMemberModel();
			circleMemberModel.setUser_id(userId);
			circleMemberModel.setNick_name(nickName);
			circleMemberModel.setFace(face);
			Intent intent = new Intent();
			intent.setClass(context, CircleMemberHomeActivity.class);
			intent.putExtra(CircleMemberHomeActivity.INTENT_KEY_CIRCLE_MEMBER, circleMemberModel);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 只上色(颜色由外面的ForegroundColorSpan给)，不加下划线 */
	@Override
	public void updateDrawState(TextPaint ds) {
		// super is not called: ClickableSpan's default would also set the link color, so skipping
		// it leaves the text color to the other spans.
		ds.setUnderlineText(false);
	}
}
