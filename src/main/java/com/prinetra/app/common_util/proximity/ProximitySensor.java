/*
 * Wraps the device's default proximity sensor. The constructor looks the sensor up through the
 * system sensor service. startListening stores one callback and registers this object for events
 * at normal delay. Each reading then becomes onNear or onFar until stopListening unregisters it.
 */
package com.prinetra.app.common_util.proximity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 距离感应器封装
 */
public class ProximitySensor implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private ProximityCallback callback;

    public ProximitySensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    // 开始监听感应器
    public void startListening(ProximityCallback callback) {
        this.callback = callback;
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    // 停止监听
    public void stopListening() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float distance = event.values[0];
        if (callback != null) {
            // Only a reading exactly equal to the sensor's maximum range counts as far. With a
            // maximum of 5.0, a reading of 5.0 gives onFar, while 0.0 or 3.0 give onNear.
            if (distance == proximitySensor.getMaximumRange()) {
                callback.onFar();
            } else {
                callback.onNear();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // 状态回调
    public interface ProximityCallback {
        void onNear();

        void onFar();
    }
}
