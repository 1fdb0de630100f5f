/*
 * Stand-in for the UMeng share SDK (not served by any registry): what can be handed to a
 * share service as share media.
 */
package com.umeng.socialize.media;

public interface UMediaObject {
}
