package com.zenbefen.android.main.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports shakes of the device from the accelerometer: onShake when the acceleration changes fast
 * enough, onShakeOver once it has been still again for a while. Listens between start and stop.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();

		void onShakeOver();
	}

	/** Speed of change (units of m/s² per 10 s) that counts as a shake. */
	private static final int SPEED_SHRESHOLD = 3000;
	/** Shortest time between two samples, in ms. */
	private static final int UPTATE_INTERVAL_TIME = 70;
	/** Stillness after a shake before onShakeOver, in ms. */
	private static final int OVER_TIME = 800;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	private long lastUpdateTime, lastShakeTime;
	private boolean shaking;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void start() {
		if (sensorManager != null) {
			// A second start must not register the listener twice.
			sensorManager.unregisterListener(this);
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		shaking = false;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		long interval = now - lastUpdateTime;
		if (interval < UPTATE_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = now;
		float x = event.values[0], y = event.values[1], z = event.values[2];
		float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		if (onShakeListener == null) {
			return;
		}
		if (speed >= SPEED_SHRESHOLD) {
			lastShakeTime = now;
			if (!shaking) {
				shaking = true;
				onShakeListener.onShake();
			}
		} else if (shaking && now - lastShakeTime > OVER_TIME) {
			shaking = false;
			onShakeListener.onShakeOver();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
