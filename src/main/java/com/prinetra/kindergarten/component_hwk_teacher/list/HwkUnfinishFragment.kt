/*
 * Shows a refreshable list of students for one id and lets a tap on a student open a contact
 * dialog. From that dialog, the student can be messaged directly. The id arrives in the arguments
 * built by createArgs. Every load runs through the refresh listener: loadData triggers it, and
 * the listener asks the presenter to load. The presenter answers through onListSuccess or
 * onListFailure, which fill the adapter and close the refresh state.
 */
package com.prinetra.kindergarten.component_hwk_teacher.list

import android.os.Bundle

import app.selectclass.adapter.ClassSelectPage
import app.component.ComponentLinks
import app.account.security.PermissionController

import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.interfaces.AnyCallBack
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.widget.dialog.ContactDialog
import com.prinetra.kindergarten.component_hwk_teacher.R
import com.prinetra.kindergarten.component_hwk_teacher.presenter.StudentListPresenter
import com.prinetra.kindergarten.component_hwk_teacher.view.StudentListView
import com.lxj.xpopup.XPopup
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.lxj.xpopup.enums.PopupAnimation

import kotlinx.android.synthetic.main.hwk_fragment_hwk_unfinish.*

class HwkUnfinishFragment : BaseMvpFragment<StudentListView, StudentListPresenter>(), StudentListView {
    companion object {
        /**
         * The "id" key must match the key the refresh listener reads; a null id is stored as is.
         */
        fun createArgs(id: String?): Bundle {
            val bundle = Bundle()
            bundle.putString("id", id)
            return bundle
        }
    }

    override fun createPresenter() = StudentListPresenter()

    override fun getLayoutId() = R.layout.hwk_fragment_hwk_unfinish

    override fun onListFailure() {
        // Passes whether the adapter holds no rows; rows from an earlier success are still in it
        // here.
        layout_refresh.finishFailure(rv_data, layout_empty, rv_data.adapter!!.itemCount == 0, false)
    }

    override fun onListSuccess(list: List<StudentInfo>) {
        rv_data.adapter.apply {
            // This cast throws if the list was set up with a different adapter type.
            this as CommonAdapter
            commonAdapterBeans.clear()
            // Each bean's value is read back as StudentInfo by the tap handler, at the tapped
            // position.
            commonAdapterBeans.addAll(GroupItem.buildListDefault(list))
            notifyDataSetChanged()
        }
        // Passes two emptiness flags: the adapter count after replacement, and the incoming list.
        layout_refresh.finishSuccess(rv_data, layout_empty, rv_data.adapter!!.itemCount == 0, list.isEmpty(), false)
    }

    override fun loadData() {
        layout_refresh.autoRefresh()
    }

    override fun initListeners() {
        layout_refresh.setOnRefreshListener {
            // Without permission the list is cleared through the success path, so the refresh
            // still finishes and the empty view shows.
            if (PermissionController.qxChildHomeworkIsNotCompleted())
                // Throws if the fragment was created without arguments, so build it with
                // createArgs.
                presenter.loadStudents(this, arguments!!.getString("id"))
            else
                onListSuccess(emptyList())
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        ClassSelectPage.setup(rv_data, back = object : AnyCallBack {
            override fun onCallBack(data: Any?) {
                // Only Int payloads are used, as positions into commonAdapterBeans; other payloads
                // are ignored.
                if (data is Int) {
                    (rv_data.adapter as CommonAdapter).let {
                        val bean = it.commonAdapterBeans[data]
                        (bean.value as StudentInfo).let { student ->
                            ContactDialog(context!!, student.phone, student.hid).apply {
                                // The conversation is built from the tapped student's head, name,
                                // hid, sex and is_gd_str fields.
                                adapterClick = OnAdapterClickListener {
                                    ComponentRunner.execute(
                                            ComponentLinks.MessageTalking(false, IMUserInfo(student.head, student.name, student.hid, student.sex, null, null, null, "0", student.is_gd_str())),
                                            this@HwkUnfinishFragment.context!!,
                                            null
                                    )
                                }
                            }
                        }.let {
                            XPopup.Builder(context)
                                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                    .asCustom(it)
                                    .show()
                        }
                    }
                }
            }
        })
    }

    // Adds nothing beyond the base class teardown.
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
