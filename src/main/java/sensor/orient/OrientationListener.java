/*
 * Turns accelerometer and magnetometer readings into a compass heading adjusted for screen
 * rotation. start registers both sensors at UI rate, and each event keeps the latest array for its
 * sensor. On every 30th event, a rotation matrix and azimuth are computed and passed to callback
 * when the matrix is valid.
 */
package sensor.orient;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.WindowManager;

/**
 * 负责处理手机的方向更新
 */
public final class OrientationListener implements SensorEventListener {

	public        SensorManager  sensorManager;//传感器
	public final  Display        display;      //窗口
    public        OrientationCallback callback; //回调

	public        Sensor accelerometer;//加速度传感器
	public        Sensor magnetometer; //电磁场传感器

	public float[] gravity     = new float[3];// gravity or accelerometer
	public float[] geomagnetic = new float[3];

	/**
	 * The constructor sets this to whether the sensor manager and both sensors exist, the same
	 * test that start uses.
	 */
	public boolean ready = true;

	public int counter        = 0;
	/**
	 * With 30, events 0, 30, 60 and so on produce a heading; the other events only update the
	 * stored readings.
	 */
	public int SAMPLE_INTERVAL = 30;

	/**
	 * 构造init方法初始化
	 *
	 * @param context 上下文
	 */
	public OrientationListener(Context context) {
		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

		ready = sensorManager != null && accelerometer != null && magnetometer != null;
	}
	
    /**
     * 开始方向更新
     */
    public final void start() {
        if (sensorManager != null && accelerometer != null && magnetometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

	@Override
	public final void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			gravity = event.values;
		}

		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			geomagnetic = event.values;
		}

        // The first event after start arrives with counter 0, so a heading is attempted at once,
        // even if only one sensor has reported.
        if (counter == 0) {
            float[] R = new float[9];
            float[] values = new float[3];
            // False until both sensors have given a reading; no heading is passed on then.
            boolean valid = SensorManager.getRotationMatrix(R, null, gravity, geomagnetic);
            SensorManager.getOrientation(R, values);

            float degrees = (float) Math.toDegrees(values[0]);
            // Moves the azimuth from the -180 to 180 range into 0 to 360; -30 becomes 330.
            degrees = (degrees + 360) % 360;
            // Adds 90 degrees per display rotation step; with rotation 1, 330 becomes 60.
            degrees = (degrees + display.getRotation() * 90) % 360;
            float pitch = (float) Math.toDegrees(values[1]);
            float roll = (float) Math.toDegrees(values[2]);
			
            if (callback != null && valid) {
                callback.onOrientationChanged(degrees);
            }
        }
		// 每 SAMPLE_INTERVAL 次传感器事件才回调一次方向
		counter = (++counter) % SAMPLE_INTERVAL;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
