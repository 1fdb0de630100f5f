/*
 * Stand-in for the UMeng share SDK (not served by any registry): share content for WeChat moments.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
