/*
 * Checks for a newer app version and asks the user whether to download it. checkUpdate picks one
 * of two UpdateChecker calls by app type and hands both an UpdateCheckCallback, which opens
 * showUpdateDialog when the server's version code is above the installed one. Confirming asks for
 * write storage twice, first through PermissionRequester and then through RxPermissions. On a
 * grant it splits the download address into base and path, stores them in ApiConfig, re-registers
 * URLs with RxUrlManager and starts DownloadIntentService.
 */
package app.account.security

import com.prinetra.kindergarten.common_work.util.PermissionRequester
import android.Manifest
import android.annotation.SuppressLint
import app.ixmera.AppType
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.gardener.common_work_teacher.service.DownloadIntentService
import com.prinetra.kindergarten.common_work.base.BaseActivity
import com.prinetra.kindergarten.common_work.bean.UpdateBean
import com.prinetra.kindergarten.common_work.interfaces.UpdateCallBack
import com.prinetra.kindergarten.common_work.util.indexOfNth
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.common_work_teacher.R
import com.pridavio.common_http.manage.RxUrlManager
import com.luck.picture.lib.permissions.RxPermissions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.internals.AnkoInternals
import app.config2.ApiConfig

object UpdatePrompt {
    fun checkUpdate(activity: BaseActivity) {
        val callBack = UpdateCheckCallback(activity)
        // Both checks report to the same callback, so the comparison and dialog below apply to
        // either app type.
        if (AppType.isTypeOne()) {
            UpdateChecker.checkVersion(activity, callBack)
        } else {
            UpdateChecker.checkUpdateInfo(activity, callBack)
        }
    }

    fun showUpdateDialog(activity: BaseActivity, bean: UpdateBean) {
        ConfirmDialog.Builder(activity)
            .setOneText("取消", R.color.color_999999, CancelClickListener())
            .setTwoText("确定", R.color.colorPrimary, ConfirmClickListener(activity, bean))
            .setContent("发现新版本" + bean.ver + ", 是否更新?", R.color.color_333333)
            .build()
            .show()
    }

    /**
     * Cancel adds nothing of its own; what a click does to the dialog is left to ConfirmDialog.
     */
    private class CancelClickListener : OnConfirmDialogListener() {
        override fun onClick() {}
    }

    private class ConfirmClickListener(val activity: BaseActivity, val bean: UpdateBean) : OnConfirmDialogListener() {
        override fun onClick() {
            PermissionRequester.requestPermissions(
                activity,
                object : PermissionRequester.PermissionCallback {
                    override fun action() {
                        RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(object : Observer<Any> {
                                override fun onSubscribe(disposable: Disposable) {
                                }

                                override fun onNext(o: Any) {
                                    // The emitted value is cast to Boolean, so a value of any
                                    // other type throws ClassCastException here.
                                    onPermissionResult(o as Boolean)
                                }

                                @SuppressLint("MissingPermission")
                                fun onPermissionResult(granted: Boolean) {
                                    if (granted) {
                                        val url = bean.addr
                                        // Split after the third "/": host part and path; the file name is the path's last segment
                                        val count = url.indexOfNth("/", 3)


                                        // baseUrl keeps everything up to and including that slash,
                                        // and downloadUrl keeps everything after it. When
                                        // downloadUrl holds no slash, lastIndexOf gives -1, so the
                                        // file name is the whole of downloadUrl.
                                        val baseUrl = url.substring(0, count + 1)
                                        val downloadUrl = url.substring(count + 1)
                                        val substring = downloadUrl.substring(
                                            downloadUrl.lastIndexOf("/") + 1
                                        )

                                        // Both writes come before addUrl, so the apiBaseUrl and
                                        // webBaseUrl read there are read after the new values are
                                        // set.
                                        ApiConfig.FIRSTKEY = baseUrl
                                        ApiConfig.currentDomain = downloadUrl
                                        RxUrlManager.getInstance().addUrl(
                                            ApiConfig.apiBaseUrl,
                                            ApiConfig.webBaseUrl
                                        )

                                        // The service gets the full address rather than the split
                                        // parts, plus the fixed id 100 and the last path segment
                                        // as the file name, all as intent extras.
                                        AnkoInternals.internalStartService(
                                            activity,
                                            DownloadIntentService::class.java,
                                            arrayOf(
                                                "download_url" to bean.addr,
                                                "download_id" to 100,
                                                "download_file" to substring
                                            )
                                        )
                                    } else {
                                        // On a refusal only a toast asking for the permission
                                        // shows, and no download starts.
                                        ToastUtils.showShort("请给予相关权限")
                                    }
                                }

                                // An error from the permission request is dropped, with neither a
                                // toast nor a download.
                                override fun onError(e: Throwable) {
                                }

                                override fun onComplete() {
                                }
                            })
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    private class UpdateCheckCallback(val activity: BaseActivity) : UpdateCallBack {
        /**
         * A null bean ends the check silently. Otherwise the server's code, as an integer, is
         * compared with the installed version code: 12 against 11 shows the dialog, while 11
         * against 11, or anything lower, gives the already-latest toast.
         */
        override fun onUpdateCallBack(bean: UpdateBean?) {
            bean?.let {
                if (it.code.toInt() > AppUtils.getAppVersionCode()
) {
                    showUpdateDialog(activity, it)
                } else {
                    activity.toast("已是最新版本")
                }
            }
        }
    }
}
