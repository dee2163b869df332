/*
 * Pages through teacher leave records and lets the caller cancel or approve one. Unlike the
 * approval list, the filter arrives as a DateRangeConfig argument on every loadLeaves call, so the
 * presenter stores nothing but its page counter. Requests carry the stored "yid" where the API
 * takes it and are bound to the activity through Transformer.switchSchedulers. Results are
 * reported to a LeaveApproveView.
 */
package com.prinetra.kindergarten.component_leave_teacher.presenter

import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.component_leave_teacher.api.LeaveApi
import com.prinetra.kindergarten.component_leave_teacher.bean.LeaveBean
import com.prinetra.kindergarten.component_leave_teacher.view.LeaveApproveView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class LeaveReviewPresenter : BasePresenter<LeaveApproveView>() {

    private val firstPage = 1
    /**
     * Below firstPage at start, so a first load-more asks for page 1; this counter belongs to this
     * presenter instance alone.
     */
    private var currentPage = firstPage - 1

    fun loadLeaves(
        activity: RxAppCompatActivity,
        refresh: Boolean,
        filterParams: DateRangeConfig,
        keyword: String,
        type: Int
    ) {
        // The filter's type flag, type value and both date strings are all read from filterParams
        // at call time; refresh always requests firstPage, otherwise currentPage + 1.
        RxHttpUtils.createApi(LeaveApi::class.java)
            .listTeacherLeaves(
                SPUtils.getInstance().getString("yid"),
                if (refresh) firstPage else currentPage + 1,
                filterParams.typeFlag,
                filterParams.startDateString,
                filterParams.endDateString,
                filterParams.typeValue,
                keyword,
                type
            )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object: ProgressDataObserver<List<LeaveBean>?>(activity) {
                // A null list reaches the view as an empty one. Example: a refresh with
                // rows sets currentPage to 1, and a later load-more asks for page 2 and moves the
                // counter to 2 only if rows come back.
                override fun onSuccess(data: List<LeaveBean>?) {
                    // Only advance the page counter when the page returned items
                    if (!data.isNullOrEmpty()) {
                        if (refresh) {
                            currentPage = firstPage
                        } else {
                            currentPage++
                        }
                    }
                    view.onListSuccess(refresh, data ?: listOf())
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    view.onListFailure()
                }
            })
    }

    /**
     * Calls cancelLeave with the guid; on success the view is told the position.
     */
    fun deleteLeave(activity: RxAppCompatActivity, guid: String, position: Int) {
        RxHttpUtils.createApi(LeaveApi::class.java)
            .cancelLeave(guid)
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
     * Approves with the fixed status "1" and a reason; on success only the bean and the position
     * go back to the view, not the reason.
     */
    fun approveLeave(activity: RxAppCompatActivity, bean: LeaveBean, reason: String, position: Int) {
        RxHttpUtils.createApi(LeaveApi::class.java)
            .approveAbsence(bean.abs_guid.toString(),
                "1", reason)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<Void?>(activity) {
                override fun onSuccess(data: Void?) {
                    view.onApproveSuccess(bean, position)
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    view.onApproveFailure()
                }
            })
    }


}
