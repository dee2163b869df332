/*
 * Drives BluetoothLinker against Robolectric's Bluetooth shadows, with a Recorder registered on
 * ZenridexBleManager to capture what the link reports. Before each test the linker is reset and
 * connected to one fixed address, and the GATT the shadow device holds for that connection is
 * kept. The tests then feed that GATT's callback either a failed connection change or two
 * characteristic notifications, and compare the recorder's events.
 */
package com.zenridex.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkerTest {
    private final Recorder recorder = new Recorder();
    private BluetoothGatt gatt;

    @Before
    public void connect() {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The settings go on the manager singleton before the linker is set up, and the recorder
        // becomes the listener whose events the tests check.
        ZenridexBleManager.getInstance(RuntimeEnvironment.getApplication())
                .setScanTimeout(5L).setConnectionNeedAuth(true).registerListener(recorder);
        BluetoothLinker linker = BluetoothLinker.getInstance(RuntimeEnvironment.getApplication());
        linker.release(); // starts again on this test's Bluetooth adapter
        linker.init();
        linker.connect("00:11:22:33:44:55");
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The shadow device keeps each GATT opened to it; the last one in the list is the one this
        // connect opened.
        gatt = gatts.get(gatts.size() - 1);
    }

    @Test
    public void aConnectThatFailsIsReportedAsTimeout() {
        // what the platform reports when no device answers (GATT_ERROR, disconnected)
        shadowOf(gatt.getDevice()).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        // Exactly one event is expected: the failed connection yields onTimeout and nothing else,
        // no ready event.
        assertEquals(Arrays.asList("timeout"), recorder.events);
    }

    @Test
    public void aReadingSentInTwoNotificationsIsOneTemperature() {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // The first notification carries only the start of the frame. On its own it produces no
        // event, as the single entry in the final check shows.
        characteristic.setValue(new byte[]{(byte) 0xFE, (byte) 0xFD, 0x1A, 0x00, 0x00});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        characteristic.setValue(new byte[]{0x01, 0x6D, 0x0D, 0x0A});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        // Joined, the two values make FE FD 1A 00 00 01 6D 0D 0A; 0x016D is 365, reported as 36.5.
        assertEquals(Arrays.asList("temperature 36.5"), recorder.events);
    }
}
