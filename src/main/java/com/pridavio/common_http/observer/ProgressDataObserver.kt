/*
 * DataObserver that shows a progress dialog while a request runs. The dialog is created in the
 * constructor, only for a non-finishing Activity context. It is shown on subscribe and dismissed
 * on error or completion. The context is held weakly. Dialog work that throws is caught and
 * printed, so it never reaches the Rx chain. For example, a server code of 500 calls doOnError,
 * which dismisses the dialog. The later onComplete then finds the dialog field null and does
 * nothing.
 */
package com.pridavio.common_http.observer

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.pridavio.common_http.interceptor.DefaultProgressDialog
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

abstract class ProgressDataObserver<T> : DataObserver<T> {
    /**
     * Holds the context weakly so a pending request does not keep the screen alive.
     */
    private var mWeakRefrence: WeakReference<Context?>
    private var dialog: DefaultProgressDialog? = null
    private var showProgressDialog = true

    /**
     * Applies to both back-press and outside-touch cancellation of the dialog.
     */
    private var canCancelDialog = true

    constructor(context: Context) {
        mWeakRefrence = WeakReference(context)
        getProgressDialog(mWeakRefrence.get())
    }

    /**
     * The flags are set before getProgressDialog runs, so the new dialog gets this cancelability.
     */
    constructor(context: Context?, showProgressDialog: Boolean, canCancelDialog: Boolean) {
        mWeakRefrence = WeakReference(context)
        this.canCancelDialog = canCancelDialog
        this.showProgressDialog = showProgressDialog
        getProgressDialog(mWeakRefrence.get())
    }

    private fun dismissProgressDialog() {
        try {
            // The dialog is dismissed only while it is showing and the Activity is not finishing.
            // After a dismiss the field is cleared, so a later show on this observer has nothing
            // to display.
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    if (!(mWeakRefrence.get() as Activity).isFinishing) {
                        dialog!!.dismiss()
                        dialog = null
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun doOnCompleted() {
        super.doOnCompleted()
        dismissProgressDialog()
    }

    /**
     * Also needed here because doOnCompleted does not follow an Rx error. DataObserver sends bad
     * server codes through this method too.
     */
    public override fun doOnError(code: Int, errorMsg: String) {
        super.doOnError(code, errorMsg)
        dismissProgressDialog()
    }

    public override fun doOnSubscribe(d: Disposable) {
        super.doOnSubscribe(d)

        showProgressDialog()

    }

    fun getProgressDialog(context: Context?): Dialog? {
        // The dialog is built at most once, and only for a non-finishing Activity. For any other
        // context it stays null, and every later show and dismiss does nothing.
        if (null != context && null == dialog) {
            if (context is Activity) {
                val activity = context as Activity?
                if (!activity!!.isFinishing) {
                    dialog = DefaultProgressDialog(context)
                }
            }
        }
        // This runs on every call, so changes from setCanCancelDialog reach the dialog only when
        // getProgressDialog is called again.
        if (null != dialog) {
            dialog!!.setCancelable(canCancelDialog)
            dialog!!.setCanceledOnTouchOutside(canCancelDialog)
        }
        return dialog
    }

    fun setCanCancelDialog(canCancel: Boolean) {
        canCancelDialog = canCancel
    }

    fun setShowProgressDialog(showProgressDialog: Boolean) {
        this.showProgressDialog = showProgressDialog
    }

    fun showProgressDialog() {
        try {
            val context = mWeakRefrence.get()
            // Setting showProgressDialog to false skips showing the dialog without removing it.
            // Calling this while the dialog is already visible does nothing.
            if (dialog != null && showProgressDialog) {
                if (!dialog!!.isShowing) {
                    if (null != context) {
                        val activity = context as Activity?
                        if (!activity!!.isFinishing) {
                            dialog!!.show()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
