/*
 * A test listener that turns each LinkListener callback into one line of text in events, in call
 * order. A test can then compare the whole list and see that nothing else was reported.
 */
package com.zenridex.ble;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

/** Writes down what the thermometer link tells its listener. */
class Recorder implements LinkListener {
    final List<String> events = new ArrayList<>();

    @Override public void onDeviceFound(BluetoothDevice device) { events.add("device " + device.getAddress()); }
    @Override public void onReady() { events.add("ready"); }
    @Override public void onDevicesFound(List<String> addressList) { events.add("found " + addressList); }
    @Override public void onQrCodeScanned(String qrCode, float temperature, String time) { events.add("qr " + qrCode + " " + temperature + " " + time); }
    @Override public void onCardScanned(String card, float temperature, String time) { events.add("card " + card + " " + temperature + " " + time); }
    /**
     * Floats are printed by string concatenation, so 36.5f reads as 36.5.
     */
    @Override public void onTemperature(float temperature) { events.add("temperature " + temperature); }
    @Override public void onTimeout() { events.add("timeout"); }
}
