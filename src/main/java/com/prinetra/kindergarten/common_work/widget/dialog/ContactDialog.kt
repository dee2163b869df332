/*
 * Centered popup that shows a phone number and offers to call it or text it. Each action first
 * goes through PermissionRequester, whose action callback asks RxPermissions for the same
 * permission. When that is granted, it starts the dialer with ACTION_CALL or the messaging app
 * with ACTION_SENDTO, using the unchanged number. A third row is hidden on creation and forwards
 * idForMsg to adapterClick. The context must be an AppCompatActivity, because both click paths
 * cast it.
 */
package com.prinetra.kindergarten.common_work.widget.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.app.common_util.helper.PhoneUtils
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.util.PermissionRequester
import com.prinetra.kindergarten.common_work.util.PermissionRequester.PermissionCallback
import com.lxj.xpopup.core.CenterPopupView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.luck.picture.lib.permissions.RxPermissions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * tel is shown masked but used as-is in the intents; idForMsg defaults to an empty string and is
 * only passed to adapterClick.
 */
class ContactDialog constructor(context: Context, private var tel: String, private var idForMsg: String = "") : CenterPopupView(context) {
    /**
     * Optional listener for the message row; when it is null, a click on that row only dismisses
     * the popup.
     */
    var adapterClick: OnAdapterClickListener<String>? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_contact
    }

    override fun onCreate() {
        super.onCreate()
        val tv_tel = findViewById<TextView>(R.id.tv_tel)
        // The label shows whatever PhoneUtils.maskPhone returns, while the intents below still
        // build their URIs from tel.
        tv_tel.text = PhoneUtils.maskPhone(tel)
        findViewById<LinearLayout>(R.id.layout_call).setOnClickListener {
            // The cast throws ClassCastException if the popup was created with a context that is
            // not an AppCompatActivity.
            PermissionRequester.requestPermissions(context as AppCompatActivity, object : PermissionCallback {
                override fun action() {
                    RxPermissions(context as AppCompatActivity).request(Manifest.permission.CALL_PHONE).subscribe(object : Observer<Boolean> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        @SuppressLint("MissingPermission")
                        override fun onNext(aBoolean: Boolean) {
                            if (aBoolean) {
                                // ACTION_CALL dials immediately without a confirmation screen,
                                // which is why CALL_PHONE must be granted before this runs.
                                context.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$tel")))
                            } else {
                                ToastUtils.showShort("请给予相关权限")
                            }
                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {

                        }
                    })
                    // dismiss runs right after subscribe returns, so the popup closes whether or
                    // not the permission result has already been delivered.
                    dismiss()
                }
            }, Manifest.permission.CALL_PHONE)
        }
        findViewById<LinearLayout>(R.id.layout_sms).setOnClickListener {
            PermissionRequester.requestPermissions(context as AppCompatActivity, object : PermissionCallback {
                override fun action() {
                    RxPermissions(context as AppCompatActivity).request(Manifest.permission.SEND_SMS).subscribe(object : Observer<Boolean> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(aBoolean: Boolean) {
                            if (aBoolean) {
                                // The smsto: URI addresses the compose screen to tel;
                                // ACTION_SENDTO only opens that screen and sends nothing itself.
                                context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$tel")))
                            } else {
                                ToastUtils.showShort("请给予相关权限")
                            }
                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {

                        }
                    })
                    dismiss()
                }
            }, Manifest.permission.SEND_SMS)
        }
        // The row starts out GONE, so the click handler set below cannot be reached while it stays
        // hidden.
        findViewById<LinearLayout>(R.id.layout_msg).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_msg).setOnClickListener {
            if (adapterClick != null) {
                // Passes idForMsg, which is an empty string when the constructor argument was left
                // out.
                adapterClick!!.onClick(idForMsg)
            }
            dismiss()
        }
    }
}
