// Stand-in for FastBle's BleManager (BLE device library, not served): scans through the platform LE scanner and connects through
// the platform's GATT (services discovered at once); a notification turned on delivers the readings the run names in the system
// property thermometer (e.g. -Dthermometer=36.5, or 36.5,37.8 one after the other) as the thermometer sends them: the
// temperature in tenths of a degree in bytes 1-2.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Runs one scan at a time: results are de-duplicated by mac and filtered by the scan rule. It
 * keeps the connected devices in a map keyed by mac, and the results of connect and notify are
 * posted to the main looper.
 */
public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = this::cancelScan;
    private Application app;
    private BluetoothAdapter adapter;
    /** The connected devices by mac: the device, its GATT and the callback that hears of its disconnection. */
    private final Map<String, Object[]> connected = new LinkedHashMap<>();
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
        this.app = app;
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
        scanState = BleScanState.STATE_SCANNING;
        callback.onScanStarted(true);
        scanner.startScan(leCallback);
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

    /** The platform's GATT connection to the device, its services discovered: success, or failure when it offers none. */
    public void connect(BleDevice device, BleGattCallback callback) {
        handler.post(() -> {
            if (!isBlueEnable() || device == null) {
                callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth is off or no such device"));
                return;
            }
            callback.onStartConnect();
            // Only onServicesDiscovered is handled, so a link the device drops is never reported
            // and stays in connected; FastBle reports it through onDisConnected with
            // isActiveDisConnected false.
            BluetoothGatt gatt = device.getDevice().connectGatt(app, false, new BluetoothGattCallback() {
                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    connected.put(device.getMac(), new Object[]{device, g, callback});
                    handler.post(() -> callback.onConnectSuccess(device, g, status));
                }
            });
            if (gatt == null || !gatt.discoverServices()) {
                callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_OTHER, "no GATT services"));
            }
        });
    }

    public void connect(String mac, BleGattCallback callback) {
        BleDevice device = adapter != null && BluetoothAdapter.checkBluetoothAddress(mac)
                ? new BleDevice(adapter.getRemoteDevice(mac)) : null;
        connect(device, callback);
    }

    /** Turned on for a connected device: each named reading follows as a notification. */
    public void notify(BleDevice device, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        // The service and characteristic UUIDs are ignored and no notification is turned on at the
        // device, unlike FastBle; the bytes come from the thermometer property. For example, 36.5
        // gives 365 tenths and the bytes {0, 1, 109}.
        handler.post(() -> {
            if (!isConnected(device)) {
                callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "device is not connected"));
                return;
            }
            callback.onNotifySuccess();
            for (String reading : System.getProperty("thermometer", "").split(",")) {
                if (reading.trim().isEmpty()) {
                    continue;
                }
                int tenths = Math.round(Float.parseFloat(reading.trim()) * 10);
                handler.post(() -> callback.onCharacteristicChanged(new byte[]{0, (byte) (tenths >> 8), (byte) tenths}));
            }
        });
    }

    public boolean isConnected(String mac) {
        return connected.containsKey(mac);
    }

    public boolean isConnected(BleDevice device) {
        return device != null && isConnected(device.getMac());
    }

    public int getConnectState(BleDevice device) {
        return isConnected(device) ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> out = new ArrayList<>();
        for (Object[] c : connected.values()) {
            out.add((BleDevice) c[0]);
        }
        return out;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        Object[] c = device == null ? null : connected.get(device.getMac());
        return c == null ? null : (BluetoothGatt) c[1];
    }

    /** Closes the GATT; the connection's callback hears of it. */
    public void disconnect(BleDevice device) {
        Object[] c = device == null ? null : connected.remove(device.getMac());
        if (c != null) {
            ((BluetoothGatt) c[1]).close();
            ((BleGattCallback) c[2]).onDisConnected(true, (BleDevice) c[0], (BluetoothGatt) c[1], 0);
        }
    }

    public void disconnectAllDevice() {
        for (BleDevice device : getAllConnectedDevice()) {
            disconnect(device);
        }
    }

    /** Ends a running scan. */
    public void destroy() {
        // Connected devices stay connected here, while FastBle's destroy also disconnects them.
        cancelScan();
    }
}
