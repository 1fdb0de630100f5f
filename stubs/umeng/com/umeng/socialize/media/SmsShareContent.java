/*
 * Stand-in for the UMeng share SDK (not served by any registry): share content for SMS.
 */
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
