// Stand-in for FastBle's BleManager (BLE device library, not served): scans through the platform LE scanner; connecting is not rebuilt and fails through the callbacks.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = this::cancelScan;
    private BluetoothAdapter adapter;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private BleScanCallback scanCallback;
    private final ScanCallback leCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onFound(result);
        }
    };

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        if (adapter != null) {
            adapter.enable();
        }
    }

    public void scan(BleScanCallback callback) {
        BluetoothLeScanner scanner = isBlueEnable() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null || scanState == BleScanState.STATE_SCANNING) {
            callback.onScanStarted(false);
            return;
        }
        scanCallback = callback;
        scanResults.clear();
        scanner.startScan(leCallback);
        scanState = BleScanState.STATE_SCANNING;
        callback.onScanStarted(true);
        if (scanRule.getScanTimeOut() > 0) {
            handler.postDelayed(scanTimeout, scanRule.getScanTimeOut());
        }
    }

    private void onFound(ScanResult result) {
        if (scanState != BleScanState.STATE_SCANNING || !matchesRule(result)) {
            return;
        }
        BleDevice device = new BleDevice(result.getDevice());
        for (BleDevice known : scanResults) {
            if (TextUtils.equals(known.getMac(), device.getMac())) {
                return;
            }
        }
        scanResults.add(device);
        scanCallback.onScanning(device);
    }

    private boolean matchesRule(ScanResult result) {
        String mac = scanRule.getDeviceMac();
        if (!TextUtils.isEmpty(mac) && !mac.equalsIgnoreCase(result.getDevice().getAddress())) {
            return false;
        }
        String[] names = scanRule.getDeviceNames();
        if (names != null) {
            String name = result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName();
            boolean anyName = false;
            boolean nameMatches = false;
            for (String wanted : names) {
                if (TextUtils.isEmpty(wanted)) {
                    continue;
                }
                anyName = true;
                if (name != null && (scanRule.isFuzzy() ? name.contains(wanted) : name.equals(wanted))) {
                    nameMatches = true;
                }
            }
            if (anyName && !nameMatches) {
                return false;
            }
        }
        UUID[] uuids = scanRule.getServiceUuids();
        if (uuids != null && uuids.length > 0) {
            List<ParcelUuid> offered = result.getScanRecord() == null ? null : result.getScanRecord().getServiceUuids();
            if (offered == null) {
                return false;
            }
            for (UUID uuid : uuids) {
                if (offered.contains(new ParcelUuid(uuid))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /** Stops the scan and reports what it found. */
    public void cancelScan() {
        if (scanState != BleScanState.STATE_SCANNING) {
            return;
        }
        handler.removeCallbacks(scanTimeout);
        BluetoothLeScanner scanner = isBlueEnable() ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null) {
            scanner.stopScan(leCallback);
        }
        scanState = BleScanState.STATE_IDLE;
        BleScanCallback callback = scanCallback;
        scanCallback = null;
        callback.onScanFinished(new ArrayList<>(scanResults));
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    /**
     * Connecting to a device is not part of this stand-in: the callback hears onStartConnect (when
     * Bluetooth is on) and then onConnectFail.
     */
    public void connect(BleDevice device, BleGattCallback callback) {
        handler.post(() -> {
            if (!isBlueEnable()) {
                callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth is off"));
                return;
            }
            callback.onStartConnect();
            callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_OTHER,
                    "connecting to BLE devices is not available in this build"));
        });
    }

    public void connect(String mac, BleGattCallback callback) {
        BleDevice device = adapter != null && BluetoothAdapter.checkBluetoothAddress(mac)
                ? new BleDevice(adapter.getRemoteDevice(mac)) : null;
        connect(device, callback);
    }

    public void notify(BleDevice device, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        handler.post(() -> callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "device is not connected")));
    }

    /** No device is ever connected through this stand-in. */
    public boolean isConnected(String mac) {
        return false;
    }

    public boolean isConnected(BleDevice device) {
        return false;
    }

    public int getConnectState(BleDevice device) {
        return BluetoothProfile.STATE_DISCONNECTED;
    }

    public List<BleDevice> getAllConnectedDevice() {
        return new ArrayList<>();
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        return null;
    }

    /** Nothing is connected. */
    public void disconnect(BleDevice device) {
    }

    /** Nothing is connected. */
    public void disconnectAllDevice() {
    }

    /** Ends a running scan. */
    public void destroy() {
        cancelScan();
    }
}
