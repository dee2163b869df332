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
import android.webkit.WebView
import androidx.core.content.ContextCompat
import app.ixmera.AppType
import app.account.security.ShareFeature
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.application.BaseApplication
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.fragment.WebBrowserFragment
import com.prinetra.kindergarten.common_work.util.ScreenBrightnessUtil
import com.prinetra.kindergarten.common_work_teacher.R
import com.prinetra.x5webview.e.WebStateListener
import com.prinetra.x5webview.f.BrowserFragment
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.activity_webbrowserraw.*

class WebBrowserRawActivity : RxAppCompatActivity(),WebStateListener {
    companion object {
        fun getTag(): String {
            return tag
        }

        /**
         * Log tag used by dTag in shouldOverrideUrlLoading and returned by getTag.
         */
        private var tag = "WebBrowserActivity"
        fun start(context: Context, url: String) {
            startWithShare(context, url)
        }

        fun createIntentWithTitle(
            context: Context, url: String,
            title: String, showTitle: Boolean
        ): Intent {
            return createIntent(context, url, title, showTitle, false)
        }

        fun createIntentWithShare(
            context: Context, url: String,
            title: String, showTitle: Boolean, showShare: Boolean
        ): Intent {
            return createIntent(context, url, title, showTitle, showShare)
        }

        /**
         * Every start and createIntent helper ends up here, so the keys written below must match
         * the ones onCreate reads: homeUrl, staticTitle and showTitle.
         */
        fun createIntent(
            context: Context, url: String,
            title: String, showTitle: Boolean, showShare: Boolean = false,
            shareUrl: String = ""
        ): Intent {
            val intent = Intent(context, WebBrowserRawActivity::class.java)
            intent.putExtra("homeUrl", url)
            intent.putExtra("staticTitle", title)
            intent.putExtra("showTitle", showTitle)
            intent.putExtra("showShare", showShare)
            intent.putExtra("shareUrl", shareUrl)
            return intent
        }

        /**
         * context must be an Activity, or the cast below throws ClassCastException; the page opens
         * with no title and a hidden toolbar.
         */
        fun startForResult(context: Context, url: String, requestCode: Int) {
            val intent = createIntent(context, url, "", false)
            (context as Activity).startActivityForResult(intent, requestCode)
        }


        fun startForResultWithTitle(
            context: Context, url: String,
            title: String = "", showTitle: Boolean = false, requestCode: Int
        ) {
            val intent =
                createIntent(context, url, title, showTitle)
            (context as Activity).startActivityForResult(intent, requestCode)
        }

        fun startWithTitle(
            context: Context,
            url: String,
            title: String
        ) {
            startWithTitleFlag(context, url, title, false)
        }

        fun startWithTitleFlag(
            context: Context, url: String,
            title: String, showTitle: Boolean
        ) {
            startWithShareFlags(context, url, title, showTitle, false)
        }

        fun startWithShareFlags(
            context: Context, url: String,
            title: String, showTitle: Boolean, showShare: Boolean
        ) {
            startWithShare(context, url, title, showTitle, showShare)
        }

        /**
         * With only a url given, as from start, the page opens untitled, with the toolbar hidden
         * and showShare false.
         */
        fun startWithShare(
            context: Context, url: String,
            title: String = "", showTitle: Boolean = false, showShare: Boolean = false,
            shareUrl: String = ""
        ) {
            context.startActivity(createIntent(context, url, title, showTitle, showShare, shareUrl))
        }
    }

