/*
 * Stand-in for the Baidu location SDK (not served by any registry): the listener that location
 * answers are delivered to.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
