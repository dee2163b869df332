/*
 * Hosts a ZBar camera view that accepts every barcode type and forwards its events to whichever
 * host implements ScanCallback. onAttach picks that listener. onStart asks for the camera
 * permission through PermissionRequester and then RxPermissions. Only a granted result makes this
 * fragment the view's delegate and calls startCamera() and startSpotAndShowRect() on it. A refusal shows a toast and finishes
 * the host activity. A decoded result vibrates, calls stopSpot() on the view and passes the text on,
 * while onStop and onDestroyView make their own calls on the view as the lifecycle winds down.
 */
package com.prinetra.kindergarten.component_scan_teacher.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.prinetra.kindergarten.common_work.util.PermissionRequester
import cn.bingoogolapple.qrcode.core.BarcodeType
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zbar.ZBarView
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.kindergarten.component_scan_teacher.R
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.scan_fragment_scan.*

class ScanFragment : Fragment(), QRCodeView.Delegate {
    // Stays null when neither the activity nor the parent fragment implements ScanCallback. Every
    // forward below uses a safe call, so events are then dropped.
    private var listener: ScanCallback? = null

    @SuppressLint("MissingPermission")
    private fun vibrate2() {
        // Needs an attached fragment, because context!! throws once the fragment is detached.
        val vib = context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vib.vibrate(200) //震动200毫秒
    }

    fun stopScan() {
        zbarview.stopSpot()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // BarcodeType.ALL is paired with an empty custom format list, so no subset of formats is
        // configured.
        zbarview.setType(BarcodeType.ALL, ArrayList())
        iv_light.setOnClickListener {
            // isSelected doubles as the light state. When unselected the tap calls openFlashlight(), when
            // selected it calls closeFlashlight(), and the flag is flipped afterwards so the next tap takes the
            // other branch.
            if (!iv_light.isSelected) {
                zbarview.openFlashlight()
            } else {
                zbarview.closeFlashlight()
            }
            iv_light.isSelected = !iv_light.isSelected
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is checked before the parent fragment, so when both implement ScanCallback
        // the activity is used.
        if (activity is ScanCallback) {
            listener = activity as ScanCallback
        } else if (parentFragment is ScanCallback) {
            listener = parentFragment as ScanCallback
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.scan_fragment_scan, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        zbarview.onDestroy()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    override fun onScanQRCodeOpenCameraError() {
        listener?.onScanQRCodeOpenCameraError()
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // Vibration and the stopSpot() call on the view both happen before the listener is told, so the
        // host only receives the result after that.
        vibrate2()
        zbarview.stopSpot()
        listener?.onScanQRCodeSuccess(result)
    }

    // Runs on every start, so coming back to the screen repeats the permission request and the
    // camera start calls.
    override fun onStart() {
        super.onStart()
        PermissionRequester.requestPermissions(activity, @SuppressLint("CheckResult")
        object : PermissionRequester.PermissionCallback{
            override fun action() {
                RxPermissions(this@ScanFragment).request(Manifest.permission.CAMERA)
                    .subscribe(object : Observer<Any> {
                        private fun onPermissionResult(aBoolean: Boolean) {

                            if (aBoolean) {
                                zbarview.setDelegate(this@ScanFragment)
                                zbarview.startCamera()
                                zbarview.startSpotAndShowRect()
                            } else {
                                // Without camera access there is nothing to scan, so the host
                                // activity is closed.
                                ToastUtils.showLong("请手动允许获取相机权限")
                                activity?.finish()
                            }
                        }

                        override fun onComplete() {}

                        override fun onError(e: Throwable) {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: Any) {
                            // The cast relies on RxPermissions emitting one Boolean for the
                            // requested permission.
                            onPermissionResult(t as Boolean)
                        }
                    }
                    )
            }

        }, Manifest.permission.CAMERA)

    }

    override fun onStop() {
        super.onStop()
        zbarview.stopCamera()
    }
}
