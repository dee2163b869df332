/*
 * Provides a search screen over attendance lists, where the "status" extra decides whether a
 * checked-list or an unchecked-list fragment fills layout_frame. Each non-empty query is stored in
 * key, and the hosted fragment is then told to reload so it can read the new key through
 * getSelectKey. Cancelling the search finishes the screen.
 */
package com.prinetra.kindergarten.component_check_teacher.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.search.SearchView
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.detail.CheckListFragment
import com.prinetra.kindergarten.component_check_teacher.detail.UncheckListFragment
import com.prinetra.kindergarten.component_check_teacher.presenter.CheckClassPresenter
import com.prinetra.kindergarten.component_check_teacher.callback.SelectKeyProvider
import com.prinetra.kindergarten.component_check_teacher.view.CheckDetailView
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil

class CheckSearchActivity :
    TeacherMvpActivity<CheckDetailView, CheckClassPresenter>(), CheckDetailView, SelectKeyProvider {
    override fun getCreateViewLayoutId(): Int {
        return R.layout.check_activity_check_search
    }

    override fun initData() {
    }

    override fun initListener() {

    }

    companion object {
        /**
         * Passing true shows CheckListFragment and false shows UncheckListFragment.
         */
        fun launch(context: Context, status: Boolean) {
            context.startActivity(Intent(context, CheckSearchActivity::class.java).apply {
                this.putExtra("status", status)
            })
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A missing extra yields false, so the unchecked list is shown; the field's initial true
        // is always overwritten here.
        status = intent.getBooleanExtra("status", false)
        findViewById<SearchView>(R.id.search_view).visibility = View.VISIBLE
        findViewById<SearchView>(R.id.search_view).setCustomHint("输入关键字进行搜索")
        findViewById<SearchView>(R.id.search_view).searchListener = object : SearchView.SearchListener {
            override fun onCancel() {
                finishPost()
            }

            override fun onSearch(text: CharSequence) {
                LogUtils.d("c===" + text.toString())
                // Empty queries are ignored, leaving the previous key and the current list
                // unchanged.
                if (!TextUtils.isEmpty(text.toString())) {
                    // The key must be stored before the reload below, because the fragment pulls
                    // it back through getSelectKey.
                    key = text.toString()

                    // Only the fragment type actually in the frame is refreshed, each through its
                    // own reload method.
                    var statisticsFragment =
                        FragmentUtil.findFragment(supportFragmentManager, R.id.layout_frame, null)
                    if (statisticsFragment is CheckListFragment) {
                        statisticsFragment.refreshList()
                    } else if (statisticsFragment is UncheckListFragment) {
                        statisticsFragment.reload()
                    }


                }
            }
        }
        if (status)
            FragmentUtil.showFragment(
                supportFragmentManager,
                R.id.layout_frame,
                CheckListFragment::class.java,
                CheckListFragment.newInstance(false, arrayListOf()),
                null)
        else {
            FragmentUtil.showFragment(
                supportFragmentManager,
                R.id.layout_frame,
                UncheckListFragment::class.java,
                UncheckListFragment.createArguments(false),
                null)
        }

    }

    /**
     * Stays empty until the first non-empty search.
     */
    var key = ""

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return null
    }

    override fun initPresenter(): CheckClassPresenter {
        return CheckClassPresenter()
    }

    private var status = true

    override fun getSelectKey(): String {
        return key
    }

}
