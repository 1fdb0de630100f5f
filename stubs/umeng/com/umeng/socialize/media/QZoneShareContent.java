/*
 * Stand-in for the UMeng share SDK (not served by any registry): share content for QZone.
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
