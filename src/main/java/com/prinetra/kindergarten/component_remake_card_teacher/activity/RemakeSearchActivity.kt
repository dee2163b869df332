/*
 * Search variant of RemakeCardActivity: it shows the search view and reloads the parent's data
 * only when a new keyword is entered. The first initData call is skipped, so nothing loads before
 * the first search; later calls go to the parent's loading.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.activity

import android.os.Bundle
import android.view.View
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.search.SearchView
import com.prinetra.kindergarten.component_remake_card_teacher.R

class RemakeSearchActivity : RemakeCardActivity() {

    var preWord: String = ""

    var isFirst = true
    override fun initData() {
        if (isFirst) {
            isFirst = false
            return
        }
        super.initData()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        val searchView = findViewById<SearchView>(R.id.search_view)
        searchView.setVisibility(View.VISIBLE)
        searchView.setCustomHint("输入班级或姓名搜索")
        searchView.searchListener = object : SearchView.SearchListener {
            override fun onCancel() {
                finishPost()
            }

            override fun onSearch(sequence: CharSequence) {
                preWord = sequence.toString()
                // Submitting the same text again does nothing, because it is compared with the
                // current keyword before reloading.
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
