/*
 * Scans for Bluetooth LE temperature guns, lists the ones found, connects to the one the user taps
 * and registers it through a naming dialog. Devices arrive from two sources, scanCallback and the
 * TempGunManager listener. Both feed addDevice, which de-duplicates them into bleDevices and
 * rebuilds the adapter. Each row binder reads the live connection state from BleManager. A tap
 * either opens the save dialog directly or starts a connection whose success opens it. The dialog
 * callback stores the DetailItem locally, then calls the presenter, whose onAddSuccess closes the
 * screen with RESULT_OK.
 */
package com.prinetra.kindergarten.morningcheck.activity

import android.app.Activity
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.data.BleScanState
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import com.github.ybq.android.spinkit.Style
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.interfaces.AnyCallBack
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.morningcheck.R
import com.prinetra.kindergarten.morningcheck.bluetooth.DetailItem
import com.prinetra.kindergarten.morningcheck.bluetooth.DeviceRecordStore
import com.prinetra.kindergarten.morningcheck.bluetooth.MeasureCallback
import com.prinetra.kindergarten.morningcheck.bluetooth.MeasureType
import com.prinetra.kindergarten.morningcheck.bluetooth.TempGunManager
import com.prinetra.kindergarten.morningcheck.bluetooth.TempTypeData
import com.prinetra.kindergarten.morningcheck.dialog.BtSaveDialog
import com.prinetra.kindergarten.morningcheck.dialog.LoadingDialog
import com.prinetra.kindergarten.morningcheck.presenter.GunAddPresenter
import com.prinetra.kindergarten.morningcheck.view.GunAddView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.pridavio.rxutil2.timer.RxTimer
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.UUID

/**
 * Implements GunAddView so GunAddPresenter can report the result of addGun back through
 * onAddSuccess and onError.
 */
