/*
 * Connects thermometer devices through two paths: ZenridexBleManager with its link listener, and
 * FastBle's BleManager with a GATT connection to the last saved device. Readings from either path
 * go to handleTemperature. It passes each value through a JobExecutor DataTask and, in onSuccess,
 * fans it out to every registered MeasureCallback. Unless muted, the built-in CardDataListener
 * also receives it. Connection events keep connectedMacs current, and isConnected consults it
 * alongside BleManager. init must run before startConnect, because it registers zenridexCallback and
 * initializes BleManager.
 */
package com.prinetra.kindergarten.morningcheck.bluetooth

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.utils.HexUtil
import com.prinetra.kindergarten.common_work.application.BaseApplication
import com.prinetra.kindergarten.morningcheck.activity.MorningCheckAnyWhereDialog
import com.pridavio.rxutil2.core.RxUtil
import com.pridavio.rxutil2.core.task.RxTask
import com.zenridex.ble.LinkListener
import com.zenridex.ble.ZenridexBleManager
import java.util.Objects

/**
 * 体温枪管理
 */

class TempGunManager private constructor(){


    companion object {
        private const val TAG = "TemGunManager"

        /**
         * Reading this property builds the manager on first access, so the non-null assertion in
         * get() always succeeds. Assigning null only makes the next read build a fresh manager.
         */
        private var instance: TempGunManager? = null
            get() {
                if(field == null){
                    field = TempGunManager()
                }
                return field
            }
            set(value) {
                field = value
            }

        /**
         * Synchronized on the companion, so concurrent first calls go through the lazy getter one
         * at a time.
         */
        @Synchronized
        fun get(): TempGunManager {
            return instance!!
        }
    }

    /**
     * 软件静音
     */
    private var muted = false

    /**
     * 连接成功的设备的mac地址
     */
    private val connectedMacs = HashMap<String?, String?>()

    /**
     * External listeners receive every event whatever the muted state. They are called in
     * registration order. A callback added twice is notified twice, and remove drops only one
     * occurrence.
     */
    private val listeners = mutableListOf<MeasureCallback>()
    fun addListener(callback: MeasureCallback) {
        listeners.add(callback)
    }

    fun removeListener(callback: MeasureCallback) {
        listeners.remove(callback)
    }

    /**
     * Every dispatch method follows the same order: all external listeners first, then
     * cardDataListener only while not muted.
     */
    private fun dispatchConnected(device: BleDevice, address: String) {
        listeners.forEach {
            it.onConnected(device, address)
        }
        if (!muted) cardDataListener.onConnected(device, address)
    }

    /**
     * A disconnect is reported through onConnectFailed. The Zenridex onTimeout path sends a null device
     * and an empty address.
     */
    private fun dispatchDisconnected(device: BleDevice?, address: String) {
        listeners.forEach {
            it.onConnectFailed(device, address)
        }
        if (!muted) cardDataListener.onConnectFailed(device, address)
    }

    private fun dispatchError(msg: String) {
        listeners.forEach {
            it.onError(msg)
        }
        if (!muted) cardDataListener.onError(msg)
    }

    /**
     * Sent as onFinish when startConnect finds no usable saved device, so callers can end a
     * waiting state.
     */
    private fun dispatchNoDevice() {
        listeners.forEach {
            it.onFinish()
        }
        if (!muted) cardDataListener.onFinish()
    }

    /**
     * Sent as onStart both when a BleManager connection begins and when the Zenridex link is ready.
     */
    private fun dispatchReady() {
        listeners.forEach {
            it.onStart()
        }
        if (!muted) cardDataListener.onStart()
    }

    /**
     * Each recipient gets its own TempTypeData built from the same three fields.
     */
    private fun dispatchData(type: MeasureType, userId: String?, cardId: String?, date: String?, data: Double) {
        listeners.forEach {
            it.onMeasured(
                type,
                TempTypeData(userId, cardId, date),
                data
            )
        }
        if (!muted) cardDataListener.onMeasured(
            type,
            TempTypeData(userId, cardId, date),
            data
        )
    }

    /**
     * Only connected BleManager devices whose mac equals address are handed to BleManager. Null
     * entries are skipped, and Zenridex-found devices are untouched.
     */
    fun disconnectDevice(address: String?) {
        BleManager.getInstance().allConnectedDevice?.forEach {
            if (it != null && address == it.mac) {
                BleManager.getInstance().disconnect(it)
            }
        }
    }

