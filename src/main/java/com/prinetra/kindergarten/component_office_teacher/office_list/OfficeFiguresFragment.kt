/*
 * Shows the figures for the id stored under AppConstants.TONGZHI_ID_KEY as a four-column grid,
 * fetched through OfficeFiguresPresenter. loadData requests them with type "1", and the presenter
 * answers through success, which swaps the list into the adapter that initView attached to
 * rv_main.
 */
package com.prinetra.kindergarten.component_office_teacher.office_list

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import app.config.AppConstants
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.kindergarten.component_office_teacher.R
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeFiguresBean
import com.prinetra.kindergarten.component_office_teacher.adapter.FiguresAdapter
import com.prinetra.kindergarten.component_office_teacher.view.OfficeFiguresView
import com.prinetra.kindergarten.component_office_teacher.office.OfficeFiguresPresenter
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import kotlinx.android.synthetic.main.office_fragment_figures.*

class OfficeFiguresFragment : BaseMvpFragment<OfficeFiguresView, OfficeFiguresPresenter>(),
        OfficeFiguresView {
    // Created with an empty list so initView can attach it before any data arrives.
    var figuresAdapter: FiguresAdapter = FiguresAdapter(ArrayList())

    override fun createPresenter() = OfficeFiguresPresenter()

    override fun onLazyLoad() {
    }

    override fun getLayoutId()=R.layout.office_fragment_figures

    override fun success(list: List<OfficeFiguresBean>?) {
        figuresAdapter.setNewData(list)
    }

    // Without that argument no request is made and the grid stays empty.
    override fun loadData() {
        arguments?.getString(AppConstants.TONGZHI_ID_KEY)?.let {
            presenter.loadFigures(it,"1",mActivity)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        rv_main.layoutManager = GridLayoutManager(activity, 4)
        rv_main.adapter = figuresAdapter
        // Spacing comes from dimen_27 and dimen_34 truncated to whole pixels; activity is
        // force-unwrapped, so this must run while the fragment is attached.
        rv_main.addItemDecoration(SpaceItemDecoration(0,0, activity!!.resources.getDimension(R.dimen.dimen_27).toInt(),activity!!.resources.getDimension(R.dimen.dimen_34).toInt(),null))

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
