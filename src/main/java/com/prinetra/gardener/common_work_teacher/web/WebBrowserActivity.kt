/*
 * Shows a web page in a BrowserActivity subclass, configured by the extras that the companion's
 * createIntent writes and onCreate reads back: start URL, fixed title and toolbar visibility. init
 * adds JsBridge, through which page script can close the screen, share, or put a share button on
 * the toolbar, and each bridge call posts its work to the WebView. While the screen is active, an
 * observer on the system brightness setting re-applies the eye-protection brightness, and onStop
 * restores normal brightness and removes the observer. URLs with the two custom schemes are handed
 * to other apps instead of being loaded.
 */
package com.prinetra.gardener.common_work_teacher.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import androidx.core.content.ContextCompat
import app.ixmera.AppType
import app.account.security.ShareFeature
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.application.BaseApplication
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.util.ScreenBrightnessUtil
import com.prinetra.kindergarten.common_work_teacher.R
import com.prinetra.x5webview.BrowserActivity
import com.tencent.smtt.sdk.WebView
import kotlinx.android.synthetic.main.activity_webbrowser.*

class WebBrowserActivity : BrowserActivity() {



    //为页面中的图片添加点击事件，回调 imagelistener.openImage
    private fun injectImageClickScript(view: WebView) {
        // The script joins every img src into one comma-terminated string, so two images a and b
        // give "a,b,". It then gives each image an onclick that passes its own src and that list
        // to window.imagelistener.openImage, so an object by that name must be exposed to the page
        // or the click fails in script.
        val js = "javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "var imgUrl = \"\";" +
                "for(var i=0;i<objs.length;i++)  " +
                "{imgUrl += objs[i].src + ',';}" +
                "for(var i=0;i<objs.length;i++)  " +
                "{    objs[i].onclick=function()      " +
                "{          window.imagelistener.openImage(this.src,imgUrl);      }  }" +
                "})()"

        // Loading a javascript: URL runs the script in the current document, so only images
        // already present when this is called get the handler.
        view.loadUrl(js)
    }
    override fun init() {
        super.init()
        // Page script reaches this bridge as window.js_bkdx, and only its @JavascriptInterface
        // methods are callable.
        mWebView.addJavascriptInterface(JsBridge(), "js_bkdx")
        //禁用长按功能
        mWebView.setOnLongClickListener(ConsumeLongClick.instance)
        mWebView.isLongClickable = false
    }
    override fun getLayoutId(): Int = R.layout.activity_webbrowser

