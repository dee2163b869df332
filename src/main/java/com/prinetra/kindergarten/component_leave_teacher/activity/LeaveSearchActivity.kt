/*
 * Reuses the leave list as a search screen. It hides the toolbar's operate bar, shows the search
 * view, and loads data only after the user enters a keyword.
 */
package com.prinetra.kindergarten.component_leave_teacher.activity

import android.os.Bundle
import android.view.View
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.search.SearchView
import kotlinx.android.synthetic.main.activity_leave_list.*

class LeaveSearchActivity : LeaveListActivity() {

    // The first initData call, made during startup, is skipped so that nothing loads before a
    // search. Later calls refresh normally.
    var isFirst = true  //第一次进来，不自动加载数据
    var preWord: String = ""

    override fun initData() {
        if (isFirst) {
            isFirst = false
            return
        }
        super.initData()

    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        controlOperate(false)
        search_view.visibility = View.VISIBLE
        search_view.setCustomHint("输入学生姓名搜索")
        search_view.searchListener = object : SearchView.SearchListener {
            override fun onCancel() {
                finishPost()
            }

            override fun onSearch(sequence: CharSequence) {
                preWord = sequence.toString()
                // Searching the same text twice does not reload; for example, submitting "Li"
                // again after "Li" does nothing.
                if (preWord != keyword) {
                    keyword = preWord
                    initData()
                }
            }

        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return null
    }


}
