/*
 * Runs an activity styled as a dialog where a teacher tests a Bluetooth temperature gun. initViews
 * registers a MeasureCallback with the shared TempGunManager and starts a connection at once, and
 * onDestroy removes that callback. Every callback event funnels into updateView, which restyles
 * the tv_click button first from the BLE state of the last connected device, then from the current
 * record in DeviceRecordStore. Measured temperatures go straight into tv_tem. mProgressBar and
 * mDeviceData are lateinit, so initViews must run before any click or back press touches them.
 */
package com.prinetra.kindergarten.morningcheck.activity

import android.bluetooth.BluetoothProfile
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.github.ybq.android.spinkit.Style
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.morningcheck.R
import com.prinetra.kindergarten.morningcheck.bluetooth.DetailItem
import com.prinetra.kindergarten.morningcheck.bluetooth.DeviceRecordStore
import com.prinetra.kindergarten.morningcheck.bluetooth.MeasureCallback
import com.prinetra.kindergarten.morningcheck.bluetooth.MeasureType
import com.prinetra.kindergarten.morningcheck.bluetooth.TempGunManager
import com.prinetra.kindergarten.morningcheck.bluetooth.TempTypeData
import com.prinetra.kindergarten.morningcheck.dialog.LoadingDialog
import com.prinetra.kindergarten.morningcheck.presenter.StatusPresenter
import com.prinetra.kindergarten.morningcheck.view.StatusView

/**
 * 测试体温枪的dialog
 */
class MorningCheckTestGunDialog : TeacherMvpActivity<StatusView, StatusPresenter>(), StatusView {

    /**
     * Every event, including failures and errors, ends in updateView, so the button always
     * reflects the latest state; only onMeasured and onConnected also change stored fields.
     */
    private val deviceListener: MeasureCallback = object : MeasureCallback {
        override fun onMeasured(measureType: MeasureType, tempType: TempTypeData, temp: Double) {
            temperature = temp
            // The reading is shown through Double.toString, so a temp of 36.5 appears as "36.5"
            // with no unit or rounding.
            findViewById<TextView>(R.id.tv_tem).text = temperature.toString()
            updateView()
        }

        override fun onConnected(device: BleDevice?, message: String) {
            // The device may be null; updateView then skips its BLE-state pass and the label comes
            // only from the stored record check.
            bluetoothDevice = device
            updateView()
        }


        override fun onConnectFailed(device: BleDevice?, message: String) {
            updateView()
        }

        override fun onStart() {
            updateView()
        }

        override fun onFinish() {
            updateView()
        }

        override fun onError(message: String) {
            updateView()
        }
    }

    //BLE数据
    private var bluetoothDevice: BleDevice? = null

    //体温枪对象
    lateinit var mDeviceData: DetailItem

    //显示进度条
    lateinit var mProgressBar: LoadingDialog

    //温度
    private var temperature = 0.0

