/*
 * Shows a search box above a HwkListFragment and exposes the typed query through getSelectKey.
 * Submitting a non-empty query stores it in key and then asks the fragment in layout_frame to
 * reload. Cancelling the search box ends the screen through finishPost. The toolbar builder is not
 * used, and the presenter is HwkPlaceholderPresenter.
 */
package com.prinetra.kindergarten.component_hwk_teacher.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.search.SearchView
import com.prinetra.kindergarten.component_hwk_teacher.R
import com.prinetra.kindergarten.component_hwk_teacher.callback.SelectKeyProvider
import com.prinetra.kindergarten.component_hwk_teacher.view.HwkBaseView
import com.prinetra.kindergarten.component_hwk_teacher.list.HwkListFragment
import com.prinetra.kindergarten.component_hwk_teacher.presenter.HwkPlaceholderPresenter

import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil

import kotlinx.android.synthetic.main.hwk_activity_hwk_search.*

class HwkSearchActivity : TeacherMvpActivity<HwkBaseView, HwkPlaceholderPresenter>(), HwkBaseView,
    SelectKeyProvider {
    // Holds the current search query. It starts empty and only a non-empty submission overwrites
    // it, so submitting an empty box keeps the previous query.
    var key = ""
    override fun getCreateViewLayoutId(): Int {
        return R.layout.hwk_activity_hwk_search;
    }

    override fun getSelectKey(): String {
        return key
    }

    override fun initData() {


    }

    override fun initViews(savedInstanceState: Bundle?) {
        search_view.visibility = View.VISIBLE
        search_view.setCustomHint("搜索标题或内容")
        search_view.searchListener = object : SearchView.SearchListener {
            override fun onCancel() {
                finishPost()
            }

            override fun onSearch(sequence: CharSequence) {
                LogUtils.d("c===" + sequence.toString());
                // The key is assigned before reloadIfNeeded runs, so getSelectKey already returns
                // the new query at that point. An empty submission changes neither key nor the
                // list.
                if (!TextUtils.isEmpty(sequence.toString())) {
                    key = sequence.toString();
                    val fragment = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_frame, null)
                    if (fragment is HwkListFragment) {
                        fragment.reloadIfNeeded();
                    };
                }
            }

        };
        // The fragment gets newInstance(false), the opposite flag from the one HwkListActivity passes.
        FragmentUtil.showFragment(
            supportFragmentManager,
            R.id.layout_frame,
            HwkListFragment::class.java,
            HwkListFragment.newInstance(false),
            null
        )
    }

    override fun initListener() {

    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return null;
    }

    override fun initPresenter(): HwkPlaceholderPresenter {
        return HwkPlaceholderPresenter();
    }


}
