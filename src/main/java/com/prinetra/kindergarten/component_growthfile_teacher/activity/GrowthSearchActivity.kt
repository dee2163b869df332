/*
 * Reuses the growth-file list screen as a name search: the toolbar is dropped, the search view is
 * shown, and the list is fetched only after the user submits a word. The inherited initData is
 * gated by skipNextInit, so the first call does nothing; after that, each new search word is
 * stored in keyword and initData is called again to reload.
 */
package com.prinetra.kindergarten.component_growthfile_teacher.activity

import android.os.Bundle
import android.view.View
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.search.SearchView
import com.prinetra.kindergarten.component_growthfile_teacher.R

class GrowthSearchActivity : GrowthListActivity() {
    //首次 initData() 不加载，等搜索后再加载
    private var skipNextInit = true
    var preWord: String = ""
    override fun initData() {
        if (skipNextInit) {
            skipNextInit = false
        } else {
            super.initData()
        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? = null
    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        findViewById<SearchView>(R.id.search_view).visibility = View.VISIBLE
        findViewById<SearchView>(R.id.search_view).setCustomHint("输入姓名搜索")
        findViewById<SearchView>(R.id.search_view).searchListener = object : SearchView.SearchListener {
            override fun onSearch(sequence: CharSequence) {
                preWord = sequence.toString()
                // Searching the same word twice sends no second request; a changed word becomes
                // the list's keyword before the reload.
                if (preWord != keyword) {
                    keyword = preWord
                    mPage = 1
                    initData()
                }
            }

            override fun onCancel() {
                finishPost()
            }
        }
    }
}
