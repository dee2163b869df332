/*
 * Shares a link through ShareSDK platforms, but only after the server's account limits and the
 * storage permissions allow it. shareClassZone builds the link and hands it to
 * shareWithAccountCheck, which requests the school's account limits. ShareAccountCheckObserver
 * then either refuses the share or asks for read/write storage permissions. Once they are granted,
 * showSharePopup makes sure a share image file exists and opens DialogSharePopup.
 * ShareChannelListener turns each channel click into platform-specific ShareParams, and
 * ShareResultListener reports the outcome. The context passed in must be an activity, because the
 * code casts it to RxAppCompatActivity, Activity and FragmentActivity along the way.
 */
package app.account.security

import com.prinetra.kindergarten.common_work.util.PermissionRequester
import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import androidx.fragment.app.FragmentActivity
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import app.config.AppConstants
import app.config2.ApiConfig

import app.config2.TeacherSession
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.kindergarten.common_work.bean.AccountLimitBean
import com.prinetra.kindergarten.common_work.dialog.DialogSharePopup
import com.prinetra.kindergarten.common_work.network.CommonApi
import com.prinetra.kindergarten.common_work_teacher.R
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.lxj.xpopup.XPopup
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap

/**
 * 分享功能
 */
class ShareFeature {

    companion object {

        /**
         * 班级圈分享入口（自动构建URL并检查账号限制）
         *
         * @param context 当前 Context
         * @param text 分享文字内容
         * @param teacherId 教师ID
         * @param classId 班级ID
         * @param groupId 年级ID
         */
        fun shareClassZone(context: Context, text: String, teacherId: String, classId: String, groupId: String) {
            val title = "班级圈"
            // IDs are appended in a fixed order; with base B, teacherId t1, classId c2 and groupId
            // g3 the link is B?teacer_guid=t1&yid=c2&xid=g3.
            val url = ApiConfig.baseUrl +
                    "?teacer_guid=" + teacherId +
                    "&yid=" + classId +
                    "&xid=" + groupId
            shareWithAccountCheck(context, title, text, url)
        }

        /**
         * 带账号限制检查的分享入口
         */
        fun shareWithAccountCheck(context: Context, title: String, text: String, url: String) {
            // The cast throws ClassCastException for a non-activity context; the activity is
            // handed to the scheduler transformer for the limits request.
            val activity = context as RxAppCompatActivity
            RxHttpUtils.createApi(CommonApi::class.java)
                .getAccountLimits(TeacherSession.getLogin()?.sch_guid, "2")
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(ShareAccountCheckObserver(context, title, text, url, context))
        }

        /**
         * 显示分享弹窗
         */
        private fun showSharePopup(context: Context, title: String, text: String, url: String) {
            // 确保分享图片存在
            val dir = File(AppConstants.sdcardPackageDir)
            // mkdirs returns false when the directory already exists, which is ignored, so
            // repeated shares are fine.
            dir.mkdirs()
            val imagePath = File(dir, context.getString(R.string.app_name) + "_share.png").absolutePath
            val shareImage = File(imagePath)
            // The image is written only once and then reused, so a changed head_default resource
            // will not replace a file that already exists.
            if (!shareImage.exists()) {
                val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.head_default)
                try {
                    // If writing fails, the exception is printed, the incomplete file is removed so
                    // a later share writes it again, and the popup still opens with this path.
                    BufferedOutputStream(FileOutputStream(shareImage)).use { buf ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, buf)
                        buf.flush()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    shareImage.delete()
                }
            }

            // One result listener is shared by every channel in this popup.
            val listener = ShareResultListener()
            val dialog = DialogSharePopup(context, title, text, url)
            dialog.setOnShareListener(ShareChannelListener(
                title, text, url, imagePath, listener
            ))
            XPopup.Builder(context).asCustom(dialog).show()
        }