    override fun onCreate(savedInstanceState: Bundle?) {
        // If the homeUrl extra is empty, the page falls back to about:blank. Both fields are
        // set before super.onCreate so they are already in place while the base class runs its own
        // onCreate.
        mHomeUrl = if (ObjectUtils.isEmpty(intent.getStringExtra(HomeUrl))) "about:blank" else intent.getStringExtra(HomeUrl)
        LogUtils.d("WebBrowserActivity url=$mHomeUrl")
        staticTitle = intent.getStringExtra(StaticTitle) ?: ""
        super.onCreate(savedInstanceState)
        toolbar.setBackButton(R.drawable.nav_icon_back_black)
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        // The toolbar is hidden unless the caller passed showTitle = true, and start and
        // startForResult default it to false.
        toolbar.visibility = if (intent.getBooleanExtra(ShowTitle, false)) View.VISIBLE else View.GONE
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.color_42424D))

    }

    override fun onResume() {
        // The same observer instance is registered here and removed in onStop.
        super.onResume()
        //按设置切换护眼模式
        ScreenBrightnessUtil.setWindowBrightness(window, SPUtils.getInstance().getBoolean(WorkConstants.EYE_PRO_MODE))
        //系统亮度变化，实时更新切换护眼模式和非护眼模式的状态
        contentResolver.unregisterContentObserver(brightnessObserver)
        contentResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), //亮度
                true, brightnessObserver)//注册监听
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen puts the window back to normal brightness and stops observing, and
        // onResume re-applies the stored mode on return.
        ScreenBrightnessUtil.setWindowBrightness(window, false)
        contentResolver.unregisterContentObserver(brightnessObserver)
    }

    private val brightnessObserver = BrightnessObserver()

    // Handler() binds to the looper of the thread constructing the activity, so onChange runs on
    // the main thread and may touch the window.
    private inner class BrightnessObserver : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            ScreenBrightnessUtil.setWindowBrightness(window, SPUtils.getInstance().getBoolean(WorkConstants.EYE_PRO_MODE))
        }
    }

    override fun onReceivedTitle(title: String) {
        super.onReceivedTitle(title)
        if (ObjectUtils.isNotEmpty(staticTitle))
            toolbar.setTitle(staticTitle)
        else toolbar.setTitle(title)
        // The close button is added once. After the first navigation canGoBack is true and the
        // left layout holds only the back button (childCount 1), so close is added, which makes
        // childCount 2 and blocks later additions.
        if (mWebView.canGoBack() && toolbar.leftLayout.childCount <= 1) {
            toolbar.addLeftImage(R.drawable.nav_icon_close_black, View.OnClickListener {
                finish()
            })
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        //tmast:// 与 bkdx:// 开头的链接交给系统处理
        url ?: return false
        LogUtils.dTag(TAG,"shouldOverrideUrlLoading url:${url}")
        try {
            // Returning true keeps the WebView from loading these URLs itself, and the ACTION_VIEW
            // intent asks another app to open them.
            if (url.startsWith("tmast://") || url.startsWith("bkdx://")) {
                LogUtils.dTag(TAG,"shouldOverrideUrlLoading start:${Intent.ACTION_VIEW}")
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }
        } catch (e: Exception) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
            // Returning false after a failed launch lets the WebView handle the URL itself.
            return false
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    companion object {
        /**网页首页URL**/
        private const val HomeUrl = "homeUrl"
        private const val StaticTitle = "staticTitle"
        private const val ShowTitle = "showTitle"
        private const val ShowShare = "showShare"
        private const val ShareUrl = "shareUrl"

        val TAG = "WebBrowserActivity"

        /**
         * Each parameter is stored under its matching companion key, and onCreate reads the URL,
         * title and toolbar flag back from those keys.
         */
        @JvmOverloads
        fun createIntent(context: Context, url: String, title: String, showTitle: Boolean, showShare: Boolean = false, shareUrl: String = ""): Intent {
            val intent = Intent(context, WebBrowserActivity::class.java)
            intent.putExtra(HomeUrl, url)
            intent.putExtra(StaticTitle, title)
            intent.putExtra(ShowTitle, showTitle)
            intent.putExtra(ShowShare, showShare)
            intent.putExtra(ShareUrl, shareUrl)
            return intent
        }

        @JvmOverloads
        fun start(context: Context, url: String, title: String = "",
                  showTitle: Boolean = false, showShare: Boolean = false, shareUrl: String = "") {
            context.startActivity(createIntent(context, url, title, showTitle, showShare, shareUrl))
        }

        /**
         * This opens the page with no title and a hidden toolbar, and the result returns to the
         * caller under requestCode.
         */
        fun startForResult(context: Context, url: String, requestCode: Int) {
            startForResultWithTitle(context, url, requestCode = requestCode)
        }

        fun startForResultWithTitle(context: Context, url: String, title: String = "",
                                    showTitle: Boolean = false, requestCode: Int) {
            // The context must be an Activity, because any other Context makes this cast throw.
            val intent = createIntent(context, url, title, showTitle)
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }

    // Each method only posts a Runnable to the WebView's queue, so the activity and toolbar work
    // runs on the UI thread.
    inner class JsBridge {

        @JavascriptInterface
        fun exit() {
            mWebView.post(ExitRunnable())
        }

        @JavascriptInterface
        fun share(desc: String, url: String, title: String) {
            mWebView.post(ShareRunnable(title, desc, url))
        }

        @JavascriptInterface
        fun webShareUrl(desc: String, url: String, title: String) {
            mWebView.post(WebShareRunnable(url, title, desc))
        }

        private inner class ExitRunnable : Runnable {
            override fun run() {
                // Exiting goes through onBackPressed, so the base class's back handling applies.
                onBackPressed()
            }
        }

        private inner class ShareRunnable(private val title: String,
                                          private val desc: String,
                                          private val url: String) : Runnable {
            override fun run() {
                // The share is hosted by the application's top activity rather than by this
                // instance.
                val ac = BaseApplication.getInstance().getTopActivity()!!
                ShareFeature.shareWithAccountCheck(ac, title, desc, url)
            }
        }

        private inner class WebShareRunnable (private val url: String, private val title: String,
                                              private val desc: String) : Runnable{
            override fun run() {
                // Old right-side views are cleared first, so repeated webShareUrl calls leave at
                // most one share button, and an empty url removes it.
                toolbar.removeAllRightView()
                //有分享链接时显示分享按钮
                if (!TextUtils.isEmpty(url) && AppType.isTypeOne()) {
                    toolbar.addRightImage(R.drawable.nav_icon_share,ShareClickListener())
                }
            }

            /**
             * The listener shares the url, title and desc from the webShareUrl call that added its
             * button.
             */
            private inner class ShareClickListener : View.OnClickListener{

                override fun onClick(view: View?) {
                    val ac = BaseApplication.getInstance().getTopActivity()!!
                    ShareFeature.shareWithAccountCheck( ac, title, desc, url)

                }

            }

        }
    }

    private class ConsumeLongClick private constructor() : View.OnLongClickListener {

        /**
         * Returning true marks every long click as handled, and one shared instance is enough
         * because it holds no state.
         */
        override fun onLongClick(v: View): Boolean = true

        companion object {
            val instance = ConsumeLongClick()
        }
    }

    // This is filled from the staticTitle extra in onCreate. When it is not empty, it replaces
    // every page title in onReceivedTitle.
    private var staticTitle: String = ""
}