    override fun initListener() {
        // Tapping the content area only hides the loading dialog and does nothing else.
        findViewById<LinearLayout>(R.id.ll_content).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mProgressBar.dismiss()

            }
        })
        findViewById<TextView>(R.id.tv_click).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val mBleManager = BleManager.getInstance()
                // When the check on the BleManager singleton passes, reconnect through the shared
                // gun manager; otherwise ask the user to turn Bluetooth on.
                if (mBleManager.isBlueEnable()) {
                    TempGunManager.get().startConnect()
                } else {
                    showOpenBluetoothDialog()
                }
            }
        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The listener is added before startConnect so that events fired by that first connection
        // attempt already reach this screen.
        TempGunManager.get().addListener(deviceListener)
        mProgressBar = LoadingDialog(this, Style.DOUBLE_BOUNCE)
        // The cast throws if the "BLUETOOTH_DEVICE" extra is missing or holds another type, so
        // callers must always supply a DetailItem.
        mDeviceData = intent.getSerializableExtra("BLUETOOTH_DEVICE") as DetailItem
        TempGunManager.get().startConnect()
    }

    override fun initData() {
        // At this point bluetoothDevice is usually still null, so only the stored record check can
        // set the initial label.
        updateView()
    }

    override fun onBackPressed() {
        // While the loading dialog is visible, Back only closes it; a second press then leaves the
        // activity.
        if (mProgressBar.isShowing) {
            mProgressBar.dismiss()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener keeps the singleton manager from calling updateView on a destroyed
        // activity.
        TempGunManager.get().removeListener(deviceListener)
    }

    /**
     * 开启蓝牙弹框
     */
    private fun showOpenBluetoothDialog() {
        ConfirmDialog.Builder(mActivity)
            .setOneText("取消", R.color.color_999999, CancelListener())
            .setTwoText("确定", R.color.colorPrimary, ConfirmListener())
            .setContent("系统检测到您暂未打开蓝牙, 是否打开", R.color.color_333333).build()
            .show()
    }

    /**
     * 取消监听
     */
    class CancelListener internal constructor() : OnConfirmDialogListener() {

        /**
         * Cancel runs no action of its own.
         */
        override fun onClick() {

        }
    }

    /**
     * 确定监听
     */
    class ConfirmListener internal constructor() : OnConfirmDialogListener() {

        override fun onClick() {
            // Confirm calls enableBluetooth() on the BleManager singleton.
            BleManager.getInstance().enableBluetooth()
        }
    }
    /**
     * 更新体温枪的连接状态
     */
    private fun updateView() {
        // Maps each BluetoothProfile state to label, color, border and clickability; connected and
        // connecting disable the tap so startConnect cannot be started again mid-connection, while
        // disconnected and disconnecting leave it tappable.
        bluetoothDevice?.let { device ->
            when (BleManager.getInstance().getConnectState(device)) {
                BluetoothProfile.STATE_DISCONNECTED -> {
                    findViewById<TextView>(R.id.tv_click).text = "未连接"
                    findViewById<TextView>(R.id.tv_click).setTextColor(ContextCompat.getColor(this, R.color.color_f66c6c))
                    findViewById<TextView>(R.id.tv_click).isClickable = true
                    findViewById<TextView>(R.id.tv_click).setBackgroundResource(R.drawable.shape_rectangle_border_f66c6c_2_corner_6)
                }
                BluetoothProfile.STATE_CONNECTED -> {
                    findViewById<TextView>(R.id.tv_click).text = "已连接"
                    findViewById<TextView>(R.id.tv_click).isClickable = false
                    findViewById<TextView>(R.id.tv_click).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    findViewById<TextView>(R.id.tv_click).setBackgroundResource(R.drawable.shape_rectangle_border_theme_2_corner_6)
                }
                BluetoothProfile.STATE_CONNECTING -> {
                    findViewById<TextView>(R.id.tv_click).text = "正在连接中"
                    findViewById<TextView>(R.id.tv_click).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    findViewById<TextView>(R.id.tv_click).isClickable = false
                    findViewById<TextView>(R.id.tv_click).setBackgroundResource(R.drawable.shape_rectangle_border_theme_2_corner_6)
                }
                BluetoothProfile.STATE_DISCONNECTING -> {
                    findViewById<TextView>(R.id.tv_click).text = "正在断开连接..."
                    findViewById<TextView>(R.id.tv_click).setTextColor(ContextCompat.getColor(this, R.color.color_f66c6c))
                    findViewById<TextView>(R.id.tv_click).isClickable = true
                    findViewById<TextView>(R.id.tv_click).setBackgroundResource(R.drawable.shape_rectangle_border_f66c6c_2_corner_6)
                }
                else -> {
                }
            }
        }

        // This pass runs after the BLE-state pass and overwrites it whenever the current detail is
        // recorded, deciding only from TempGunManager.isConnected(mac); e.g. if the BLE state says
        // connecting but the manager reports that mac unconnected, the button ends as "未连接" and
        // tappable.
        DeviceRecordStore.lastConnected()?.let { detail ->
            if (DeviceRecordStore.isStored(detail)) {

                // The mac comes from the stored record, not from bluetoothDevice, so this works
                // even before any onConnected callback.
                if (TempGunManager.get().isConnected(detail.label)) {
                    //找到了绑定的设备
                    findViewById<TextView>(R.id.tv_click).text = "已连接"
                    findViewById<TextView>(R.id.tv_click).isClickable = false
                    findViewById<TextView>(R.id.tv_click).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    findViewById<TextView>(R.id.tv_click).setBackgroundResource(R.drawable.shape_rectangle_border_theme_2_corner_6)

                } else {
                    findViewById<TextView>(R.id.tv_click).text = "未连接"
                    findViewById<TextView>(R.id.tv_click).setTextColor(ContextCompat.getColor(this, R.color.color_f66c6c))
                    findViewById<TextView>(R.id.tv_click).isClickable = true
                    findViewById<TextView>(R.id.tv_click).setBackgroundResource(R.drawable.shape_rectangle_border_f66c6c_2_corner_6)

                }
            }
        }


    }

    override fun initPresenter(): StatusPresenter {
        // Each activity instance gets its own new presenter.
        return StatusPresenter()

    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        // Returns no toolbar builder for this dialog-styled screen.
        return null

    }

    override fun getCreateViewLayoutId(): Int {
        // Layout supplying ll_content, tv_click and tv_tem used above.
        return R.layout.activity_dialog_test_gun

    }

}
