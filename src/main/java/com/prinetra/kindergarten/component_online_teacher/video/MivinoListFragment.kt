/*
 * Runs a layout-less fragment that asks its presenter for control messages and turns their results
 * into a device connection whose channel list goes to the host activity. A "3" message calls
 * hkData on an OnlineListActivity host; any other message asks the presenter for a single pick. An
 * error message carries Base64 text with login fields, which builds and connects a DeviceClient.
 * On success, a DeviceListManager reports loaded channels to a PlayerActivity or
 * OnlineListActivity host. The progress dialog is created in initDialog, shown before connecting
 * and dismissed when channels load, while lifecycle callbacks pair register/unregister and
 * detach/attach on the shared objects.
 */
package com.prinetra.kindergarten.component_online_teacher.video

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Base64
import app.device.Channel
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.kindergarten.component_online_teacher.activity.OnlineListActivity
import com.prinetra.kindergarten.component_online_teacher.activity.PlayerActivity
import com.prinetra.kindergarten.component_online_teacher.contract.OnlineControlView
import com.prinetra.kindergarten.component_online_teacher.presenter.FragmentPickerPresenter
import com.pridavio.common_http.interceptor.DefaultProgressDialog
import com.lanlanex.devicelist.DeviceClient
import com.lanlanex.devicelist.DeviceListManager

class MivinoListFragment : BaseMvpFragment<OnlineControlView, FragmentPickerPresenter>(), OnlineControlView  {


    /**
     * Created only after a successful connection, replaced on each reconnect, and read by
     * selectChannel.
     */
    private var mivinoData: DeviceListManager? = null
    /**
     * Rebuilt on every onControlError call, after the previous client is unregistered and
     * released.
     */
    private var mivinoClient: DeviceClient? = null
    /**
     * Set back to null by dismissDialog, so showDialog does nothing until showProgressDialog
     * creates a new one.
     */
    private var progressDialog: DefaultProgressDialog? = null
    override fun loadData() {
        presenter.pickMultiple(this)
    }

    /**
     * Creates the dialog once, and only for a non-finishing Activity context; any other context
     * leaves it null and returns null.
     */
    fun showProgressDialog(context: Context?): Dialog? {
        if (context != null && progressDialog == null && context is Activity) {
            if (!context.isFinishing) {
                progressDialog = DefaultProgressDialog(context)
            }
        }
        if (progressDialog != null) {
            progressDialog!!.setCancelable(false)
            progressDialog!!.setCanceledOnTouchOutside(false)
        }
        return progressDialog
    }

