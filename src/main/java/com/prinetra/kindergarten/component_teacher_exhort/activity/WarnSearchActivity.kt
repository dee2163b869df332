/*
 * Turns the warning list screen into a search screen. It hides the layout_class view, shows the
 * search view and returns null from setToolbar. The parent's first refreshData call is swallowed,
 * so nothing loads until the user searches. A search that changes the keyword stores it and calls
 * refreshData(true), and cancelling calls finishPost.
 */
package com.prinetra.kindergarten.component_teacher_exhort.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.search.SearchView
import com.prinetra.kindergarten.component_teacher_exhort.R

class WarnSearchActivity : WarnListActivity() {
    var preWord = ""
    private var skipFirstRefresh = true

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        val view: View = findViewById<RelativeLayout>(R.id.layout_class)
        view.visibility = View.GONE
        val searchView: SearchView = findViewById(R.id.search_view)
        searchView.visibility = View.VISIBLE
        searchView.setCustomHint("输入姓名搜索")
        searchView.searchListener = object : SearchView.SearchListener {
            override fun onCancel() {
                finishPost()
            }

            override fun onSearch(sequence: CharSequence) {
                preWord = sequence.toString()
                // Searching the same word again is ignored, so a repeated search sends no
                // duplicate refresh.
                if (preWord != keyword) {
                    keyword = preWord
                    refreshData(true)
                }
            }

        }
    }

    // The first refresh triggered by the parent is skipped until a search is made
    override fun refreshData(refresh: Boolean) {
        // The flag is cleared on the first call whatever triggered it, so only that one call is
        // dropped and every later refresh reaches the parent.
        if (skipFirstRefresh) {
            skipFirstRefresh = false
            return
        }
        super.refreshData(refresh)
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return null
    }
}
