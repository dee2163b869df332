/*
 * Hosts a PassengerListFragment in R.id.layout_frame and acts as its PassengerQueryParams, giving
 * the fragment the car id from the "id" extra and the current search key. A search with text
 * stores it in key and then asks the shown fragment to refresh, so the fragment reads the new
 * value through getSelectKey. key must be set before refreshList is called. Cancelling the search
 * view finishes the screen.
 */
package com.prinetra.kindergarten.component_bus_teacher.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.search.SearchView
import com.prinetra.kindergarten.component_bus_teacher.R
import com.prinetra.kindergarten.component_bus_teacher.params.PassengerQueryParams
import com.prinetra.kindergarten.component_bus_teacher.fragment.PassengerListFragment
import com.prinetra.kindergarten.component_bus_teacher.presenter.BusPresenter
import com.prinetra.kindergarten.component_bus_teacher.view.BusView
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil

class BusPassengerListSearchActivity : TeacherMvpActivity<BusView, BusPresenter>(), BusView, PassengerQueryParams {
    /**
     * Falls back to an empty string when the activity was started without the "id" extra, which
     * start always supplies.
     */
    override fun getCarId(): String = intent.getStringExtra("id") ?: ""

    /**
     * Starts empty, so the first list load uses an empty key; only non-empty searches change it,
     * so clearing the text keeps the last key.
     */
    var key = ""
    override fun getSelectKey(): String = key

    companion object {
        fun start(context: Context, id: String) {
            Intent(context, BusPassengerListSearchActivity::class.java).let {
                it.putExtra("id", id)
                context.startActivity(it)
            }
        }
    }

    override fun getCreateViewLayoutId(): Int = R.layout.bus_activity_bus_passenger_list_search
    override fun initPresenter(): BusPresenter = BusPresenter()

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return null
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<SearchView>(R.id.search_view).visibility = View.VISIBLE
        findViewById<SearchView>(R.id.search_view).setCustomHint("输入班级或姓名搜索")
        findViewById<SearchView>(R.id.search_view).searchListener = object : SearchView.SearchListener {
            override fun onSearch(content: CharSequence) {
                LogUtils.d("c===$content")
                // Empty input is ignored, leaving both key and the list as they were.
                if (!TextUtils.isEmpty(content.toString())) {
                    key = content.toString()
                    // The type check skips the refresh when the frame holds no
                    // PassengerListFragment.
                    val fragment = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_frame, null)
                    if (fragment is PassengerListFragment) {
                        fragment.refreshList()
                    }
                }
            }

            override fun onCancel() {
                finishPost()
            }

        }
        // The fragment is added after the listener is set, so any search made once the screen is
        // shown finds it in the frame.
        FragmentUtil.showFragment(supportFragmentManager, R.id.layout_frame, PassengerListFragment::class.java, PassengerListFragment.newInstance(false), null)
    }

}
