/*
 * Stand-in for the UMeng share SDK (not served by any registry): share content for WeChat chat.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
