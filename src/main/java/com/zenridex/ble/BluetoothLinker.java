/*
 * Runs a single shared Bluetooth LE link to a temperature-reading device. It scans for devices by
 * advertised name, connects over GATT, turns on indications, and reassembles notification packets
 * into frames that it hands to TemperatureParser. Work is serialized on a HandlerThread through
 * EventHandler messages, and the GATT and broadcast callbacks post to that thread. In direct mode,
 * a found device's address becomes the connect target and scanning restarts when the link is lost.
 * Otherwise, found addresses are collected and published through EventDispatcher, and the scan
 * stops after the configured interval. init must run before the other public methods, and release
 * undoes it.
 */
package com.zenridex.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * General Bluetooth Interactive Tool
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLinker {
    private static final String TAG = "BluetoothLinker";
    /**
     * Replaced on every getInstance call, so the context from the latest call is the one used for
     * preferences, the receiver and GATT connections.
     */
    private static Context appContext;

    /**
     * What codes for EventHandler; stopScan drops every pending one at once, whatever its code.
     */
    private static final int MSG_RESTART_SCAN = 0;
    private static final int MSG_SYNC_TIME = 1;
    private static final int MSG_DISCONNECT = 2;
    private static final int MSG_BLUETOOTH_ON = 3;
    private static final int MSG_CONNECTION_LOST = 4;
    private static final int MSG_STOP_SCAN = 5;

    /**
     * Notifications and writes go to the same characteristic UUID under this service.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
    /**
     * Client Characteristic Configuration descriptor, written by enableIndication.
     */
    private static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
    private static final UUID ALT_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID ALT_NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
    private static final UUID ALT_WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Distinct addresses seen outside direct mode. The same list object is handed to AddressList,
     * so clearing it in stopScan also empties lists that were already posted.
     */
    private List<String> foundAddresses = new ArrayList<>();
    /**
     * Lets startScan and stopScan ignore repeated calls, so a second LE scan is never started and
     * an idle one is never stopped.
     */
    private boolean scanning;
    private TemperatureParser temperatureParser;
    /**
     * Written on the handler thread and read from GATT callbacks, hence volatile; null means no
     * connection is open.
     */
    private volatile BluetoothGatt gatt;
    private boolean linked;
    /**
     * Name of the last device picked in direct mode; onServicesDiscovered and syncTime use it to
     * choose their UUID set.
     */
    private String deviceName;
    /**
     * Set when the expected service is found and cleared on disconnect; the connect timeout reads
     * it from another thread to decide whether the attempt failed.
     */
    private volatile boolean servicesReady = false;

    /**
     * Holds one frame split across notifications. Bytes past bufferLength are zero, because each
     * reset zeroes the used part.
     */
    private final byte[] buffer = new byte[260];
    private int bufferLength = 0;
    /**
     * Created in init; the message-driven steps below run on its thread.
     */
    private EventHandler handler;

    /**
     * Every five seconds, starts a scan if no target address is known, then reposts itself.
     * stopScan, when a scan is running, removes every handler callback including this one, so the
     * loop ends until init posts it again.
     */
    private final Runnable restartScanTask = new Runnable() {
        @Override
        public void run() {
            //恢复蓝牙连接不进行扫描
            if (targetAddresses.size() <= 0) {
                startScan();
            }
            handler.postDelayed(restartScanTask, 5_000);
        }
    };

    /**
     * Lazy holder, so the instance is built on the first getInstance call. That call must come
     * from a thread with a Looper, because connectTimeoutHandler uses the no-argument Handler
     * constructor.
     */
    private static final class InstanceHolder {
        private static final BluetoothLinker INSTANCE = new BluetoothLinker();
    }

    @SuppressLint("HandlerLeak")
    private final class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SYNC_TIME:
                    syncTime();
                    break;
                // Bluetooth was switched off, so the connection and the scan are both dropped.
                case MSG_DISCONNECT:
                    closeGatt();
                    stopScan();
                    break;
                case MSG_BLUETOOTH_ON:
                    startScan();
                    break;
                // Reached on disconnect or connect timeout. In direct mode a new scan follows; it
                // clears targetAddresses, so the device must be found again before reconnecting.
                case MSG_CONNECTION_LOST:
                    closeGatt();
                    if (EventDispatcher.get(appContext).isDirectMode()) {
                        startScan();
                    }
                    break;
                case MSG_STOP_SCAN:
                    stopScan();
                    break;
                // Sent when a direct-mode scan finds a device: scanning stops before connecting to
                // the first target address.
                case MSG_RESTART_SCAN:
                    stopScan();
                    retryConnect();
                    break;
            }
        }
    }

    /**
     * Runs for each advertisement while scanning; devices without a name are skipped, and only the
     * listed names are acted on.
     */
    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String name = device.getName();
            if (TextUtils.isEmpty(name))
                return;
            // 根据蓝牙名判断设备
            if (name.equals("Bluetooth BP") || name.equals("") || name.equals("")) {
                String deviceDesc = name + " - " + device.getAddress();

                // Each matching advertisement in direct mode adds its address and sends
                // MSG_RESTART_SCAN. Repeats that arrive before the scan stops can add the same
                // address again; only the first entry is connected to.
                if (EventDispatcher.get(appContext).isDirectMode()) {
                    deviceName = name;
                    targetAddresses.add(device.getAddress());
                    handler.sendEmptyMessage(MSG_RESTART_SCAN);
                    saveAddress(device.getAddress());
                } else {
                    // The list is published only when a new address appears, so listeners see each
                    // addition once.
                    if (!foundAddresses.contains(device.getAddress())) {
                        foundAddresses.add(device.getAddress());
                        EventDispatcher.get(appContext).post(1610612743, new AddressList(foundAddresses));
                    }
                }
            }
        }
    };

    /**
     * Candidate addresses for direct mode. Index 0 is connected to and passed to the parser;
     * startScan clears the list.
     */
    private List<String> targetAddresses = new ArrayList<>();

    /**
     * Appends a packet to the frame buffer. If the packet does not fit in the 260 bytes, both the
     * partial frame and the packet are discarded and false is returned; for example, with 250
     * bytes held, a 20-byte packet exceeds the 10 free bytes.
     */
    private boolean appendToBuffer(byte[] data) {
        if (data.length > buffer.length - bufferLength) {
            for (int i = 0; i < bufferLength; i++) {
                buffer[i] = 0;
            }
            bufferLength = 0;
            return false;
        }
        System.arraycopy(data, 0, buffer, bufferLength, data.length);
        bufferLength += data.length;
        return true;
    }

    /**
     * Cancels classic discovery only when one is running; a null adapter after release is
     * tolerated.
     */
    private void stopDiscovery() {
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            // Empty or missing packets are ignored and leave the partial frame untouched.
            if (data == null || data.length == 0) {
                return;
            }
            String dataHex = HexUtils.toHex(data);

            if (HexUtils.toHex(data).equalsIgnoreCase("")) {
                handler.sendEmptyMessage(MSG_SYNC_TIME);
            } else {
                //判断是否为结构数据
                int val = data[data.length - 1] & 0xFF;
                // A packet closes the frame when it ends in 0x0A or its second-to-last byte is
                // 0x0D; any other packet is only accumulated.
                if (val == 0x0A || (data.length > 1 && (data[data.length - 2] & 0xFF) == 0x0D)) {
                    //最后一包数据
                    if (!appendToBuffer(data)) {
                        // If the closing packet overflows, the whole frame is dropped and nothing
                        // is dispatched.
                        return;
                    }
                    // Byte 3 of the frame is the command. The parser receives the whole 260-byte
                    // array rather than bufferLength bytes, so offsets past the frame read zeros.
                    byte command = (byte) (buffer[3] & 0xFF);
                    if (temperatureParser == null) {
                        temperatureParser = new TemperatureParser(appContext);
                    }
                    String tempDeviceName = null;
                    // The first target address, not a name, is passed as the device name; when the
                    // list is empty, null is passed.
                    if (targetAddresses.size() > 0) {
                        tempDeviceName = targetAddresses.get(0);
                    }
                    temperatureParser.dispatch(command, buffer, tempDeviceName);
                    // clear buffer
                    for (int i = 0; i < bufferLength; i++) {
                        buffer[i] = 0;
                    }
                    bufferLength = 0;
                } else {
                    //分包累加数据
                    appendToBuffer(data);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String tip = "onConnectionStateChange: " + (newState == BluetoothProfile.STATE_CONNECTED) + " state: " + newState;
            // On connect, discovery is started and an event is sent. On disconnect, servicesReady
            // is cleared before MSG_CONNECTION_LOST is queued, so later checks see the link as
            // down.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
                EventDispatcher.get(appContext).send(1610612737);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                servicesReady = false;
                handler.sendEmptyMessage(MSG_CONNECTION_LOST);
                EventDispatcher.get(appContext).send(1610612742);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Reads the field rather than the parameter, so a result arriving after closeGatt is
            // ignored.
            if (BluetoothLinker.this.gatt == null)
                return;
            UUID SV_UUID = SERVICE_UUID;
            UUID Notify_UUID = NOTIFY_CHARACTERISTIC_UUID;
            if (deviceName != null && (deviceName.equals("") || deviceName.equals(""))) {
                SV_UUID = ALT_SERVICE_UUID;
                Notify_UUID = ALT_NOTIFY_CHARACTERISTIC_UUID;
            }

            BluetoothGattService service = BluetoothLinker.this.gatt.getService(SV_UUID);
            if (service != null) {
                // Marking the link ready here makes the pending connect timeout do nothing.
                servicesReady = true;
                String msg = "onServicesDiscovered: 发现服务" + service.toString();
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(Notify_UUID);
                if (characteristic != null) {
                    // Turns on indications, then posts a record that carries only the connected
                    // device.
                    enableIndication(characteristic, true);

                    BluetoothDevice device=gatt.getDevice();
                    TemperatureRecord record=new TemperatureRecord();
                    record.setDevice(device);
                    EventDispatcher.get(appContext).post(1610612738, record);
                } else {
                    // A missing characteristic or service leads to a fresh scan.
                    startScan();
                }
            } else {
                startScan();
            }
        }
    };

    /**
     * Registered for ACTION_STATE_CHANGED. An off state drops the link and scan through the
     * handler, and an on state starts scanning; the default 0 from getIntExtra matches neither
     * case.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        handler.sendEmptyMessage(MSG_DISCONNECT);
                        EventDispatcher.get(appContext).send(1610612742);

                        break;
                    case BluetoothAdapter.STATE_ON:
                        handler.sendEmptyMessage(MSG_BLUETOOTH_ON);
                        break;
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                String msg = "cancel discovery: " + bluetoothAdapter.cancelDiscovery();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            }
        }
    };

    /**
     * Bound to the Looper of the thread that created the instance; it runs the five-second connect
     * timeout.
     */
    private Handler connectTimeoutHandler = new Handler();

    /**
     * Reads the address saveAddress stores under the same preferences file and key; the default is
     * returned when none has been saved.
     */
    private String loadSavedAddress() {
        return appContext.getSharedPreferences("device", Context.MODE_PRIVATE).getString("device_address", "");
    }

    /**
     * Connects to the first target address if there is one; otherwise does nothing.
     */
    private void retryConnect() {
        stopDiscovery();
        if (targetAddresses.size() > 0) {
            connect(targetAddresses.get(0));
        }
    }

    /**
     * After close, the client cannot be reused; nulling the field makes late callbacks return
     * early.
     */
    private void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    public static BluetoothLinker getInstance(Context context) {
        appContext = context;
        return InstanceHolder.INSTANCE;
    }

    private BluetoothLinker() {
    }

    private void registerStateReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        appContext.registerReceiver(stateReceiver, filter);
    }

    /**
     * Ignores null or empty addresses; apply writes to disk asynchronously.
     */
    private void saveAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        SharedPreferences sp = appContext.getSharedPreferences("device", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("device_address", address);
        editor.apply();
    }

    /**
     * Does nothing before init or after release. The flag only sets the local notification state;
     * the descriptor is always written with the indication-enable value.
     */
    private void enableIndication(BluetoothGattCharacteristic characteristic, boolean flag) {
        if (bluetoothAdapter != null && gatt != null) {
            gatt.setCharacteristicNotification(characteristic, flag);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(DESCRIPTOR_UUID);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);

            gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Runs on the handler thread. It builds a ten-byte frame: two fixed header bytes, then year
     * minus 2000, month, day, hour, minute and second each cast to a byte, then 0x0D 0x0A.
     * Calendar.MONTH counts from 0, hence the +1.
     */
    private void syncTime() {

        Calendar now = Calendar.getInstance();
        byte year = (byte) (now.get(Calendar.YEAR) - 2000);
        byte month = (byte) (now.get(Calendar.MONTH) + 1);
        byte day = (byte) now.get(Calendar.DATE);
        byte hour = (byte) now.get(Calendar.HOUR_OF_DAY);
        byte minute = (byte) now.get(Calendar.MINUTE);
        byte second = (byte) now.get(Calendar.SECOND);

        byte[] data = new byte[]{(byte) 0xFE, (byte) 0xFA, year, month, day, hour, minute, second, 0x0D, 0x0A};
        String tip = "syncTime: " + HexUtils.toHex(data);

        if (gatt != null) {
            UUID SV_UUID = SERVICE_UUID;
            UUID Write_UUID = WRITE_CHARACTERISTIC_UUID;
            if (deviceName != null && (deviceName.equals("") || deviceName.equals(""))) {
                SV_UUID = ALT_SERVICE_UUID;
                Write_UUID = ALT_WRITE_CHARACTERISTIC_UUID;
            }

            BluetoothGattCharacteristic characteristic = this.gatt.getService(SV_UUID).getCharacteristic(Write_UUID);
            if (characteristic != null) {
                characteristic.setValue(data);
                // WRITE_TYPE_DEFAULT requests a write with response from the device.
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                gatt.writeCharacteristic(characteristic);
            }
        }
    }

    /**
     * Catches the exception unregisterReceiver throws when the receiver is not registered, so
     * release can run more than once.
     */
    private void unregisterStateReceiver() {
        try {
            appContext.unregisterReceiver(stateReceiver);
        } catch (Exception e) {
            String error = "unRegisterReceiver: " + e.toString();
        }
    }

    //连接设备
    public void connect(String address) {
        // Needs init first, because the adapter is read here. Outside direct mode any open
        // connection is closed first. Nothing happens when the adapter is off, and autoConnect is
        // false.
        String tip = "connect: " + address;

        if (!EventDispatcher.get(appContext).isDirectMode()) {
            closeGatt();
        }
        if (bluetoothAdapter.isEnabled()) {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            gatt = device.connectGatt(appContext, false, gattCallback);

            // Five seconds later, unless services were found, the attempt is treated as lost. The
            // timeout is not cancelled on success; it simply finds servicesReady true.
            connectTimeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!servicesReady) {
                        handler.sendEmptyMessage(MSG_CONNECTION_LOST);

                    }
                }
            }, 5_000);
        }
    }

    /**
     * Resolves the adapter, starts the handler thread, registers the state receiver and, in direct
     * mode, starts the scan-restart loop. Each call starts a new HandlerThread.
     */
    public void init() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        }

        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        HandlerThread handlerThread = new HandlerThread("bluetooth_linker");
        handlerThread.start();
        handler = new EventHandler(handlerThread.getLooper());

        //注册BroadcastReceiver事件
        registerStateReceiver();

        temperatureParser = new TemperatureParser(appContext);

        if (EventDispatcher.get(appContext).isDirectMode()) {
            handler.post(restartScanTask);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // stopScan must run before the adapter is nulled, because it calls stopLeScan on it. After
        // release, init is needed before scanning or connecting again.
        stopScan();
        closeGatt();
        unregisterStateReceiver();

        //handler
        connectTimeoutHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null); //remove all messages

        //reset object
        this.bluetoothManager = null;
        this.bluetoothAdapter = null;

        foundAddresses.clear();
    }

    //开始扫描
    public void startScan() {
        // Does nothing if the adapter is off or a scan is already running.
        if (!bluetoothAdapter.isEnabled()) {
            return;
        }

        if (!scanning) {
            //cancel system discovery
            stopDiscovery();
            scanning = true;
            // Clearing here means direct mode connects only to what this scan finds.
            targetAddresses.clear();
            bluetoothAdapter.startLeScan(scanCallback);
            // 设定时间后停止扫描
            if (!EventDispatcher.get(appContext).isDirectMode()) {
                // Outside direct mode, the scan ends after getScanInterval milliseconds through
                // MSG_STOP_SCAN.
                handler.sendEmptyMessageDelayed(MSG_STOP_SCAN, EventDispatcher.get(appContext).getScanInterval());
            }
        }
    }

    //停止扫描
    public void stopScan() {
        // Removes every pending handler message and callback, not just scan-related ones: sync
        // requests and the restart loop go too. Outside direct mode the found list is cleared.
        if (scanning) {
            scanning = false;
            handler.removeCallbacksAndMessages(null);
            stopDiscovery();
            bluetoothAdapter.stopLeScan(scanCallback);
            if (!EventDispatcher.get(appContext).isDirectMode()) {
                foundAddresses.clear();
            }
        }
    }
}
