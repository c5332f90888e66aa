/*
 * Turns accelerometer readings into single shake events. start() registers the listener and stop()
 * unregisters it; the constructor only looks up the SensorManager. A strong reading calls onShake
 * once and then disarms. The detector re-arms only after a calm reading that comes more than half
 * a second after the last strong one. Each reading is ignored unless a listener is set and
 * AppSettings has shaking enabled.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector {

    public interface ShakeListener {
        void onShake();
    }

    private Activity activity;
    private ShakeListener listener;

    /**
     * Latch that lets each shake fire only once until the device settles.
     */
    private boolean shakeReady = true;
    // Time of the last reading past the threshold; the device counts as settled half a second
    // after it.
    private long lastShakeTime = 0;

    private SensorManager sensorManager;
    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {

            if (listener == null) return;

            if (!AppSettings.getInstance2(activity).isShakeEnabled()) {
                return;
            }

            int sensorType = event.sensor.getType();
            float[] values = event.values;

            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                // Only the x and y axes are checked; z, which carries gravity when the device lies
                // flat, is ignored. For example, x = -15 counts as strong.
                if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14)) {
                    // This is updated on every strong reading, so continued shaking keeps pushing
                    // back the re-arm time.
                    lastShakeTime = event.timestamp;
                    if (shakeReady) {
                        shakeReady = false;
                        listener.onShake();
                    }
                } else if ((Math.abs(values[0]) < 3 || Math.abs(values[1]) < 3) && !shakeReady
                        && event.timestamp - lastShakeTime > 500000000L) {
                    // Sensor timestamps are in nanoseconds, so 500000000 is half a second. One
                    // axis under 3 is enough. For example, x = 1 and y = 9 re-arms once 0.6 s have
                    // passed since the last strong reading.
                    shakeReady = true;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };

    public ShakeDetector(Activity activity, ShakeListener listener) {
        this.activity = activity;
        this.listener = listener;

        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void stop() {
        sensorManager.unregisterListener(sensorListener);
    }

    public void start() {
        // Samples the default accelerometer at SENSOR_DELAY_NORMAL.
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }
}
