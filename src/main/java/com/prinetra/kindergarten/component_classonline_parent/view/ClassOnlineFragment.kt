/*
 * Hosts a full-size X5WebView that shows the class page URL chosen by BabycoursePresenter.
 * initViews sizes the status-bar header, builds and configures the web view, exposes a JavaScript
 * share bridge, and asks the presenter to load a course. The presenter answers through
 * showClassInfo, which loads the URL. Two EventBus subscribers re-run the same load when
 * home-screen jump events arrive, and onDestroyView tears the web view down.
 */
package com.prinetra.kindergarten.component_classonline_parent.view

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import com.blankj.utilcode.util.BarUtils
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.kindergarten.babycourse.BabycoursePresenter
import com.prinetra.kindergarten.classroom.view.ClassView
import com.prinetra.kindergarten.common_work.bean.eventbus.HomeJumpToBabyKnowledgeEvent
import com.prinetra.kindergarten.common_work.bean.eventbus.HomeJumpToClassEvent
import com.prinetra.kindergarten.component_classonline_parent.R
import com.prinetra.x5webview.utils.X5WebView
import com.tencent.smtt.sdk.WebSettings
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClassOnlineFragment : BaseMvpFragment<ClassView, BabycoursePresenter>(), ClassView {
    private var url: String? = null
    /**
     * Created in initViews, so touching it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mWebView: X5WebView

    override fun createPresenter(): BabycoursePresenter {
        return BabycoursePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_classonline
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super.onDestroyView to release the web view along with its container, and
        // relies on initViews having created it.
        mWebView.destroy()
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun initData() {}
    override fun initListeners() {}
    override fun initViews(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // the header takes the height of the status bar
            val header = requireView().findViewById<View>(R.id.view_header)
            val params = header.layoutParams
            params.height = BarUtils.getStatusBarHeight()
            val header2 = requireView().findViewById<View>(R.id.view_header)
            header2.layoutParams = params
        }
        mWebView = X5WebView(context, null)
        val v = requireView().findViewById<FrameLayout>(R.id.layout_webview)
        v.addView(mWebView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The page calls js_bkdx.share(link, desc, title), and the call is posted to the web view
        // so that sharing runs on the UI thread. ShareRunnable takes the same values reordered as
        // title, link, desc.
        mWebView.addJavascriptInterface(object : Any() {
            @JavascriptInterface
            fun share(link: String, desc: String, title: String) {
                mWebView.post(ShareRunnable(title, link, desc))
            }
        }, "js_bkdx")
        val webSetting = mWebView.settings
        webSetting.savePassword = false
        webSetting.allowFileAccess = true
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSetting.setSupportZoom(false)
        webSetting.builtInZoomControls = false
        webSetting.useWideViewPort = true
        webSetting.setSupportMultipleWindows(false)
        webSetting.loadWithOverviewMode = true
        webSetting.setAppCacheEnabled(true)
        webSetting.domStorageEnabled = true
        webSetting.javaScriptEnabled = true
        webSetting.setGeolocationEnabled(true)
        // Long.MAX_VALUE puts no practical cap on the app cache. The cache, database and
        // geolocation paths are private app directories (mode 0) named appcache, databases and
        // geolocation.
        webSetting.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        webSetting.setAppCachePath(context!!.getDir("appcache", 0).path)
        webSetting.databasePath = context!!.getDir("databases", 0).path
        webSetting.setGeolocationDatabasePath(context!!.getDir("geolocation", 0).path)
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND)
        // Missing arguments and a missing from_home key both give false, which selects the
        // two-argument load below. isBabyClass is read only when fromHome is true, and it also
        // defaults to false.
        val fromHome = getArguments()?.getBoolean("from_home", false)?:false
        if (fromHome) {
            val isBabyClass = getArguments()?.getBoolean("isBabyClass", false)?:false
            presenter.loadBabycourse(childFragmentManager, getThisActivity(), fromHome, isBabyClass)
        } else {
            presenter.loadBabycourse(childFragmentManager, getThisActivity())
        }
    }

    override fun showClassInfo(url: String) {
        // The load is skipped when the presenter's answer arrives after the activity is gone or
        // finishing.
        if (getThisActivity() != null && !getThisActivity().isFinishing) {
            if (mWebView != null) {
                mWebView.loadUrl(url)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeJumpToBabyKnowledge(event: HomeJumpToBabyKnowledgeEvent) {
        // A baby-knowledge jump loads with fromHome true and isBabyClass false; the class jump
        // below differs only in passing true.
        presenter.loadBabycourse(childFragmentManager, getThisActivity(), true, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeJumpToClass(event: HomeJumpToClassEvent) {
        presenter.loadBabycourse(childFragmentManager, getThisActivity(), true, true)
    }
}