        /**
         * 账号限制检查Observer
         */
        class ShareAccountCheckObserver(
            private val shareContext: Context,
            private val title: String,
            private val text: String,
            private val url: String,
            observerContext: Context
        ) : ProgressDataObserver<Map<String, List<AccountLimitBean>>>(observerContext) {
            /**
             * A failed limits request ends the flow silently, with no popup and no message.
             */
            override fun onError(code: Int, message: String) {
                // No-op on error
            }

            override fun onSuccess(t: Map<String, List<AccountLimitBean>>?) {
                // A null response is treated as an empty map before inRange checks the current
                // account id; a true result blocks the share.
                if (AccountLimitBean.inRange(TeacherSession.phone, t ?: emptyMap())) {
                    ToastUtils.showShort("分享失败，您的账号已被禁止进行分享操作")
                } else {
                    // 申请读写权限
                    PermissionRequester.requestPermissions(
                        shareContext as Activity,
                        object : PermissionRequester.PermissionCallback {
                            override fun action() {
                                // RxPermissions needs a FragmentActivity, and the
                                // RxAppCompatActivity required earlier satisfies this cast.
                                RxPermissions(shareContext as FragmentActivity)
                                    .request(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : Consumer<Boolean> {
                                        override fun accept(b: Boolean?) {
                                            // RxPermissions emits true only when every requested
                                            // permission is granted; a null or false value takes
                                            // the failure branch.
                                            if (b == true) {
                                                showSharePopup(shareContext, title, text, url)
                                            } else {
                                                ToastUtils.showShort("分享失败，请赋予相关权限")
                                            }
                                        }
                                    })
                            }
                        },
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }
            }
        }

        /**
         * 分享渠道点击监听
         */
        class ShareChannelListener(
            private val title: String,
            private val text: String,
            private val url: String,
            private val imagePath: String,
            private val listener: ShareResultListener
        ) : DialogSharePopup.OnShareListener {

            /**
             * WeChat friends receive a webpage share carrying title, text, link and the cached
             * image.
             */
            override fun onWechatClick() {
                val shareParams = cn.sharesdk.framework.Platform.ShareParams()
                shareParams.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE)
                shareParams.setTitle(title)
                shareParams.setText(text)
                shareParams.setUrl(url)
                shareParams.setImagePath(imagePath)
                val weChat = ShareSDK.getPlatform(cn.sharesdk.wechat.friends.Wechat.NAME)
                weChat.setPlatformActionListener(listener)
                weChat.share(shareParams)
            }

            override fun onMomentClick() {
                val shareParams = cn.sharesdk.framework.Platform.ShareParams()
                shareParams.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE)
                // Moments passes the share text as the title and sets no separate text field.
                shareParams.setTitle(text)
                shareParams.setUrl(url)
                shareParams.setImagePath(imagePath)
                val circle = ShareSDK.getPlatform(cn.sharesdk.wechat.moments.WechatMoments.NAME)
                circle.setPlatformActionListener(listener)
                circle.share(shareParams)
            }

            override fun onWeiboClick() {
                val shareParams = cn.sharesdk.framework.Platform.ShareParams()
                // Weibo gets only one string, text and link joined by a space; for text "Hi" and
                // link U it is "Hi U", with no title or image.
                shareParams.setText("$text $url")
                val weibo = ShareSDK.getPlatform(cn.sharesdk.sina.weibo.SinaWeibo.NAME)
                weibo.setPlatformActionListener(listener)
                weibo.share(shareParams)
            }

            override fun onQzoneClick() {
                val shareParams = cn.sharesdk.framework.Platform.ShareParams()
                shareParams.setTitle(title)
                shareParams.setText(text)
                // QZone and QQ carry the link through setTitleUrl rather than setUrl, and no share
                // type is set.
                shareParams.setTitleUrl(url)
                shareParams.setImagePath(imagePath)
                val qzone = ShareSDK.getPlatform(cn.sharesdk.tencent.qzone.QZone.NAME)
                qzone.setPlatformActionListener(listener)
                qzone.share(shareParams)
            }

            override fun onQQClick() {
                val shareParams = cn.sharesdk.framework.Platform.ShareParams();
                shareParams.setTitle(title);
                shareParams.setText(text);
                shareParams.setTitleUrl(url); // 标题的超链接
                shareParams.setImagePath(imagePath);
                val qq = ShareSDK.getPlatform(cn.sharesdk.tencent.qq.QQ.NAME)
                qq.setPlatformActionListener(listener);
                qq.share(shareParams);
            }
        }

        /**
         * 分享结果监听
         */
        class ShareResultListener : PlatformActionListener {
            override fun onError(platform: Platform?, action: Int, error: Throwable?) {
                ToastUtils.showShort("分享出错")
                // The stack trace is converted to a string only when an error is present;
                // otherwise null is passed.
                LogUtils.e(if (error != null) Log.getStackTraceString(error) else null)
            }

            /**
             * The platform and result map are ignored, so every channel reports the same success
             * message.
             */
            override fun onComplete(platform: Platform?, action: Int, hashMap: HashMap<String, Any>?) {
                ToastUtils.showShort("分享成功")
            }

            override fun onCancel(platform: Platform?, action: Int) {
                ToastUtils.showShort("分享已取消")
            }
        }
    }
}
