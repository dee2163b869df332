/*
 * Shows the temperature-gun Bluetooth devices stored in DeviceRecordStore, marks each as connected
 * or not using TempGunManager, and lets the user add, test or delete a gun. initViews registers
 * the gun callback and builds the adapter, initData fills the list from the store, and
 * initListener registers the Bluetooth state listener; onDestroy removes both listeners. To add a
 * gun, startConnect opens the connect screen if Bluetooth is on. Otherwise it asks to turn
 * Bluetooth on and sets connectPending, so bleStateListener opens that screen once Bluetooth
 * reports enabled. An OK result from any child screen reloads the list and is passed on to this
 * activity's caller.
 */
package com.prinetra.kindergarten.morningcheck.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.prinetra.kindergarten.common_work.util.PermissionRequester
import com.blankj.utilcode.util.ColorUtils
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.morningcheck.R
import com.prinetra.kindergarten.morningcheck.bluetooth.CheckStatusManager
import com.prinetra.kindergarten.morningcheck.bluetooth.DetailItem
import com.prinetra.kindergarten.morningcheck.bluetooth.DeviceRecordStore
import com.prinetra.kindergarten.morningcheck.bluetooth.MeasureCallback
import com.prinetra.kindergarten.morningcheck.bluetooth.MeasureType
import com.prinetra.kindergarten.morningcheck.bluetooth.TempGunManager
import com.prinetra.kindergarten.morningcheck.bluetooth.TempTypeData
import com.prinetra.kindergarten.morningcheck.presenter.CheckPresenter
import com.prinetra.kindergarten.morningcheck.view.DataView
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_morning_check_gun.*
import org.jetbrains.anko.startActivityForResult

class MorningCheckGunActivity : TeacherMvpActivity<DataView,CheckPresenter>(),DataView{

    /**
     * Set in initViews and used afterwards by initData, the item holders and the delete flow, so
     * initViews must run before any of them.
     */
    lateinit var adapter:CommonAdapter

    //连接时等待蓝牙开启
    private var connectPending = false

    /**
     * Reacts only to an enable event that follows the user's confirmation in
     * showEnableBluetoothDialog. Clearing connectPending keeps later enable events from reopening
     * the connect screen.
     */
    private val bleStateListener:BluetoothStateListener = object :BluetoothStateListener(){
        override fun onBluetoothStateChanged(enable: Boolean) {
            if(enable && connectPending){
                startActivityForResult<MorningCheckGunConnectActivity>(273)
                connectPending = false
            }
        }
    }

    /**
     * Every measurement or connection event redraws the whole list, because each row reads its
     * connected state from TempGunManager when it is bound.
     */
    private val gunListener:MeasureCallback = object :MeasureCallback{
        override fun onStart() {
            updateView()
        }

        override fun onMeasured(type: MeasureType, data: TempTypeData, value: Double) {
            updateView()
        }

        override fun onFinish() {

        }

        override fun onConnectFailed(departmentDevice: BleDevice?, deviceMac: String) {
            updateView()
        }

        override fun onConnected(device: BleDevice?, deviceMac: String) {
            updateView()
        }

        override fun onError(errorMsg: String) {
            updateView()
        }
    }

    override fun getCreateViewLayoutId(): Int =R.layout.activity_morning_check_gun

    override fun initViews(savedInstanceState: Bundle?) {

        // The location permission is requested as the screen opens, before any scan is started
        // from the connect screen.
        requestLocationPermission()

        // Registered here and removed in onDestroy. A listener left behind would keep calling
        // updateView on a destroyed activity.
        TempGunManager.get().addListener(gunListener)

        // Configures the empty state shown when there are no stored devices. Its click handler is
        // set in initListener and calls startConnect.
        refresh_layout.updateError(R.drawable.check_icon_gun_label,"暂无设备连接记录","立即连接")
        adapter = CommonAdapter()
        adapter.resId = R.layout.item_morning_check_gun
        // The factory builds one ItemHolder per row. These inner classes reach the activity's
        // adapter, dialogs and removeDevice.
        adapter.setPresenter(ItemHolderFactory())

        rv_data.layoutManager = LinearLayoutManager(mActivity)
        rv_data.adapter = adapter
    }

