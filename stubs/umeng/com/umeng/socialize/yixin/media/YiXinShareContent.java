/*
 * Stand-in for the UMeng share SDK (not served by any registry): share content for Yixin chat.
 */
package com.umeng.socialize.yixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class YiXinShareContent extends BaseShareContent {
}