class MorningCheckGunConnectActivity : TeacherMvpActivity<GunAddView, GunAddPresenter>(),
    GunAddView {
    /**
     * 布局资源id
     */
    override fun getCreateViewLayoutId(): Int = R.layout.activity_morning_check_gun_connected

    /**
     * Initializes the save dialog, the loading dialog and the device list.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        // Runs first because showSaveDialog, reachable from any tap or connect callback, reads the
        // lateinit saveTemGunDialog.
        initSaveDialog()
        // The listener added here is removed in onDestroy, so these two calls must stay paired or
        // the singleton keeps a reference to a destroyed activity.
        TempGunManager.get().addListener(tempGunListener)
        // Shown by onScanStarted and dismissed by onScanFinished, so it covers exactly one scan.
        mProgressBar = LoadingDialog(mActivity, Style.FOLDING_CUBE,)

        // Rows hold GroupItem wrappers built from bleDevices by addDevice, and the whole list is
        // replaced on every change.
        adapter = CommonAdapter().apply {
            setResId(R.layout.item_morning_check_gun)
            setPresenter(object : CommonAdapter.PresenterFactory() {
                override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                    return object : CommonAdapter.CommonAdapterHolder() {
                        public override fun handle(
                            list: MutableList<GroupItem>,
                            item: GroupItem,
                            position: Int,
                        ) {
                            super.handle(list, item, position)
                            // The cast holds because the only list ever assigned is
                            // GroupItem.buildListDefault(bleDevices).
                            val device = item.value as BleDevice
                            view.findViewById<TextView>(R.id.tv_mac).text = device.mac ?: ""
                            view.findViewById<TextView>(R.id.tv_name).text = device.name ?: ""
                            // Connection state is not cached; it is read on every bind, so the
                            // connect callbacks only need notifyDataSetChanged to update the
                            // labels.
                            val connectionState: Int = BleManager.getInstance()
                                .getConnectState(
                                    device
                                )
                            // Four labels: connected, connecting, disconnecting, and a fallback
                            // "tap to connect" for STATE_DISCONNECTED or any other value.
                            when (connectionState) {
                                BluetoothProfile.STATE_CONNECTED -> {
                                    view.findViewById<TextView>(R.id.tv_click).text = "已连接"
                                    view.findViewById<TextView>(R.id.tv_click)
                                        .setTextColor(ColorUtils.getColor(R.color.colorPrimary))
                                    view.findViewById<TextView>(R.id.tv_click)
                                        .setBackgroundResource(R.drawable.shape_rectangle_border_theme_2_corner_6)
                                }
                                BluetoothProfile.STATE_CONNECTING -> {
                                    view.findViewById<TextView>(R.id.tv_click).text = "连接中..."
                                    view.findViewById<TextView>(R.id.tv_click)
                                        .setTextColor(ColorUtils.getColor(R.color.color_f66c6c))
                                    view.findViewById<TextView>(R.id.tv_click)
                                        .setBackgroundResource(R.drawable.shape_rectangle_border_f66c6c_2_corner_6)
                                }
                                BluetoothProfile.STATE_DISCONNECTING -> {
                                    view.findViewById<TextView>(R.id.tv_click).text = "断开中..."
                                    view.findViewById<TextView>(R.id.tv_click)
                                        .setTextColor(ColorUtils.getColor(R.color.color_aaaaaa))
                                    view.findViewById<TextView>(R.id.tv_click)
                                        .setBackgroundResource(R.drawable.shape_rectangle_border_aaaaaa_2_corner_6)
                                }
                                else -> {
                                    view.findViewById<TextView>(R.id.tv_click).text = "点击连接"
                                    view.findViewById<TextView>(R.id.tv_click)
                                        .setTextColor(ColorUtils.getColor(R.color.color_aaaaaa))
                                    view.findViewById<TextView>(R.id.tv_click)
                                        .setBackgroundResource(R.drawable.shape_rectangle_border_aaaaaa_2_corner_6)
                                }
                            }

                            view.setThrottledClick {
                                // Such devices are saved directly without connecting first
                                if (DeviceRecordStore.isBloodPressure(device.name)) {
                                    showSaveDialog(device)
                                    return@setThrottledClick
                                }
                                // When isConnected(device) is false, connect uses connectCallback, whose
                                // onConnectSuccess opens the save dialog; otherwise disconnect(device) is
                                // called on the device.
                                if (!BleManager.getInstance().isConnected(device)) {
                                    BleManager.getInstance().connect(device, connectCallback)
                                } else {
                                    BleManager.getInstance()
                                        .disconnect(device)
                                }
                            }
                        }
                    }
                }
            })
        }
        val rvData = findViewById<RecyclerView>(R.id.rv_data)
        rvData.layoutManager = LinearLayoutManager(mActivity)
        rvData.adapter = adapter

    }

    /**
     * Execute initialization of data
     */
    override fun initData() {

        // autoRefresh fires the refresh listener below, which clears the list and starts a scan if
        // none is running.
        findViewById<CommonRefreshLayout>(R.id.refresh_layout).autoRefresh()
        //begin autoRefresh before init devices data
        val build = BleScanRuleConfig.Builder()
            .setServiceUuids(null) //只扫描指定的服务的设备
            .setDeviceName(true, "") //只扫描指定广播名的设备
            .setDeviceMac("") //只扫描指定mac的设备
            .setAutoConnect(false) //连接时的autoConnect参数
            .setScanTimeOut(20000) //扫描超时时间
            .build()
        // The rule applies to every later scan() call; after 20000 the scan ends and
        // onScanFinished resets the UI.
        BleManager.getInstance().initScanRule(build)
    }

    /**
     * Execute initialization of custom listener
     */
    override fun initListener() {
        // The button toggles: while scanning it stops the scan, otherwise it empties the list and
        // scans again.
        findViewById<TextView>(R.id.tv_connected_button).setThrottledClick {
            if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
                stopScan()
            } else {
                // Only the adapter list is cleared here; bleDevices is cleared later in
                // onScanStarted, and only when the scan starts successfully.
                adapter.commonAdapterBeans.clear()
                adapter.notifyDataSetChanged()
                startScan()
            }
        }

        // The list is produced entirely by scanning, so paging is turned off and only
        // pull-to-refresh remains.
        findViewById<CommonRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        findViewById<CommonRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            // Refreshing during a scan starts nothing; the spinner is then ended by the running
            // scan's onScanFinished.
            if (BleManager.getInstance().getScanSate() != BleScanState.STATE_SCANNING) {
                adapter.commonAdapterBeans.clear()
                adapter.notifyDataSetChanged()
                startScan()
            }
        }

    }

    /**
     * Written by showSaveDialog and read by the save dialog callback; each showSaveDialog call
     * replaces it with a new record.
     */
    lateinit var mDetailItem: DetailItem
    /**
     * RESULT_OK tells the launching screen that a gun was registered.
     */
    override fun onAddSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onError(errorMsg: String) {
        // The toast appears only when ObjectUtils.isNotEmpty accepts the message.
        if (ObjectUtils.isNotEmpty(errorMsg)) toast(errorMsg)
    }

    lateinit var mProgressBar: LoadingDialog
    lateinit var adapter: CommonAdapter

    /**
     * Newest device first; unique by object equality and by mac; the only source of adapter rows.
     */
    private val bleDevices: ArrayList<BleDevice> = arrayListOf()

    override fun onDestroy() {
        // The scan is stopped on destroy so scanCallback does not keep updating views and dialogs
        // of this activity.
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING)
            stopScan()
        TempGunManager.get().removeListener(tempGunListener)
        super.onDestroy()
    }

    /**
     * Any exception from cancelScan() is logged and swallowed, so stopping never throws out of onDestroy or
     * the button handler.
     */
    private fun stopScan() {
        try {
            BleManager.getInstance().cancelScan()
        } catch (e: Exception) {
            LogUtils.d(TAG, e)
        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? =
        builder.setTitle("添加体温枪")

    /**
     * Only onConnected matters here: a non-null device it reports joins the list exactly like a
     * scanned one.
     */
    private val tempGunListener = object : MeasureCallback {
        override fun onStart() {

        }

        override fun onConnectFailed(device: BleDevice?, message: String) {

        }

        override fun onMeasured(type: MeasureType, data: TempTypeData, value: Double) {

        }

        override fun onConnected(device: BleDevice?, data: String) {
            if (device != null) {
                addDevice(device)
            }
        }

        override fun onFinish() {

        }

        /**
         * 错误回调
         *
         * @param message 错误消息
         */
        override fun onError(message: String) {

        }

    }

    /**
     * 扫描结果进行回调
     */

    private val scanCallback: BleScanCallback = object : BleScanCallback() {
        // On a failed start only the refresh animation ends: no progress dialog, and the button keeps its text.
        override fun onScanStarted(success: Boolean) {
            if (!success) findViewById<CommonRefreshLayout>(R.id.refresh_layout).finishRefresh()
            if (success) {
                if (!mProgressBar.isShowing)
                    mProgressBar.show()
                LogUtils.vTag("bluetooth.onScanStarted")
                findViewById<TextView>(R.id.tv_connected_button).setText(R.string.cancel_search)
                findViewById<TextView>(R.id.tv_search_hint).setText(R.string.is_searching)
                // Clearing here restarts de-duplication for every successful scan; the adapter
                // shows the old rows until the next addDevice rebuilds it.
                bleDevices.clear()
            }
        }

        // Each device passed to onScanning goes through the same de-duplication as listener-reported
        // devices.
        override fun onScanning(bleDevice: BleDevice) {
            addDevice(bleDevice)
        }

        // The list is kept after the scan ends; this only finishes the refresh animation, restores
        // the texts and hides the progress dialog.
        override fun onScanFinished(results: List<BleDevice>) {
            findViewById<CommonRefreshLayout>(R.id.refresh_layout).finishRefresh()
            LogUtils.vTag("bluetooth.onScanFinished")
            findViewById<TextView>(R.id.tv_connected_button).setText(R.string.connect_research)
            findViewById<TextView>(R.id.tv_search_hint).setText(R.string.search_status_hint)
            if (mProgressBar.isShowing) {
                mProgressBar.dismiss()
            }

        }
    }

    //查询重复
    private fun isDeviceAdded(address: String): Boolean {
        // Linear search by mac. TextUtils.equals also treats two null addresses as equal.
        for (device in bleDevices) {
            if (TextUtils.equals(device.mac, address)) {
                return true
            }
        }
        return false
    }

    /**
     * Example: the list holds device A with mac X, and a new object B with mac X that is not equal
     * to A. contains is false, isDeviceAdded(X) is true, so B is skipped. A device must also pass
     * ObjectUtils.isNotEmpty on its name to be added. The adapter is rebuilt even when nothing is added.
     */
    private fun addDevice(bleDevice: BleDevice?) {
        bleDevice?.run {
            //查询重复
            if (!bleDevices.contains(bleDevice) && ObjectUtils.isNotEmpty(bleDevice.name))
                if (!isDeviceAdded(bleDevice.mac))
                    // Inserting at index 0 puts the latest device at the top of the list.
                    bleDevices.add(0, bleDevice)
            adapter.commonAdapterBeans = GroupItem.buildListDefault(bleDevices)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 执行扫描
     */
    private fun startScan() {
        // Uses the rule set by initData; results come back through scanCallback.
        BleManager.getInstance().scan(scanCallback)
    }

    //ble：连接回调
    private val connectCallback = object : BleGattCallback() {
        // The refresh is deferred through RxTimer.delay instead of running inline, then rebinding
        // picks up the current connection state.
        override fun onDisConnected(
            isActiveDisConnected: Boolean,
            bleDevice: BleDevice?,
            gatt: BluetoothGatt?,
            status: Int,
        ) {
            LogUtils.d(TAG, isActiveDisConnected, bleDevice, gatt, status)

            RxTimer.delay(1, Consumer<Long> {
                adapter?.notifyDataSetChanged()
            })
        }

        override fun onStartConnect() {
            LogUtils.d(TAG, "onStartConnect")
            adapter?.notifyDataSetChanged()
        }

        override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
            LogUtils.d(TAG, bleDevice, exception)

            adapter?.notifyDataSetChanged()
        }

        // A connected device goes straight to the naming dialog, unless its mac is already stored.
        override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
            LogUtils.d(TAG, bleDevice, gatt, status);
            adapter?.notifyDataSetChanged()
            showSaveDialog(bleDevice)
        }

    }

    private lateinit var saveTemGunDialog: CenterPopupView

    private fun initSaveDialog() {
        // The dialog callback receives a String for a typed name. Any other value makes the record
        // fall back to its device name, or to "未知名称" if that is null or empty.
        saveTemGunDialog = BtSaveDialog(this, object : AnyCallBack {
            override fun onCallBack(backData: Any?) {


                if (ObjectUtils.isNotEmpty(mDetailItem)) {
                    if (backData is String) {
                        mDetailItem.alias = backData
                    } else {
                        mDetailItem.alias = (if (mDetailItem.displayName
                                .isNullOrEmpty()
                        ) "未知名称" else mDetailItem.displayName)
                    }
                    // The record is added and saved locally before the server call, so it stays
                    // stored even if addGun later reports an error.
                    DeviceRecordStore.addDevice(mDetailItem)
                    DeviceRecordStore.saveLastConnected(mDetailItem)
                    // The timestamp is in whole seconds: for example, 12345678 ms divided by 1000
                    // gives "12345".
                    present.addGun(mActivity,
                        "${mDetailItem.kind}",
                        mDetailItem.label,
                        "${System.currentTimeMillis() / 1000}"
                    )
                }

            }

        })

    }

    /**
     * Refuses a mac that is already in DeviceRecordStore and shows a toast instead of the dialog.
     */
    private fun showSaveDialog(bleDevice: BleDevice) {

        for (detail in DeviceRecordStore.loadDevices()) {
            if (TextUtils.equals(detail.label, bleDevice.mac)) {
                toast("体温枪${detail.label}已存在，无需重复添加")
                return
            }
        }

        // A new record with type 0 and two fresh random UUIDs. Only the mac and the device name
        // from its name are copied from the BleDevice.
        mDetailItem = DetailItem(
            0,
            UUID.randomUUID(),
            UUID.randomUUID(),

            )
        mDetailItem.label = bleDevice.mac
        mDetailItem.displayName = bleDevice.name
        // Only one dialog is opened at a time; if it is already open, only mDetailItem changes, so
        // the open dialog saves the latest device.
        if (!saveTemGunDialog.isShow) {
            XPopup.Builder(this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(
                    saveTemGunDialog
                )
                .show()
        }

    }


    /**
     * Gives the base MVP activity the presenter that holds addGun.
     */
    override fun initPresenter(): GunAddPresenter {
        return GunAddPresenter()
    }

}