    fun isMuted(): Boolean {
        return muted
    }

    /**
     * The scan timeout is set to 5 in the library's unit, and connections require auth.
     * Registering zenridexCallback here is what routes Zenridex events into the dispatch methods.
     */
    fun init(context: Application) {

        ZenridexBleManager.getInstance(context)
                .setScanTimeout(5L)
                .setConnectionNeedAuth(true)
            .registerListener(zenridexCallback)

        BleManager.getInstance().init(context)

    }

    /**
     * True if either path knows the address. connectedMacs covers Zenridex-found devices as well as
     * FastBle successes.
     */
    fun isConnected(address: String?): Boolean {
        return connectedMacs.containsKey(address) || BleManager.getInstance().isConnected(address)
    }

    /**
     * Any exception from BleManager is logged and swallowed, so release never throws.
     */
    fun release(context: Application) {
        try {
            BleManager.getInstance().destroy()
        } catch (e: Exception) {
            LogUtils.d("TemGunManager", e)
        }
    }

    fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    /**
     * If there is no saved record, or its label (the mac) or device name is empty, listeners get
     * onFinish and no connection starts. For a BLE model (BF4030) the label is the connect target;
     * for any other model this method does nothing further.
     */
    fun startConnect() {
        val detailItem = DeviceRecordStore.lastConnected()
        if (detailItem == null || TextUtils.isEmpty(detailItem.label) || TextUtils.isEmpty(detailItem.displayName)) {
            LogUtils.d(TAG, "startConnect: detailItem is null")
            dispatchNoDevice()
            return
        }
        LogUtils.d(TAG, GsonUtils.toJson(detailItem))
        if(DeviceRecordStore.isBf4030(detailItem.displayName)){

            BleManager.getInstance()
                .connect(detailItem.label, bleCallback)

        }
    }

    private val cardDataListener = CardDataListener()

    /**
     * Acts only on card-scan measurements, by opening the morning-check dialog; every other event
     * is ignored.
     */
    class CardDataListener : MeasureCallback {
        override fun onStart() {

        }

        override fun onMeasured(type: MeasureType, data: TempTypeData, temp: Double) {
            when (type) {
                MeasureType.CardIdType -> {
                    // A null card id becomes an empty string, which padding turns into ten zeros.
                    var cardId = data.cardId ?: ""
                    // 卡号不足10位时在前面补0
                    if (cardId.length < 10) {
                        // Worked example: "12345" has length 5, so substring(0, 5) gives "00000"
                        // and the result is "0000012345". Ids of ten or more characters pass
                        // through unchanged.
                        cardId = "0000000000".substring(0, 10 - cardId.length) + cardId
                    }

                    // Uses the application instance as the context, since this listener holds no
                    // Activity.
                    MorningCheckAnyWhereDialog.start(BaseApplication.getInstance(), cardId, temp)
                }
                else -> {

                }
            }
        }

        override fun onFinish() {

        }

        override fun onError(msg: String) {

        }

        override fun onConnectFailed(device: BleDevice?, address: String) {

        }

        override fun onConnected(device: BleDevice?, address: String) {

        }
    }

    private val bleCallback = object : BleGattCallback() {
        override fun onStartConnect() {
            LogUtils.d(TAG, "")
            dispatchReady()
        }

        // A failed connection is reported as an error message, not through onConnectFailed.
        override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
            LogUtils.d(TAG, GsonUtils.toJson(exception))
            dispatchError("连接失败")
        }

        override fun onConnectSuccess(
            bleDevice: BleDevice,
            gatt: BluetoothGatt?,
            status: Int
        ) {
            // The mac is recorded only when the ObjectUtils.isNotEmpty check on it passes, yet listeners are told of
            // the connection either way.
            if (ObjectUtils.isNotEmpty(bleDevice.mac)) {
                connectedMacs[bleDevice.mac] = bleDevice.mac
            }

            dispatchConnected(bleDevice, bleDevice.mac)
            // For BLE models, notifications are opened on every service and characteristic pair
            // that DeviceRecordStore derives from the GATT. All of them share notifyCallback.
            if (DeviceRecordStore.isBf4030(bleDevice.name)) {
                val bluetoothGatt = BleManager.getInstance().getBluetoothGatt(bleDevice)
                val serviceList = DeviceRecordStore.fromGatt(bluetoothGatt)
                for (item in serviceList) {
                    BleManager.getInstance()
                        .notify(bleDevice, item.serviceUuid.toString(), item.characteristicUuid.toString(), notifyCallback)
                }
            }

        }

