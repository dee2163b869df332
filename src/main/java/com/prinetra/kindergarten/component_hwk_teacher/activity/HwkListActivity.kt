/*
 * Hosts a HwkListFragment in layout_frame and puts three toolbar actions around it. The add action
 * checks a permission and then opens HwkEditActivity, the search action starts HwkSearchActivity,
 * and the filter action forwards to the hosted fragment. The fragment is placed during initViews.
 * The filter action looks it up again from the same container each time instead of keeping a
 * reference to it. As a SelectKeyProvider, getSelectKey always returns a constant empty string,
 * while HwkSearchActivity returns the typed query.
 */
package com.prinetra.kindergarten.component_hwk_teacher.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import app.account.security.PermissionController

import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_hwk_teacher.R
import com.prinetra.kindergarten.component_hwk_teacher.callback.SelectKeyProvider
import com.prinetra.kindergarten.component_hwk_teacher.view.HwkParentView
import com.prinetra.kindergarten.component_hwk_teacher.list.HwkListFragment
import com.prinetra.kindergarten.component_hwk_teacher.presenter.HwkSubmitPresenter

import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil

class HwkListActivity : TeacherMvpActivity<HwkParentView, HwkSubmitPresenter>(), HwkParentView,
    SelectKeyProvider {
    override fun getCreateViewLayoutId(): Int {
        return com.prinetra.kindergarten.component_hwk_teacher.R.layout.hwk_activity_hwk_list
    }

    override fun initData() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The fragment gets newInstance(true), while the search screen passes false. The filter button
        // below depends on this fragment being in layout_frame.
        FragmentUtil.showFragment(supportFragmentManager, R.id.layout_frame,HwkListFragment::class.java, HwkListFragment.newInstance(true),null)
    }

    override fun initListener() {

    }

    override fun initPresenter(): HwkSubmitPresenter {
      return HwkSubmitPresenter()
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("亲子作业").addRightImage(R.drawable.nav_icon_add, object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Only opens the editor when the teacher may push child homework
                if (PermissionController.qxChildHomeworkPushHomework()) {
                    HwkEditActivity.start(this@HwkListActivity)

                }
            }
        }).addRightImage(R.drawable.nav_icon_search, object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@HwkListActivity, HwkSearchActivity::class.java))
            }
        }).addRightImage(R.drawable.nav_icon_choose, object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The fragment is fetched from layout_frame on every tap. If the result is not a
                // HwkListFragment, the tap does nothing.
                var fragment=FragmentUtil.findFragment(supportFragmentManager,R.id.layout_frame,null);
                if(fragment is HwkListFragment){
                    fragment.showFilterDialog()
                };
            }
        })
    }

    override fun getSelectKey(): String {
    return ""
    }


}
