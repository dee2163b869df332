/*
 * Hosts the teacher home screen: a four-tab bar whose content is supplied by components that
 * ComponentRunner asks for a fragment class, which the shared callback then shows in fl_content. A
 * tab switch goes setCurrentTab, then a component request, then callback, then
 * tab_layout.setCurrentTab; currentTab and lastPos let a failed or refused switch roll back. At
 * start it triggers an unread-dot fetch and an update check, and routes the launch intent's "type"
 * extra (and that of each new intent, such as a push while open) to a detail screen. EventBus events can force the class component with extra flags, and
 * back must be pressed twice within two seconds to exit.
 */
package com.prinetra.kindergarten.component_home_teacher.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import androidx.fragment.app.Fragment

import app.account.security.OpRouter
import app.account.security.PermissionChecker
import app.account.security.UpdateChecker
import app.account.security.UpdatePrompt
import app.component.ComponentLinks
import app.config2.ApiErrorCode
import app.config2.TeacherApiService
import app.config2.TeacherSession

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prinetra.app.common_util.net.CookieUtils
import com.prinetra.app.common_util.helper.ExtraData
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.HomeConfigBean
import com.prinetra.gardener.common_work_teacher.bean.eventbus.MsgReadEvent
import com.prinetra.gardener.common_work_teacher.web.WebBrowserActivity
import com.prinetra.kindergarten.common_work.application.BaseApplication
import com.prinetra.kindergarten.common_work.bean.SpKcStyle
import com.prinetra.kindergarten.common_work.bean.UpdateBean
import com.prinetra.kindergarten.common_work.bean.eventbus.HomeJumpToBabyKnowledgeEvent
import com.prinetra.kindergarten.common_work.bean.eventbus.HomeJumpToClassEvent
import com.prinetra.kindergarten.common_work.interfaces.IHomeChildCall
import com.prinetra.kindergarten.common_work.interfaces.UpdateCallBack
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.util.IntentFactory
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.tablayout.TabEntity
import com.prinetra.kindergarten.component_home_teacher.R
import com.prinetra.kindergarten.component_home_teacher.unread.HomePresenter
import com.prinetra.kindergarten.component_home_teacher.view.HomeView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil
import kotlinx.android.synthetic.main.home_activity_home_page.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomePageActivity : TeacherMvpActivity<HomeView, HomePresenter>(), HomeView {
    /**
     * Millisecond timestamp of the last back press that showed the exit tip; starting at 0 makes
     * the first press always show the tip.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Index of the tab being shown or requested; only the callback pushes it to tab_layout.
     */
    private var currentTab: Int = 0
    /**
     * Tab to fall back to when a component request fails or the class tab is refused.
     */
    private var lastPos: Int = 0

    /**
     * Index i of tabTitles, tabIconsSelected and tabIconsUnselected describes the same tab, and
     * positions 0 to 3 must match the branches in setCurrentTab.
     */
    private val tabTitles =
        arrayOf(
            R.string.tab_school,
            R.string.tab_message,
            R.string.tab_class,
            R.string.tab_personal
        )
    private val tabIconsUnselected = intArrayOf(
        R.drawable.menubar_tab_school_default,
        R.drawable.menubar_tab_mesage_default,
        R.drawable.menubar_tab_calss_default,
        R.drawable.menubar_tab_personal_default
    )
    private val tabIconsSelected = intArrayOf(
        R.drawable.menubar_tab_school_selected,
        R.drawable.menubar_tab_mesage_selected,
        R.drawable.menubar_tab_calss_selected,
        R.drawable.menubar_tab_personal_selected
    )
    /**
     * Filled once in initViews from the three arrays above.
     */
    private val tabEntities = ArrayList<CustomTabEntity>()

    override fun initPresenter(): HomePresenter {
        return HomePresenter()
    }

    override fun getCreateViewLayoutId(): Int = R.layout.home_activity_home_page

    override fun initViews(savedInstanceState: Bundle?) {
        // The loop is bounded by tabTitles, so both icon arrays must be at least as long or
        // indexing throws.
        val size = tabTitles.size
        for (i in 0 until size) {
            tabEntities.add(TabEntity(tabTitles[i], tabIconsSelected[i], tabIconsUnselected[i], this))
        }

        tab_layout.setTabData(tabEntities)
        // A "POSITION" extra picks the first tab; without it tab 0 opens.
        if (intent != null && intent.hasExtra("POSITION")) {
            setCurrentTab(intent.getIntExtra("POSITION", 0))
        } else {
            setCurrentTab(0)
        }
    }

    override fun initData() {
        // Calls the local MsgReadEvent handler directly, so the presenter fetches dot state
        // without posting to the bus.
        eventbus(MsgReadEvent())
        UpdateChecker.checkUpdateInfo(mActivity, object : UpdateCallBack {
            override fun onUpdateCallBack(bean: UpdateBean?) {
                // bean.code is parsed as an integer (a non-numeric code throws), and the dialog
                // appears only when it is greater than the installed version code.
                if (bean != null && Integer.parseInt(bean.code) > AppUtils.getAppVersionCode()) {
                    showDot(4, true)
                    UpdatePrompt.showUpdateDialog(this@HomePageActivity, bean)
                }
            }
        })

        this.handleIntentType()
    }


    /**
     * Reads the int "type" extra (default 0, which falls to the empty else) and opens the matching
     * screen; detail branches pass the whole launch bundle so the target reads its own ids from
     * it.
     */
    private fun handleIntentType() {
        // A "COMPONENT" extra (班级相册's COMPONENT_ALBUM) shows that component's fragment in place of the tab's.
        intent.getStringExtra("COMPONENT")?.let { ComponentRunner.execute(ExtraData(it, null), this, callback) }
        var bundle = intent.extras
        if (bundle != null) {
            when (bundle.getInt("type", 0)) {
                1 -> ComponentRunner.execute(ExtraData("COMPONENT_NOTICE", null), mActivity, null)
                // Types 2 and 19 lead to the same office detail action.
                2, 19 -> {
                    var extra = ExtraData("COMPONENT_OFFICE", "COMPONENT_OFFICE_ACTION_DETAIL")
                    extra.bundle = bundle
                    ComponentRunner.execute(extra, mActivity, null)
                }
                // 作业
                4, 20 -> {
                    var extra = ExtraData("COMPONENT_HWK", "COMPONENT_HWK_ACTION_DETAIL")
                    extra.bundle = bundle
                    ComponentRunner.execute(extra, mActivity, null)
                }
                // 评价
                5 -> ComponentRunner.execute(ExtraData("COMPONENT_REMARK", null), mActivity, null)
                // 食谱  根据 sp_style = 1 旧版  其他 新版
                6 -> RxHttpUtils.createApi(TeacherApiService::class.java).getKcspStyle(SPUtils.getInstance().getString("yid")).compose(Transformer.switchSchedulers(mActivity))
                    .subscribe(object : ProgressDataObserver<SpKcStyle>(mActivity) {
                        // A failed style lookup is ignored, so no screen opens.
                        override fun onError(code: Int, message: String) {}

                        override fun onSuccess(bean: SpKcStyle?) {
                            // Only sp_style "1" opens the old cookbook; a null bean or any other
                            // value opens ComponentCcTypeTwo.
                            if (bean != null && "1" == bean.sp_style) {
                                ComponentRunner.execute(ComponentLinks.OldCookbookAction(), mActivity, null)
                            } else {
                                ComponentRunner.execute(ComponentLinks.ComponentCcTypeTwo(), mActivity, null)
                            }
                        }
                    })
                // 课程
                7 -> RxHttpUtils.createApi(TeacherApiService::class.java).getKcspStyle(SPUtils.getInstance().getString("yid")).compose(Transformer.switchSchedulers(mActivity))
                    .subscribe(object : ProgressDataObserver<SpKcStyle>(mActivity) {
                        override fun onError(code: Int, message: String) {}

                        override fun onSuccess(bean: SpKcStyle?) {
                            if (bean != null) {
                                // kc_style is stored in SPUtils before routing so it stays
                                // available after this call.
                                SPUtils.getInstance().put("kc_style", bean.kc_style)
                            }
                            // The safe call sends a null bean to the else branch,
                            // ComponentCcTypeOne.
                            if ("1" == bean?.kc_style) {
                                ComponentRunner.execute(ComponentLinks.OldCourseAction(), mActivity, null)
                            } else {
                                ComponentRunner.execute(ComponentLinks.ComponentCcTypeOne(), mActivity, null)
                            }
                        }
                    })
                // 个人成长档案
                8 -> ComponentRunner.execute(ExtraData("COMPONENT_GROWTHFILE", null), mActivity, null)
                // 告警
                9 -> ComponentRunner.execute(ExtraData("COMPONENT_WARN", null), mActivity, null)
                // 请假
                10 -> ComponentRunner.execute(ExtraData("COMPONENT_LEAVE", null), mActivity, null)
                // Types 11 and 14 start a package intent with POSITION 2 and CHILD_POSITION 1; in
                // this activity the callback reads CHILD_POSITION once and then removes it.
                11, 14 -> {
                    var intent = IntentFactory.createPackageIntent(mActivity, "app.intent.activity.main.xtl_teacher")
                    intent.putExtra("POSITION", 2)
                    intent.putExtra("CHILD_POSITION", 1)
                    mActivity.startActivity(intent)
                }

                // 系统消息
                12 -> {
                    var extra = ExtraData("COMPONENT_MESSAGE", "COMPONENT_MESSAGE_ACTION_SYSTEM_DETAIL")
                    extra.bundle = bundle
                    ComponentRunner.execute(extra, mActivity, null)
                }
                13 -> {
                    // Type 13 loads the home config and opens the microweb URL with the session id
                    // appended as PHPSESSID; a config error opens nothing.
                    TeacherSession.getHomeConfig(supportFragmentManager, mActivity, object : TeacherSession.TeacherApi.Callback<HomeConfigBean> {
                        override fun data(bean: HomeConfigBean) {
                            val yid = SPUtils.getInstance().getString("yid")
                            val url = bean.getTrueMicrowebUrl(yid) + "&PHPSESSID=" + CookieUtils.getPhpSessionId()
                            WebBrowserActivity.start(mActivity, url, "", true)
                        }

                        override fun error(errorCode: ApiErrorCode) {}
                    })
                }

                // 缴费
                15 -> {
                    var extra = ExtraData("COMPONENT_PAY", "COMPONENT_PAY_ACTION_DETAIL")
                    extra.bundle = bundle
                    ComponentRunner.execute(extra, mActivity, null)
                }

                16 -> ComponentRunner.execute(ExtraData("COMPONENT_REMAKE", null), mActivity, null)

                // 缴费 17
                17 -> {
                    // Same flow as type 13 but for the pay URL, with the last WebBrowserActivity
                    // flag set to false instead of true.
                    TeacherSession.getHomeConfig(supportFragmentManager, mActivity, object : TeacherSession.TeacherApi.Callback<HomeConfigBean> {
                        override fun data(bean: HomeConfigBean) {
                            val yid = SPUtils.getInstance().getString("yid")
                            val url = bean.getTrueJfUrl(yid) + "&PHPSESSID=" + CookieUtils.getPhpSessionId()
                            WebBrowserActivity.start(mActivity, url, "", false)
                        }

                        override fun error(errorCode: ApiErrorCode) {}
                    })
                }

                22 -> {
                    OpRouter.openTemperatureRecord(this, true, null)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Reselecting a tab runs the same path as selecting it, so tapping the current tab asks its
     * component again.
     */
    override fun initListener() {
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                setCurrentTab(position)
            }

            override fun onTabReselect(position: Int) {
                onTabSelect(position)
            }
        })
    }

    /**
     * Saves the old index before setting the new one; the bar highlight changes only when the
     * component callback runs.
     */
    fun setCurrentTab(pos: Int) {
        lastPos = currentTab
        currentTab = pos
        when (pos) {
            0 -> ComponentRunner.execute(ExtraData("COMPONENT_SCHOOL", null), this, callback)
            1 -> ComponentRunner.execute(ExtraData("COMPONENT_MESSAGE", null), this, callback)
            2 -> {

                // Example: from tab 1, tapping tab 2 sets lastPos 1 and currentTab 2; if
                // permission is refused, setCurrentTab(1) sets lastPos 2 and currentTab 1 and
                // requests the message component again.
                val bool = PermissionChecker.isAlwaysAllowed()
                if (bool) {
                    ComponentRunner.execute(ClassComponentRequest(false, false), this, callback)
                } else {
                    setCurrentTab(if (lastPos == 2) 0 else lastPos)
                }
            }
            3 -> ComponentRunner.execute(ExtraData("COMPONENT_PERSONAL", null), this, callback)
            else -> {
            }
        }
    }
    /**
     * Updates the index bookkeeping and highlights pos, without asking any
     * component for content.
     */
    fun setCurrentTab2(pos: Int) {
        lastPos = currentTab
        currentTab = pos
        tab_layout.setCurrentTab(pos)
    }

    override fun shouldRegisterEventBus(): Boolean = true

    /**
     * 跳转指定tab
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventbus(event: HomeJumpToClassEvent) {
        // Both jump events highlight index 2 first and then request the class component with
        // from_home true; they differ only in the isBabyClass flag.
        setCurrentTab2(2)
        ComponentRunner.execute(ClassComponentRequest(true, true), this, callback)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventbus(event: HomeJumpToBabyKnowledgeEvent) {
        setCurrentTab2(2)
        ComponentRunner.execute(ClassComponentRequest(true, false), this, callback)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventbus(msgReadEvent: MsgReadEvent) {
        // The presenter fetches unread state and reports it back through showDot.
        present.getDot(this)
    }


    /**
     * Shows a badge with count 0 at the position, or hides it when show is false.
     */
    override fun showDot(position: Int, show: Boolean) {
        if (show) {
            tab_layout.showMsg(position, 0)
        } else {
            tab_layout.hideMsg(position)
        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return null
    }

    override fun toSetLightStatusBar(): Boolean {
        return true
    }

    /**
     * Example: a press at 10000 ms stores the time and shows the tip; a press at 11500 ms (1500 ms
     * later) exits; a press at 12500 ms would show the tip again and reset the time.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis()
                toast(R.string.home_exit_tip)
            } else {
                onBackPressed()
                // After the back handling, pending session requests are cleared and every tracked
                // activity is removed.
                TeacherSession.clearRequests()
                BaseApplication.getInstance().removeAllActivity()
            }

            // The back key is consumed in both branches, so the default handling never runs for
            // it.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets the callback see this intent's CHILD_POSITION and the
        // "type" routing read this intent's extras, as on a cold start.
        setIntent(intent)
        if (intent != null && intent.hasExtra("POSITION")) {
            setCurrentTab(intent.getIntExtra("POSITION", 0))
        }
        handleIntentType()
    }


    /**
     * Shared by every component request: a success shows the returned fragment class, and a
     * failure restores lastPos.
     */
    private val callback: IComponentCallback = object : IComponentCallback {
        override fun onResult(cc: CC, result: CCResult) {

            if (result.isSuccess) {
                // The component returns the fragment class under "fragment"; its toString is used
                // as the fragment tag, so one instance per class is kept.
                val homeClz: Class<Fragment>? = result.getDataItem("fragment")
                if (homeClz != null) {

                    // Looks up any existing instance before showing, so a child position can be
                    // pushed into an already created fragment.
                    val homeFragment = FragmentUtil.findFragment(supportFragmentManager,
                        R.id.fl_content, homeClz.toString()
                    )
                    // A KEY_DATA bundle from the component takes precedence; otherwise a bundle is
                    // built here.
                    val bundle: Bundle? = result.getDataItem("KEY_DATA")
                    if (bundle != null) {
                        FragmentUtil.showFragment(
                            supportFragmentManager,
                            R.id.fl_content,
                            homeClz,
                            bundle,
                            homeClz.toString()
                        )
                    } else {
                        val bundle = Bundle()
                        if (intent.hasExtra("CHILD_POSITION")) {
                            val wdyPos = intent.getIntExtra("CHILD_POSITION", 0)
                            bundle.putInt("CHILD_POSITION", wdyPos)
                            // The new bundle only reaches a fresh fragment, so an existing one
                            // that implements IHomeChildCall is told the position directly.
                            if (homeFragment != null && homeFragment is IHomeChildCall) {
                                homeFragment.changePos(wdyPos)
                            }
                            // Removing the extra makes the child position apply only once; later
                            // tab switches open the default child.
                            intent.removeExtra("CHILD_POSITION")
                        }
                        FragmentUtil.showFragment(
                            supportFragmentManager,
                            R.id.fl_content,
                            homeClz,
                            bundle,
                            homeClz.toString()
                        )
                    }


                }
            } else {
                // A failed request rolls the index back so the highlight returns to the previous
                // tab.
                currentTab = lastPos
            }
            // Runs for both outcomes, so the bar highlight always follows currentTab.
            tab_layout.setCurrentTab(currentTab)
        }
    }


    /**
     * Request for the class component that adds from_home and isBabyClass flags to the ExtraData
     * bundle for the component to read.
     */
    class ClassComponentRequest(fromHome: Boolean, isBabyClass: Boolean) : com.prinetra.app.common_util.helper.ExtraData("COMPONENT_CLASS", null) {
        init {
            bundle.putBoolean("from_home", fromHome)
            bundle.putBoolean("isBabyClass", isBabyClass)
        }
    }
}
