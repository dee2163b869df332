/*
 * Shows the passenger list of one bus, identified by the extras that start puts into the Intent.
 * The activity implements PassengerQueryParams, so it answers the car-id and select-key queries
 * from the intent. The title is built from the car number, and a search icon opens
 * BusPassengerListSearchActivity for the same car.
 */
package com.prinetra.kindergarten.component_bus_teacher.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_bus_teacher.R
import com.prinetra.kindergarten.component_bus_teacher.params.PassengerQueryParams
import com.prinetra.kindergarten.component_bus_teacher.fragment.PassengerListFragment
import com.prinetra.kindergarten.component_bus_teacher.presenter.PassengerPresenter
import com.prinetra.kindergarten.component_bus_teacher.view.BusPassengerView
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil

class BusPassengerListActivity : TeacherMvpActivity<BusPassengerView, PassengerPresenter>(), BusPassengerView, PassengerQueryParams {
    override fun getSelectKey(): String {
        return ""
    }

    override fun getCarId(): String {
        // Falls back to an empty string when the "id" extra is missing, so callers never receive
        // null.
        return intent.getStringExtra("id") ?: ""
    }

    companion object {
        /**
         * The "id" and "DATA" keys must match the reads in getCarId and setToolbar. "DATA" holds
         * the car number used in the title.
         */
        fun start(mContext: Context, carId: String, carNum: String) {
            val intent = Intent(mContext, BusPassengerListActivity::class.java)
            intent.putExtra("id", carId)
            intent.putExtra("DATA", carNum)
            mContext.startActivity(intent)
        }
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.bus_activity_bus_passenger_list
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The fragment's arguments come from PassengerListFragment.newInstance(true). The
        // fragment is passed to FragmentUtil.showFragment together with the layout_frame container.
        FragmentUtil.showFragment(supportFragmentManager, R.id.layout_frame, PassengerListFragment::class.java, PassengerListFragment.newInstance(true),null)
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("${intent.getStringExtra("DATA")}-乘车名单")
            .addRightImage(R.drawable.nav_icon_search, View.OnClickListener {
                // The search screen receives only the car id. The car number is not passed on.
                BusPassengerListSearchActivity.start(this, getCarId())
            })
    }

    override fun initPresenter(): PassengerPresenter {
        return PassengerPresenter()
    }
}