    // Fixed title from the intent; when it is non-empty it takes priority over titles reported by
    // the page.
    private var staticTitle: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webbrowserraw)
        var url = intent.getStringExtra("homeUrl")
        // A missing or empty homeUrl falls back to about:blank, so the fragment always receives a
        // URL.
        if (ObjectUtils.isEmpty(url)) {
            url = "about:blank"
        }
        LogUtils.d("WebBrowserActivity url=$url")
        staticTitle = intent.getStringExtra("staticTitle") ?: ""
        // The fragment's class name doubles as its fragment tag, and layout_video_fromweb is
        // handed to the fragment arguments along with layout_web.
        FragmentUtil.showFragment(
            supportFragmentManager,
            R.id.layout_web,
            WebBrowserFragment::class.java,
            BrowserFragment.createArguments(
                true, url,
                false, R.id.layout_web, R.id.layout_video_fromweb, false
            ),
            WebBrowserFragment::class.java.toString()
        )
        toolbar.setBackButton(R.drawable.nav_icon_back)
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
        // The toolbar is GONE unless showTitle was true, but onReceivedTitle still writes titles
        // to it.
        toolbar.visibility = if (intent.getBooleanExtra("showTitle", false)) View.VISIBLE else View.GONE
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white))
    }

    override fun onReceivedTitle(webView: WebView, title: String) {
        if (ObjectUtils.isNotEmpty(staticTitle)) {
            toolbar.title = staticTitle
        } else {
            toolbar.title = title
        }
        // A close icon that finishes the activity at once is added only after the page has back
        // history, and only while the left layout holds at most one view. Once the icon counts as
        // a child, later title events add no more icons.
        if (webView.canGoBack()&&toolbar.leftLayout.childCount<=1) {
            toolbar.addLeftImage(R.drawable.icon_close, onClick = {
                finish()
            })

        }
    }



    /*** 屏幕亮度变化监听器*/
    private val brightnessObserver: ContentObserver =
        object : ContentObserver(Handler()) {
            // The Handler is created with the activity on the main thread. EYE_PRO_MODE is re-read
            // on every change, so a toggle made elsewhere is picked up too.
            override fun onChange(selfChange: Boolean) {
                ScreenBrightnessUtil.setWindowBrightness(
                    window,
                    SPUtils.getInstance().getBoolean(WorkConstants.EYE_PRO_MODE)
                )
            }
        }

    override fun onResume() {
        super.onResume()
        ScreenBrightnessUtil.setWindowBrightness(
            window,
            SPUtils.getInstance().getBoolean(WorkConstants.EYE_PRO_MODE)
        )
        // Unregistering first keeps a repeated onResume from registering the observer twice;
        // unregistering an observer that is not registered is harmless.
        contentResolver.unregisterContentObserver(brightnessObserver)
        contentResolver.registerContentObserver(
            Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
            true,
            brightnessObserver
        )
    }

    override fun onStop() {
        super.onStop()
        // Passing false restores normal window brightness once the page is off screen; onResume
        // reapplies the preference and registers the observer again.
        ScreenBrightnessUtil.setWindowBrightness(window, false)
        contentResolver.unregisterContentObserver(brightnessObserver)
    }

    /*** tmast:// 与 bkdx:// 链接交给系统打开*/
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        // A null url is left to the WebView to load.
        if (url == null) return false
        LogUtils.dTag(tag, "shouldOverrideUrlLoading url:$url")
        try {
            if (url.startsWith("tmast://") || url.startsWith("bkdx://")) {
                LogUtils.dTag(tag, "shouldOverrideUrlLoading start:${Intent.ACTION_VIEW}")
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }


        } catch (e: Exception) {
            // If no app handles the scheme, startActivity throws ActivityNotFoundException;
            // returning false lets the WebView try the URL itself.
            return false
        }
        return false
    }

    override fun onCheckStatusAfterFinish(view: WebView?) {

    }

    // Exposes JsBridge to page scripts as window.js_bkdx; a null webView is skipped.
    override fun init(webView: WebView?) {
        webView?.addJavascriptInterface(
            JsBridge(
                this,
                webView
            ),
            "js_bkdx"
        )
    }
    // Methods marked @JavascriptInterface are called on a WebView background thread. Each one
    // therefore posts a Runnable to the WebView, so the activity and toolbar are touched only on
    // the UI thread.
    class JsBridge(
        val activity: WebBrowserRawActivity,
        val webView: WebView
    ) {

        @JavascriptInterface
        fun exit() {
            webView.post(ExitRunnable())
        }

        inner class ExitRunnable() : Runnable {
            override fun run() {
                activity.onBackPressed()
            }
        }

        /**
         * JavaScript passes title, content, url in that order, and the runnable takes them by name
         * in a different order. The share opens over BaseApplication's top activity, and the !!
         * throws if there is none.
         */
        @JavascriptInterface
        fun share(title: String, content: String, url: String) {
            webView.post(ShareRunnable(url, title, content))
        }

        inner class ShareRunnable(val url: String, val title: String, val content: String) : Runnable {
            override fun run() {
               ShareFeature.shareWithAccountCheck(BaseApplication.getInstance().getTopActivity()!!,title,content,url)
            }
        }

        /**
         * The page passes title, url, content; this sets up a toolbar share button instead of
         * sharing at once.
         */
        @JavascriptInterface
        fun webShareUrl(title: String, url: String, content: String) {
            webView.post(ShareButtonRunnable(url, content, title))
        }


        inner class ShareButtonRunnable(val url: String, val content: String, val title: String) : Runnable {
            override fun run() {
               // Any earlier right-side views are cleared first. A share icon is added only for a
               // non-empty url when AppType.isTypeOne() is true, so a call with an empty url
               // removes the button.
               activity.toolbar.removeAllRightView()
                if (!TextUtils.isEmpty(url) && AppType.isTypeOne()   ) {
                    activity.toolbar.addRightImage(R.drawable.nav_icon_share) {
                        ShareFeature.shareWithAccountCheck(BaseApplication.getInstance().getTopActivity()!!,title,content,url)
                    }
                }
            }
        }
    }
}
