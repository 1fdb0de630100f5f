/*
 * Turns accelerometer readings into shake calls. onSensorChanged calls the callback's shake
 * whenever any axis exceeds 17 in absolute value, in the sensor's m/s² units. Other sensor types
 * are ignored.
 */
package com.dream.ttxs.guicai.discover;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 摇一摇监听
 * 
 */
public class ShakeListenerUtils implements SensorEventListener {
	private Activity context;
	private ShakeListenerCallback shakeListenerCallback;

	public ShakeListenerUtils(Activity context, ShakeListenerCallback shakeListenerCallback) {
		this.context = context;
		this.shakeListenerCallback = shakeListenerCallback;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;

		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Each qualifying event calls shake, so one physical shake can give several calls.
			if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)) {
				if (shakeListenerCallback != null) {
					shakeListenerCallback.shake();
				}
			}
		}
	}

	/**
	 * The caller implements this to react to a shake.
	 */
	public interface ShakeListenerCallback {
		void shake();
	}
}