    inner class ItemHolderFactory: CommonAdapter.PresenterFactory() {
        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return ItemHolder()
        }

        inner class ItemHolder: CommonAdapter.CommonAdapterHolder() {

            override fun handle(commonAdapterBeans: MutableList<GroupItem>, item: GroupItem, position: Int) {
                super.handle(commonAdapterBeans, item, position)

                // The cast relies on initData filling the adapter only with GroupItems made from
                // DetailItem records.
                val detailItem = item.value as DetailItem

                view.findViewById<TextView>(R.id.tv_mac).text = detailItem.label
                view.findViewById<TextView>(R.id.tv_name).text = detailItem.alias

                // The label and colours of the status button come from the live connection state,
                // not from the itemType set in initData.
                if(TempGunManager.get().isConnected(detailItem.label)){
                    view.findViewById<TextView>(R.id.tv_click).text = "已连接"
                    view.findViewById<TextView>(R.id.tv_click).setTextColor(ColorUtils.getColor(R.color.colorPrimary))
                    view.findViewById<TextView>(R.id.tv_click).setBackgroundResource(R.drawable.shape_rectangle_border_theme_2_corner_6)
                }else{
                    view.findViewById<TextView>(R.id.tv_click).text = "未连接"
                    view.findViewById<TextView>(R.id.tv_click).setTextColor(ColorUtils.getColor(R.color.color_f66c6c))
                    view.findViewById<TextView>(R.id.tv_click).setBackgroundResource(R.drawable.shape_rectangle_border_f66c6c_2_corner_6)
                }

                // A tap opens the test dialog for this device, and a long press asks whether to
                // delete it.
                view.setOnClickListener(TestDialogClickListener(detailItem))

                // The position captured here is the row index at bind time. The delete callback
                // looks up the row's current index before removing it.
                view.setOnLongClickListener(DeleteLongClickListener(detailItem,commonAdapterBeans,position))

            }

            inner class DeleteLongClickListener(private val detailItem: DetailItem,
                                                private val commonAdapterBeans: MutableList<GroupItem>,
                                                private val position: Int):View.OnLongClickListener{
                override fun onLongClick(v: View): Boolean {
                    showDialog("是否删除该体温枪","确定",DeleteConfirmListener())
                    return true
                }

                inner class DeleteConfirmListener:OnConfirmDialogListener(){
                    override fun onClick() {
                        // Deletion runs in this order: drop the stored record, disconnect the gun,
                        // remove the row from the adapter's list, then notify the adapter so the
                        // list animates.
                        DeviceRecordStore.removeByLabel(detailItem.label)
                        removeDevice(detailItem.label)
                        val index = commonAdapterBeans.indexOfFirst { it.value === detailItem }
                        if (index < 0) return
                        commonAdapterBeans.removeAt(index)
                        adapter.notifyItemRemoved(index)
                        adapter.notifyItemChanged(index,commonAdapterBeans.size)
                    }
                }
            }

            inner class TestDialogClickListener(private val detailItem: DetailItem):View.OnClickListener{
                override fun onClick(v: View?) {
                    // The DetailItem is passed as an extra under "BLUETOOTH_DEVICE". A RESULT_OK
                    // from this dialog reloads the list through onActivityResult.
                    this@MorningCheckGunActivity.startActivityForResult<MorningCheckTestGunDialog>(274,
                            "BLUETOOTH_DEVICE" to detailItem)
                }
            }
        }
    }

    override fun initPresenter(): CheckPresenter =CheckPresenter()

    override fun initData() {

        // The list is always rebuilt from the store, so it shows exactly what was saved.
        val list = DeviceRecordStore.loadDevices()

        if(list.isEmpty()){
            // With no records, the refresh layout shows layout_empty in place of rv_data. The
            // adapter's old items are not cleared on this path.
            refresh_layout.finishFailure(rv_data, layout_empty, adapter.itemCount == 0, false)
        }else{

            // Clearing first stops duplicate rows when initData runs again after onActivityResult.
            adapter.commonAdapterBeans.clear()

            list.forEach{
                // A device whose CheckStatusManager status is 2 gets kind 16; any other
                // status, including one never set, gets 32.
                it.kind = if(CheckStatusManager.getClient().getConnectStatus(it.label) == 2){
                    16
                }else{
                    32
                }
            }

            adapter.commonAdapterBeans.addAll(GroupItem.buildListDefault(list))
            adapter.notifyDataSetChanged()

            refresh_layout.finishSuccess(rv_data, layout_empty, adapter.itemCount == 0, true, false)
        }
    }

    /**
     * Opens the connect screen directly, or routes through the enable-Bluetooth dialog. Both the
     * empty-state button and the toolbar plus icon lead here.
     */
    private fun startConnect(){
        val bleManager = BleManager.getInstance()

        if (bleManager.isBlueEnable()) {
            startActivityForResult<MorningCheckGunConnectActivity>(273)
        } else{
            //开启蓝牙
            showEnableBluetoothDialog()
        }
    }

    override fun initListener() {
        //设置蓝牙开关过程中的监听器
        CheckStatusManager.getClient().registerBluetoothStateListener(bleStateListener)

        refresh_layout.setOnEmptyClickListener(layout_empty, View.OnClickListener {
            startConnect()
        })
    }

    /**
     * 没有开启蓝牙时弹出对话框
     */
    private fun showEnableBluetoothDialog(){
        val dialog = ConfirmDialog.Builder(mActivity)
                .setOneText("取消", R.color.color_999999, CancelDialogListener())
                .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener(){
                    override fun onClick() {
                        val bleManager = BleManager.getInstance()

                        // Enabling is asynchronous. The connect screen opens later from
                        // bleStateListener, not here.
                        bleManager.enableBluetooth()
                        connectPending = true
                    }
                })
                .setContent("系统检测到您暂未打开蓝牙, 是否打开", R.color.color_333333)
                .build()
        dialog.show()
    }

    /**
     * 开启蓝牙对话框中点击取消按钮后的回调
     */
    class CancelDialogListener: OnConfirmDialogListener() {
        override fun onClick() {

        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? =
            builder.setTitle("体温枪")
                    .addRightImage(R.drawable.nav_icon_add, View.OnClickListener {
                        startConnect()
                    })

    override fun onDestroy() {
        super.onDestroy()

        //移除开关蓝牙过程监听
        CheckStatusManager.getClient().unregisterBluetoothStateListener(bleStateListener)

        TempGunManager.get().removeListener(gunListener)

    }

    private fun requestLocationPermission(){
        PermissionRequester.requestPermissions(this, object : PermissionRequester.PermissionCallback {
            override fun action() {
                // RxPermissions emits a single Boolean for the combined request, and it is true
                // only if every listed permission is granted.
                RxPermissions(mActivity)
                        .request(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(object : Observer<Boolean> {
                            override fun onSubscribe(d: Disposable) {

                            }

                            override fun onNext(t: Boolean) {
                                // A denial only shows a toast. The screen stays usable.
                                if (!t) {
                                    toast("需要位置权限，我们才能找到体温枪")
                                }
                            }

                            override fun onError(e: Throwable) {

                            }

                            override fun onComplete() {

                            }

                        })
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Rebinds every row so each one asks TempGunManager again for its connected state.
     */
    private fun updateView(){
        rv_data.adapter?.notifyDataSetChanged()
    }

    /**
     * Disconnects the gun but does not touch the stored record. The delete flow removes that
     * first.
     */
    fun removeDevice(mac:String?){
        TempGunManager.get().disconnectDevice(mac)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The request code is not checked: RESULT_OK from either the connect screen or the test
        // dialog reloads the list and sets this activity's own result to OK.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            initData()
        }
    }
}
