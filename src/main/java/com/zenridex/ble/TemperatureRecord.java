/*
 * Carries one result. The parser fills name, temperature and time through the three-argument
 * constructor, while BluetoothLinker uses the empty constructor and sets only the device.
 */
package com.zenridex.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Temperature result
 */
public class TemperatureRecord {
	/**
	 * QR text or card id; null for plain temperature readings.
	 */
	private String name;
    private BluetoothDevice device;
	/**
	 * Already divided by ten from the device's tenths.
	 */
	private float temperature;
	private String time;

    public TemperatureRecord() {
    }

    public String getName() {
        return name;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public float getTemperature() {
        return temperature;
    }

    public String getTime() {
        return time;
    }

    public void setName(String mName) {
        name = mName;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setTemperature(float mTemperature) {
        temperature = mTemperature;
    }
    public void setTime(String mTime) {
        time = mTime;
    }

    public TemperatureRecord(String name, float temperature, String time) {
        this.name = name;
        this.temperature = temperature;
        this.time = time;
    }
}
