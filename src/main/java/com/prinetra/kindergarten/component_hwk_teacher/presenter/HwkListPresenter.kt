/*
 * Drives the homework list: paged, filtered loading, audit, delete, mark-all-read and a silent
 * read mark, each one HwkApi request answered through an observer that calls HwkListView. Only
 * loadList keeps state: currentPage, the last page that came back with items. A refresh always
 * asks for firstPage and resets the counter to it when items arrive. A load-more asks for
 * currentPage + 1 and advances only when that page had items; errors and empty pages leave the
 * counter unchanged, so the next call asks for the same page.
 */
package com.prinetra.kindergarten.component_hwk_teacher.presenter

import app.config2.AuthUploadHelper
import com.blankj.utilcode.util.SPUtils
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.interfaces.ISimpleTypeSelector
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkListBean
import com.prinetra.kindergarten.component_hwk_teacher.api.HwkApi
import com.prinetra.kindergarten.component_hwk_teacher.view.HwkListView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class HwkListPresenter : BasePresenter<HwkListView>() {
    private val firstPage = 1
    /**
     * Starts one below firstPage, at 0, so a load-more before any refresh still requests page 1.
     */
    private var currentPage = firstPage - 1

    /**
     * @param isRefresh 是否是刷新
     */
    fun loadList(
        activity: RxAppCompatActivity,
        showLoading: Boolean,
        dateRange: DateRangeConfig,
        type: ISimpleTypeSelector,
        classList: List<ClassBean>,
        studentList: List<StudentInfo>,
        curQuery: String?,
        isRefresh: Boolean
    ) {
        // The class and student filters are reduced to their class_guid and hid values and sent as
        // comma-joined strings through AuthUploadHelper.joinWithComma.
        val classGuids = arrayListOf<String>()
        classList.forEach {
            classGuids.add(it.class_guid)
        }
        val studentHids = arrayListOf<String>()
        studentList.forEach {
            studentHids.add(it.hid)
        }
        RxHttpUtils.createApi(HwkApi::class.java)
            .getHwkList(
                SPUtils.getInstance().getString("yid"),
                dateRange.startDateString,
                dateRange.endDateString,
                type.value,
                AuthUploadHelper.instance.joinWithComma(classGuids),
                curQuery,
                if (isRefresh) firstPage else currentPage + 1,
                AuthUploadHelper.instance.joinWithComma(studentHids),
                dateRange.typeValue
            )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object :
                ProgressDataObserver<HwkListBean>(activity, showLoading, !showLoading) {
                override fun onSuccess(hwkListBean: HwkListBean?) {
                    // A null body or null info throws here; an empty info list skips the counter
                    // update but still reaches the view.
                    if (hwkListBean!!.info!!.isNotEmpty()) {
                        if (isRefresh) {
                            currentPage = firstPage
                        } else {
                            currentPage++
                        }
                    }
                    view.onListSuccess(isRefresh, hwkListBean)
                }

                // The page counter is not touched, so a retry requests the same page.
                override fun onError(code: Int, message: String) {
                    view.onListFailure()
                }
            })
    }

    /**
     * A pass sends status "2" to setHwkStatus and a rejection sends "3"; the view gets back the
     * same homeworkId and pass flag.
     */
    fun audit(activity: RxAppCompatActivity, homeworkId: String?, pass: Boolean) {
        RxHttpUtils.createApi(HwkApi::class.java)
            .setHwkStatus(SPUtils.getInstance().getString("yid"), homeworkId, if (pass) "2" else "3")
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object :
                ProgressDataObserver<Void>(activity) {
                override fun showSuccess(): Boolean {
                    return true
                }

                override fun onSuccess(bean: Void?) {
                    view.onAuditSuccess(homeworkId, pass)
                }

                override fun onError(code: Int, message: String) {

                }
            })
    }

    fun deleteHomework(activity: RxAppCompatActivity, homeworkId: String?) {
        RxHttpUtils.createApi(HwkApi::class.java)
            .deleteHwk(SPUtils.getInstance().getString("yid"), homeworkId)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object :
                ProgressDataObserver<Void>(activity) {
                override fun showSuccess(): Boolean {
                    return true
                }

                override fun onSuccess(bean: Void?) {
                    view.onDeleteSuccess(homeworkId)
                }

                override fun onError(code: Int, message: String) {

                }
            })
    }

    fun refresh(activity: RxAppCompatActivity) {
        RxHttpUtils.createApi(HwkApi::class.java)
            .hwkSetAllRead("3")
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object :
                ProgressDataObserver<Void>(activity) {
                override fun showSuccess(): Boolean {
                    return true
                }

                override fun onSuccess(bean: Void?) {
                    view.onActionFailure()
                }

                override fun onError(code: Int, message: String) {

                }
            })
    }

    /**
     * Marks one homework with setRead and ignores the result: SilentVoidObserver drops both
     * success and error, so the view hears nothing. The activity serves as both its activity and
     * its context.
     */
    fun remind(activity: RxAppCompatActivity, homeworkId: String?) {
        RxHttpUtils.createApi(HwkApi::class.java)
            .hwkSetRead("3", homeworkId)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(SilentVoidObserver(activity,activity))
    }
}
