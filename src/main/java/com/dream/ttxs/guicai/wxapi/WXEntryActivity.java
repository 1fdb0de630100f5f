/*
 * Receives WeChat callbacks, with all behaviour inherited from the Umeng social base activity.
 */
package com.dream.ttxs.guicai.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
