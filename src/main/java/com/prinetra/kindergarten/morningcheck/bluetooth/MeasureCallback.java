/*
 * Callback contract for one Bluetooth thermometer session: it reports when scanning starts and
 * ends, connections and disconnections with a prompt text, each temperature reading and any error.
 */
package com.prinetra.kindergarten.morningcheck.bluetooth;

import com.clj.fastble.data.BleDevice;

import g.e.b.e_2;
import g.e.b.f_2;

public interface MeasureCallback {

    void onScanStart();

    void onDeviceConnected(@f_2 BleDevice bleDevice, @e_2 String prompt);

    void onTemperature(@e_2 MeasureType type, @e_2 TempTypeData gunData, double temp);

    void onDeviceDisconnected(@f_2 BleDevice bleDevice, @e_2 String prompt);

    void onScanFinish();

    void onError(@e_2 String error);
}
