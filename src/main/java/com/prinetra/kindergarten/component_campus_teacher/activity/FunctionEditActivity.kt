/*
 * Shows the tool screen with HomeFunctionFragment and acts as its IFunctionOperate backend. It
 * supplies the user's modules, the full module configuration and the defaults, and it routes
 * tapped ops. updateOperate swaps the toolbar between browsing and editing. In edit mode, closing
 * turns edit mode off and reloads the fragment's configuration. "完成" reads the fragment's chosen
 * ops, sends their ids as one comma-separated string, and on success clears the session module
 * cache and asks the fragment to show a save dialog.
 */
package com.prinetra.kindergarten.component_campus_teacher.activity

import android.os.Bundle
import app.account.security.OpRouter
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import com.blankj.utilcode.util.ColorUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.HomeConfigBean
import com.prinetra.kindergarten.common_work.bean.Op
import com.prinetra.kindergarten.common_work.bean.Type
import com.prinetra.kindergarten.common_work.fragment.HomeFunctionFragment
import com.prinetra.kindergarten.common_work.interfaces.IFunctionOperate
import com.prinetra.kindergarten.common_work.interfaces.MsgReceiver
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_campus_teacher.R
import com.prinetra.kindergarten.component_campus_teacher.api.TeacherApi
import com.prinetra.kindergarten.component_campus_teacher.view.CampusTeacherView
import com.prinetra.kindergarten.component_campus_teacher.presenter.CampusTeacherPresenter
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil

class FunctionEditActivity : TeacherMvpActivity<CampusTeacherView, CampusTeacherPresenter>(),
    CampusTeacherView, IFunctionOperate {
    override fun getCreateViewLayoutId(): Int {
        return R.layout.campus_activity_function_edit
    }

    override fun initViews(savedInstanceState: Bundle?) {
        FragmentUtil.showFragment(supportFragmentManager, R.id.layout_frame, HomeFunctionFragment::class.java, null, null)

    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder {
        // The builder passed in is ignored; a new one is built for this activity.
        return HtToolbar.Builder(this)
            .setTitle("全部工具")
            .setTitleTextColor(ColorUtils.getColor(R.color.color_42424D))
            .setTitleIsBold(true)
            .setBackgroundColor(ColorUtils.getColor(R.color.white))
    }

    /**
     * Both branches first remove all left and right toolbar views, so repeated calls replace the
     * buttons instead of adding more.
     */
    override fun updateOperate(toEdit: Boolean) {
        mBaseToolbar.removeAllLeftView()
        mBaseToolbar.removeAllRightView()
        if (toEdit) {
            mBaseToolbar.setTitle("编辑我的工具")
            // Closing saves nothing. It only runs when FragmentUtil.findFragment returns a HomeFunctionFragment, and
            // then sets that fragment's edit mode to false and reloads its function config.
            mBaseToolbar.addLeftImage(R.drawable.nav_icon_close_black) {
                val fragment = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_frame, null)
                if (fragment is HomeFunctionFragment) {
                    fragment.setEditMode(false)
                    fragment.reloadFunctionConfig()
                }
            }
            mBaseToolbar.setSubTextColor(ColorUtils.getColor(R.color.white))
            mBaseToolbar.addRightText(
                "完成",
                R.drawable.shape_rectangle_solid_theme_corner_complete,
                25f,
                13f,
                25f,
                13f
            ) {
                // The same type check applies here: a non-HomeFunctionFragment result means
                // nothing is sent.
                val currentFragment =
                    FragmentUtil.findFragment(supportFragmentManager, R.id.layout_frame, null)
                if (currentFragment is HomeFunctionFragment) {
                    val homeOps = currentFragment.getHomeOps()
                    // The op ids are joined with commas and the trailing comma is dropped. For
                    // example, ids 3, 7 and 12 give "3,7,12", and an empty selection sends an
                    // empty string.
                    val builder = StringBuilder()
                    for (op: Op in homeOps) {
                        builder.append(op.op_id).append(",")
                    }
                    if (builder.isNotEmpty()) {
                        builder.deleteCharAt(builder.length - 1)
                    }
                    RxHttpUtils.createApi(TeacherApi::class.java)
                        .setModule(builder.toString())
                        .compose(Transformer.switchSchedulers(this))
                        .subscribe(object : ProgressDataObserver<Void>(this) {
                            override fun onSuccess(data: Void?) {
                                // The module cache is cleared only after the server accepts the
                                // new list, and then the fragment shows its success dialog.
                                TeacherSession.clearModulesCache()
                                currentFragment.showSaveSuccess()

                            }

                            // On failure nothing is cleared and no dialog is shown; the toolbar
                            // stays in edit mode.
                            override fun onError(code: Int, message: String) {

                            }
                        })
                }
            }
        } else {
            mBaseToolbar.setTitle("全部工具")
            // In browse mode the left button just calls onBackPressed.
            mBaseToolbar.addLeftImage(R.drawable.nav_icon_back_black) { onBackPressed() }
        }

    }

    override fun initPresenter(): CampusTeacherPresenter {
        return CampusTeacherPresenter()
    }

    override fun goAction(op: Op) {
        // OpRouter decides where a tapped op leads, using this activity as the context.
        OpRouter.routeOp(this, op)
    }

    override fun moduleGetting(msgReceiver: MsgReceiver<List<Op>>) {
        // The user's modules come from TeacherSession. The receiver is called only on success,
        // because the error branch does nothing.
        TeacherSession.getUserModules(
            supportFragmentManager, this,
            object : TeacherSession.TeacherApi.Callback<List<Op>> {
                override fun data(t: List<Op>) {
                    msgReceiver.data(t)
                }

                override fun error(error: ApiErrorCode) {
                }

            })
    }

    override fun moduleAll(msgReceiver: MsgReceiver<Pair<List<Type>, List<Op>>>) {
        TeacherSession.getHomeConfig(
            supportFragmentManager,
            this,
            object : TeacherSession.TeacherApi.Callback<HomeConfigBean> {
                override fun data(bean: HomeConfigBean) {
                    // The type and op lists of the home config's module are passed on together as
                    // one Pair.
                    msgReceiver.data(Pair(bean.module.type, bean.module.op))
                }

                override fun error(error: ApiErrorCode) {
                }
            })
    }

    override fun moduleDefault(msgReceiver: MsgReceiver<List<Op>>) {
        RxHttpUtils.createApi(TeacherApi::class.java)
            .getDefaultModule()
            .compose(Transformer.switchSchedulers(this))
            .subscribe(object : ProgressDataObserver<List<Op>>(this) {
                override fun onSuccess(data: List<Op>?) {
                    // A null body is delivered as an empty list, so the receiver always gets a
                    // non-null list on success.
                    msgReceiver.data(data ?: emptyList())
                }

                override fun onError(code: Int, message: String) {
                }

            })
    }
}
