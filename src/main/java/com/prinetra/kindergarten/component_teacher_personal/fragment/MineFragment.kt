/*
 * Teacher personal-center screen that shows the QR-code entry, profile name and avatar, and three
 * menu rows (collect, store, settings), and reacts to presenter callbacks from the QrCodeView
 * interface. initViews styles the rows and cards, initData starts the code request, profile load,
 * open-status check and update check, and initListeners wires clicks to activities or a web page.
 * Profile data is loaded in loadProfile, both at start and whenever a PersonalPlaceholder event
 * arrives. Every view is looked up through requireView, so each method and callback needs the
 * fragment's view to exist when it runs.
 */
package com.prinetra.kindergarten.component_teacher_personal.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import app.config2.ApiErrorCode
import app.config2.TeacherSession
import app.account.security.UpdateChecker

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SPUtils
import com.prinetra.app.common_util.net.CookieUtils
import com.prinetra.app.common_util.helper.ImageLoader
import com.blankj.utilcode.util.BarUtils
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.HomeConfigBean
import com.prinetra.gardener.common_work_teacher.bean.ProfileBean
import com.prinetra.gardener.common_work_teacher.web.WebBrowserActivity
import com.prinetra.kindergarten.common_work.bean.QrBean
import com.prinetra.kindergarten.common_work.bean.UpdateBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.interfaces.UpdateCallBack
import com.prinetra.kindergarten.common_work.util.CardViewStyler
import com.prinetra.kindergarten.common_work.widget.HtCommonLabelItemView
import com.prinetra.kindergarten.component_teacher_personal.R
import com.prinetra.kindergarten.component_teacher_personal.activity.MineCollectActivity
import com.prinetra.kindergarten.component_teacher_personal.activity.MineProfileActivity
import com.prinetra.kindergarten.component_teacher_personal.activity.MineQRActivity
import com.prinetra.kindergarten.component_teacher_personal.activity.MineSettingActivity
import com.prinetra.kindergarten.component_teacher_personal.bean.OpenBean
import com.prinetra.kindergarten.component_teacher_personal.placeholder.PersonalPlaceholder
import com.prinetra.kindergarten.component_teacher_personal.presenter.QrCodePresenter
import com.prinetra.kindergarten.component_teacher_personal.profile.QrCodeView
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.internals.AnkoInternals

class MineFragment : BaseMvpFragment<QrCodeView, QrCodePresenter>(), QrCodeView {

    /**
     * Assigned only in the profile callback, so reading it before the first successful load throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mProfile: ProfileBean

    /**
     * is_open equal to 1 shows the store row and the divider under the collect row; any other
     * value, such as 0, removes the store row from the layout with GONE and hides that divider.
     */
    override fun onOpenAccount(bean: OpenBean) {
        requireView().findViewById<HtCommonLabelItemView>(R.id.ht_collect).showLine(1 == bean.is_open)
        requireView().findViewById<RelativeLayout>(R.id.ht_store)
            .setVisibility(if (1 == bean.is_open) View.VISIBLE else View.GONE)
    }

    override fun createPresenter() = QrCodePresenter()
    override fun onError(msg: String) {}
    /**
     * Clears the profile cache before reloading, so the reload does not start from the cached
     * profile.
     */
    @Subscribe
    fun onRefresh(placeholder: PersonalPlaceholder) {
        TeacherSession.clearProfileCache()
        loadProfile()
    }

    /**
     * Overwrites any earlier value stored under REFRESH_TIME in the default SPUtils preferences
     * with the seconds from this response.
     */
    override fun getCodeTime(bean: QrBean) {
        SPUtils.getInstance().put(WorkConstants.REFRESH_TIME, bean.sec)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_personal
    }

    /**
     * The QR layout is made visible before the presenter loads the code; the context cast fails
     * with ClassCastException if the host is not an RxAppCompatActivity.
     */
    override fun showCode() {
        requireView().findViewById<LinearLayout>(R.id.layout_qr).setVisibility(View.VISIBLE)
        presenter.loadQrCode(context as RxAppCompatActivity)
    }

    override fun initData() {
        presenter.requestCode(context as RxAppCompatActivity)
        loadProfile()
        attachPresenter()
        // bean.code is parsed with toInt, which throws NumberFormatException on a non-numeric
        // value. For example, code "12" with installed version 11 puts the new-version text on the
        // settings row, while 11 or lower leaves the row unchanged. A null bean also leaves it
        // unchanged.
        UpdateChecker.checkUpdateInfo(context as RxAppCompatActivity, object : UpdateCallBack {
            override fun onUpdateCallBack(bean: UpdateBean?) {
                if (bean != null) {
                    val versionUpdate = bean.code.toInt()
                    if (versionUpdate > AppUtils.getAppVersionCode()) {
                        requireView().findViewById<HtCommonLabelItemView>(R.id.ht_set)
                            .applyContentText("有新版本更新")
                    }
                }
            }
        })
    }

