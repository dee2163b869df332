/*
 * Drives the leave-approval list. It loads pages filtered by classes, students, date range, type,
 * approval status and keyword, and it can delete or approve a single entry. Callers fill classes,
 * students, filterView and selectedStatus, then call loadLeaves, which reads them at call time.
 * Between calls the presenter keeps only the page counter. Every request is bound to the given
 * activity through Transformer.switchSchedulers, and each result goes to the matching
 * LeaveManageView callback, with the caller's position passed back unchanged.
 */
package com.prinetra.kindergarten.component_leave_teacher.presenter

import com.blankj.utilcode.util.SPUtils
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.interfaces.ISimpleTypeSelector
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.component_leave_teacher.api.LeaveApi
import com.prinetra.kindergarten.component_leave_teacher.bean.LeaveBean
import com.prinetra.kindergarten.component_leave_teacher.view.LeaveManageView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import app.config2.AuthUploadHelper

class LeaveApprovalPresenter : BasePresenter<LeaveManageView>() {

    private val firstPage = 1
    /**
     * Starts one below firstPage, so a load-more before any refresh asks for page 1; after that it
     * holds the last page that returned rows.
     */
    private var currentPage = firstPage - 1

    var filterView: DateRangeConfig = DateRangeConfig()
    var classes = ArrayList<ClassBean>()
    var students = ArrayList<StudentInfo>()
    var selectedStatus = ISimpleTypeSelector("0", "全部")
    /**
     * The first option is the same object that selectedStatus starts as, so "0" is the default
     * filter; assigning a new selectedStatus later does not change this list.
     */
    val statusOptions: List<ISimpleTypeSelector> = object : ArrayList<ISimpleTypeSelector>() {
        init {
            add(selectedStatus)
            add(ISimpleTypeSelector("1", "未批准"))
            add(ISimpleTypeSelector("2", "已批准"))
        }
    }

    fun loadLeaves(activity: RxAppCompatActivity, refresh: Boolean, keyword: String) {
        // guidList is a set, so repeated class guids or student ybids are sent once; hidList keeps
        // every student's hid in order, duplicates included.
        val guidList: MutableSet<String> = HashSet<String>()
        val hidList: MutableList<String> = ArrayList<String>()
        for (classBean in classes) {
            guidList.add(classBean.class_guid)
        }
        for (student in students) {
            hidList.add(student.hid)
            guidList.add(student.ybid)
        }
        // Page sent is firstPage on refresh, otherwise currentPage + 1; for example, after a
        // refresh that returned rows, currentPage is 1 and the next load-more asks for page 2.
        RxHttpUtils.createApi(LeaveApi::class.java)
            .listAbsences(
                AuthUploadHelper.joinWithComma(hidList),
                if (refresh) firstPage else currentPage + 1,
                filterView.startDateString,
                filterView.endDateString,
                filterView.typeValue,
                selectedStatus.value,
                SPUtils.getInstance().getString("yid"),
                keyword,
                AuthUploadHelper.joinWithComma(guidList)
            )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object: ProgressDataObserver<List<LeaveBean>?>(activity) {
                // A null list from the server reaches the view as an empty one.
                override fun onSuccess(data: List<LeaveBean>?) {
                    // Only advance the page counter when the page returned items
                    if (!data.isNullOrEmpty()) {
                        // Example: a load-more for page 2 that returns rows moves currentPage from
                        // 1 to 2; if page 2 is empty the counter stays 1, and the next load-more
                        // asks for page 2 again.
                        if (refresh) {
                            currentPage = firstPage
                        } else {
                            currentPage++
                        }
                    }
                    // The view gets every successful list, even an empty one, together with the
                    // refresh flag.
                    view.onListSuccess(refresh, data ?: listOf())
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    view.onListFailure()
                }
            })
    }

    /**
     * Deletes by guid through deleteAbsence; no list is held here, so only the view is told which
     * position succeeded.
     */
    fun deleteLeave(activity: RxAppCompatActivity, guid: String, position: Int) {
        RxHttpUtils.createApi(LeaveApi::class.java)
            .deleteAbsence(guid)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<Void?>(activity) {
                override fun onSuccess(data: Void?) {
                    view.onDeleteSuccess(position)
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    view.onDeleteFailure()
                }
            })
    }

    /**
     * Sends the leave's abs_guid with the fixed status "1" and the reviewer's reason; on success
     * the same bean, reason and position are handed back to the view.
     */
    fun approveLeave(activity: RxAppCompatActivity, bean: LeaveBean, reason: String, position: Int) {
        RxHttpUtils.createApi(LeaveApi::class.java)
            .reviewAbsence(bean.abs_guid.toString(),
                "1", reason)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<Void?>(activity) {
                override fun onSuccess(data: Void?) {
                    view.onApproveSuccess(bean, reason, position)
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    view.onApproveFailure()
                }
            })
    }


}
