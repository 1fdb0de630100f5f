/*
 * Stand-in for the UMeng share SDK (not served by any registry): the screen WeChat returns to
 * after a share or login. WeChat can't be reached here, so no answer ever comes; the screen
 * closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