    override fun createPresenter(): FragmentPickerPresenter {
        return FragmentPickerPresenter()
    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun initListeners() {
    }

    override fun onControlMessage(s: String) {
        // Only the exact string "3" reaches hkData; any other text, including an empty one,
        // requests a single pick.
        if("3" == s){
            if(activity is OnlineListActivity){
                (activity as OnlineListActivity).hkData()
            }
        }else {
            presenter.pickSingle(this)
        }
    }

    override fun onControlError(s: String) {
        // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
        // catches it.
        val decode = Base64.decode(s, Base64.DEFAULT)
        val string = String(decode)
        // decoded text holds '#'-separated key:value fields
        var ip = ""
        var username = ""
        var password = ""
        // Trailing empty pieces are dropped. For "ip:h#user:u#", ip becomes "h", username becomes
        // "u" and password stays empty. A repeated key keeps its last value.
        val split = string.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (e in split) {
            // contains matches the key anywhere in a piece, and replace removes every occurrence
            // of the key text.
            if (e.contains("ip:")) {
                ip = e.replace("ip:", "")
            }
            if (e.contains("user:")) {
                username = e.replace("user:", "")
            }
            if (e.contains("password:")) {
                password = e.replace("password:", "")
            }
            if (e.contains("dev:")) {
                val dev = e.replace("dev:", "")
            }
        }

        // Tearing down the old client first keeps at most one client registered.
        if (mivinoClient != null) {
            mivinoClient!!.unregister()
            mivinoClient!!.release()
        }

        // onLoaded and onFailure dismiss this dialog.
        showDialog(activity)
        mivinoClient = DeviceClient(context, object : DeviceClient.ResultCallback {
            override fun onSuccess() {
                // An existing manager is attached and released before it is replaced.
                if (mivinoData != null) {
                    mivinoData!!.attach()
                    mivinoData!!.release()
                }
                mivinoData = DeviceListManager(activity, object : DeviceListManager.ChildrenListener {
                    override fun onLoaded(channels: List<Channel>) {
                        dismissDialog(activity)
                        if(activity is PlayerActivity){
                            (activity as PlayerActivity).mivinoData(channels)
                        }else if(activity is OnlineListActivity){
                            (activity as OnlineListActivity).mivinoData(channels)
                        }
                    }
                })
                // The new manager is detached at once, the same call onResume makes.
                mivinoData!!.detach()

            }

            override fun onFailure(code: Int) {
                dismissDialog(activity)
            }
        }).apply {
            // Registration happens inside apply, so it runs before connect.
            stop()
        }
        // A field absent from the decoded text is passed as an empty string.
        mivinoClient!!.connect(username, password, ip, "6666")
    }

    /**
     * Returns true only when a manager exists, the channel's globalId is absent after closeAll, and
     * addDevice accepts it. closeAll always runs first, even when the result is false, and
     * qualityCode is set to 0 before adding.
     */
    fun selectChannel(channel: Channel):Boolean {
        if (mivinoData != null){
            mivinoData!!.videoManager.closeAll()
            if(!mivinoData!!.videoManager.isActive(channel.globalId)) {
                channel.qualityCode = 0
                if (mivinoData!!.videoManager.addDevice(channel)) {
                    return true
                }
            }
            return false
        } else {
            return false
        }

    }
    fun showDialog(context: Context?) {
        try { // 防止导常，加上try
            if (progressDialog != null) { // 防止空指针
                if (!progressDialog!!.isShowing()) {
                    if (context != null) {
                        // A non-Activity context makes this cast throw, and the exception is
                        // caught and printed below.
                        if (!(context as Activity).isFinishing()) {
                            progressDialog!!.show()
                        }
                    }
                }
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        showProgressDialog(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun dismissDialog(context: Context?) {
        try {
            if (progressDialog != null) {
                if (progressDialog!!.isShowing) {
                    // The dialog is cleared only if it was showing and the activity is not
                    // finishing; a null or non-Activity context throws on the cast and lands in
                    // the catch.
                    if (!(context as Activity).isFinishing) {
                        progressDialog!!.dismiss()
                        progressDialog = null
                    }
                }
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both objects are released here, while onPause has already unregistered the client.
        if (mivinoClient != null) {
            mivinoClient!!.release()
        }
        if (mivinoData != null) {
            mivinoData!!.release()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mivinoClient != null) {
            // Mirrors onPause: register goes with detach here, unregister with attach there.
            mivinoClient!!.stop()
        }
        if (mivinoData != null) {
            mivinoData!!.detach()
        }
    }

    override fun onPause() {
        super.onPause()
        if (mivinoClient != null) {
            mivinoClient!!.unregister()
        }
        if (mivinoData != null) {
            mivinoData!!.attach()
        }
    }



    override fun initData() {
        val b = arguments
        if (b != null) {
            // Missing arguments still load. With arguments, loading needs toAsk true, and an
            // absent key reads as false.
            val toAsk = b.getBoolean("toAsk")
            if (!toAsk) {
                return
            }
        }
        loadData()
    }

    companion object {
        private var TAG: String = "MivinoListDataFragment"
        fun getTag(): String {
            return TAG
        }

        /**
         * Builds the bundle that loadDataIfNeeded reads.
         */
        fun createArguments(toAsk: Boolean): Bundle {
            val b = Bundle()
            b.putBoolean("toAsk", toAsk)
            return b
        }


    }
}