        override fun onDisConnected(
            isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt?,
            status: Int
        ) {
            // Removal uses the same ObjectUtils.isNotEmpty check as recording, so a mac that was never stored is not
            // looked up.
            if (ObjectUtils.isNotEmpty(device.mac)) {
                connectedMacs.remove(device.mac)
            }
            dispatchDisconnected(device, device.mac)
        }
    }

    private val notifyCallback: BleNotifyCallback = object : BleNotifyCallback() {
        override fun onNotifySuccess() {
            LogUtils.d(TAG, "onNotifySuccess")
        }

        override fun onNotifyFailure(exception: BleException?) {
            LogUtils.d(TAG, "打开通知失败：" + GsonUtils.toJson(exception))
        }

        // Every notified packet is treated as a temperature reading; there is no
        // per-characteristic filtering.
        override fun onCharacteristicChanged(data: ByteArray?) {

            LogUtils.d(TAG, "接收到的数据：" + HexUtil.formatHexString(data))
            if (data != null) {
                // The parsed value is divided by 10. For example, a parsed 365 becomes 36.5.
                val temp = DeviceRecordStore.parseValue(data) / 10.0
                LogUtils.d(TAG, "解析出的体温数据：$temp")

                handleTemperature(MeasureType.SimpleType, null, null, null, temp.toFloat())

            }
        }

    }


    private val zenridexCallback: LinkListener =
        object : LinkListener {

            // The Zenridex link timing out or dropping clears all recorded macs. It then reports a
            // disconnect with no device and an empty address.
            override fun onTimeout() {
                LogUtils.d(TAG, "")
                connectedMacs.clear()
                RxUtil.executeTask(
                    object : RxTask<String>("") {
                        override fun doTask(address: String) {
                            dispatchDisconnected(null, "")
                        }
                    })
            }

            // A found device is treated as connected at once. It is recorded and wrapped in a
            // BleDevice for listeners.
            override fun onDeviceFound(device: BluetoothDevice?) {
                LogUtils.d(TAG, device?.address)
                if(device != null) {
                    RxUtil.executeTask(object : RxTask<BluetoothDevice>(device) {
                        override fun doTask(value: BluetoothDevice) {
                            if (ObjectUtils.isNotEmpty(value.address)) {
                                connectedMacs[value.address] = value.address
                            }

                            dispatchConnected(BleDevice(value), value.address)
                        }

                    })
                }
            }

            // Bulk discovery results are only logged and change no state.
            override fun onDevicesFound(list: List<String?>?) {
                LogUtils.d(TAG, list?.size)
            }

            // Card scans are the only readings that carry a card id, and CardDataListener acts on
            // no other type.
            override fun onCardScanned(cardId: String?, temp: Float, sampleTime: String?) {
                handleTemperature(MeasureType.CardIdType, null, cardId, sampleTime, temp)
            }

            override fun onTemperature(temp: Float) {
                handleTemperature(MeasureType.SimpleType, null, null, null, temp)

            }

            // QR scans supply a user id and time, with no card id.
            override fun onQrCodeScanned(userId: String?, temp: Float, time: String?) {
                handleTemperature(MeasureType.UserIdType, userId, null, time, temp)
            }

            override fun onReady() {
                LogUtils.d(TAG, "")
                RxUtil.executeTask(object : RxTask<Objects?>(null) {
                    override fun doTask(value: Objects?) {
                        dispatchReady()
                    }
                })
            }
        }

    /**
     * 处理体温
     */
    private fun handleTemperature(type: MeasureType, userId: String?, cardId: String?, time: String?, temp: Float) {
        // Every reading from both paths funnels through here before reaching listeners.
        LogUtils.d(TAG, "体温 : $temp")

        // 经字符串转换，保留浮点数的十进制表示
        val data = temp.toString().toDouble()
        // For example, 36.6f widened directly becomes 36.599998474121094. Going through "36.6"
        // gives 36.6, and that value is dispatched in onSuccess.
        RxUtil.executeTask(object : RxTask<Double>(data) {
            override fun doTask(value: Double) {
                dispatchData(type, userId, cardId, time, value)
            }
        })

    }

}
