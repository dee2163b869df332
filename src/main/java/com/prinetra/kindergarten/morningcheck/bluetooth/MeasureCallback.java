/*
 * Callback contract for one Bluetooth thermometer session: it reports when scanning starts and
 * ends, connections and disconnections with a prompt text, each temperature reading and any error.
 */
package com.prinetra.kindergarten.morningcheck.bluetooth;

import com.clj.fastble.data.BleDevice;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MeasureCallback {

    void onStart();

    void onConnected(@Nullable BleDevice bleDevice, @NotNull String prompt);

    void onMeasured(@NotNull MeasureType type, @NotNull TempTypeData gunData, double temp);

    void onConnectFailed(@Nullable BleDevice bleDevice, @NotNull String prompt);

    void onFinish();

    void onError(@NotNull String error);
}
