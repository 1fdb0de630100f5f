/*
 * Chooser shown as a full-width window at the bottom of the screen. It reports how the user wants
 * to get a new icon. The change_icon_native button returns 1 and the camera button returns 2 in
 * the "changeicon" extra with RESULT_OK. Cancel returns result code 0 and no Intent. The starting
 * activity receives the choice as its activity result.
 */
package com.dream.ttxs.guicai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class ChangeIconActivity extends Activity implements View.OnClickListener {

	private Button btnNative;
	private Button btnCamera;
	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_icon_activity);
		// 设置显示
		Window dialogWindow = getWindow();
		// Anchors the window at the bottom edge of the screen.
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕的1.0
		WindowManager.LayoutParams param = dialogWindow.getAttributes();
		// Sets the window width to the display width in pixels, and setAttributes applies it.
		param.width = d.getWidth();
		dialogWindow.setAttributes(param);
		initViews();
	}

	private void initViews() {
		btnNative = (Button) findViewById(R.id.change_icon_native);
		btnCamera = (Button) findViewById(R.id.change_icon_camera);
		btnCancel = (Button) findViewById(R.id.change_icon_cancel);

		btnNative.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			Intent data = new Intent();
			switch (v.getId()) {
			case R.id.change_icon_native:
				// The 1 and 2 codes are the only contract with the caller, so any change must
				// match how the caller reads "changeicon".
				data.putExtra("changeicon", 1);
				setResult(Activity.RESULT_OK, data);
				finish();

				break;
			case R.id.change_icon_camera:
				data.putExtra("changeicon", 2);
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			case R.id.change_icon_cancel:
				// 0 equals Activity.RESULT_CANCELED. No Intent is attached, so the caller receives
				// null data.
				setResult(0);
				finish();
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
