/*
 * Stand-in for the Baidu location SDK (not served by any registry): the location client, a device
 * service with no device behind it. While started, it answers the registered listeners on the
 * main thread at once and then every scan span, each time with a location saying no fix.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(new BDLocation());
			}
			if (started && option.getScanSpan() >= 1000) {
				handler.postDelayed(this, option.getScanSpan());
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(locate);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}
}
