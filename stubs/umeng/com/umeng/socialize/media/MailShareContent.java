/*
 * Stand-in for the UMeng share SDK (not served by any registry): share content for mail.
 */
package com.umeng.socialize.media;

public class MailShareContent extends BaseShareContent {
}
