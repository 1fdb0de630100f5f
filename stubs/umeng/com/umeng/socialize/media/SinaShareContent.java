/*
 * Stand-in for the UMeng share SDK (not served by any registry): share content for Sina Weibo.
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