    /**
     * Apart from the store row, each click starts an activity with no extras.
     */
    override fun initListeners() {
        requireView().findViewById<LinearLayout>(R.id.layout_qr).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AnkoInternals.internalStartActivity(getThisActivity(), MineQRActivity::class.java, emptyArray())
            }
        })
        requireView().findViewById<LinearLayout>(R.id.layout_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AnkoInternals.internalStartActivity(getThisActivity(), MineProfileActivity::class.java, emptyArray())
            }
        })
        requireView().findViewById<HtCommonLabelItemView>(R.id.ht_store).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The home config is fetched on every click. The PHPSESSID parameter is joined
                // with "&", so the URL from getTrueJfUrl, built with the stored "yid", must
                // already carry a query string.
                TeacherSession.getHomeConfig(childFragmentManager, context as RxAppCompatActivity, object :
                    TeacherSession.TeacherApi.Callback<HomeConfigBean> {
                    override fun data(bean: HomeConfigBean) {
                        WebBrowserActivity.start(
                            getThisActivity(),
                            bean.getTrueJfUrl(SPUtils.getInstance().getString("yid")) + "&PHPSESSID=" + CookieUtils.getPhpSessionId(),
                            "",
                            false
                        )
                    }

                    // Errors are ignored, so a failed config fetch leaves the click with no
                    // visible effect.
                    override fun error(apiError: ApiErrorCode) {}
                })
            }
        })
        requireView().findViewById<HtCommonLabelItemView>(R.id.ht_collect).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AnkoInternals.internalStartActivity(getThisActivity(), MineCollectActivity::class.java, emptyArray())
            }
        })
        requireView().findViewById<HtCommonLabelItemView>(R.id.ht_set).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AnkoInternals.internalStartActivity(getThisActivity(), MineSettingActivity::class.java, emptyArray())
            }
        })
    }

    /**
     * The top padding equals the status-bar height, which pushes the QR layout's content below the
     * status bar. It is applied only on Lollipop and later.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val statusBarHeight: Int = BarUtils.getStatusBarHeight()
            //设置二维码子布局的padding
            requireView().findViewById<LinearLayout>(R.id.layout_qr).setPadding(0, statusBarHeight, 0, 0)
        }
        // SPUtils returns an empty string when SCHOOL_NAME has not been stored, which leaves the
        // label blank.
        requireView().findViewById<TextView>(R.id.tv_info).text = SPUtils.getInstance().getString("SCHOOL_NAME")
        //初始化各个view
        requireView().findViewById<HtCommonLabelItemView>(R.id.ht_collect).canInput(false).applyContentText("")
            .applyIntroText("我的收藏").setLeftIcon(R.drawable.mine_icon_collected).showLine(false).showRight(true)
        requireView().findViewById<HtCommonLabelItemView>(R.id.ht_store).canInput(false).applyContentText("")
            .applyIntroText("积分商城").setLeftIcon(R.drawable.mine_icon_store).showLine(false).showRight(true)
        requireView().findViewById<HtCommonLabelItemView>(R.id.ht_set).canInput(false).applyContentText("")
            .applyIntroText("设置").setLeftIcon(R.drawable.mine_icon_set).showLine(false).showRight(true)
        // Both cards get the same shadow colours.
        CardViewStyler.setCardShadowColor(
            requireView().findViewById<CardView>(R.id.card_view),
            ColorUtils.getColor(R.color.color_0A000000),
            ColorUtils.getColor(R.color.transparent)
        )
        CardViewStyler.setCardShadowColor(
            requireView().findViewById<CardView>(R.id.card_view_2),
            ColorUtils.getColor(R.color.color_0A000000),
            ColorUtils.getColor(R.color.transparent)
        )
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Only asks the presenter to check the open status, using the activity cast to
     * RxAppCompatActivity.
     */
    private fun attachPresenter() {
        presenter.checkOpenStatus(getThisActivity() as RxAppCompatActivity)
    }

    /**
     * On success it stores the bean, then shows the nickname and loads the avatar, with
     * head_default as the fallback image. On error nothing changes, so the name and avatar from
     * any earlier load stay on screen.
     */
    private fun loadProfile() {
        TeacherSession.getProfile(
            childFragmentManager,
            activity as RxAppCompatActivity,
            object : TeacherSession.TeacherApi.Callback<ProfileBean> {
                override fun data(bean: ProfileBean) {
                    mProfile = bean
                    requireView().findViewById<TextView>(R.id.tv_name).text = bean.nickname
                    ImageLoader.loadImage(requireView().findViewById<ImageView>(R.id.iv_head), bean.head_url, R.drawable.head_default)
                }

                override fun error(apiError: ApiErrorCode) {

                }
            })
    }
}
