/*
 * Drives the notice list: paged, filtered loading, auditing, deleting, fetching unread notices and
 * marking one as read. Each method builds a NoticeApi call, switches schedulers against the given
 * activity and reports to NoticeListView. Only list loading keeps state. currentPage records the
 * last page that returned items, so that the next non-first load asks for the page after it.
 */
package com.prinetra.kindergarten.component_notice_teacher.presenter

import app.config2.AuthUploadHelper
import com.blankj.utilcode.util.SPUtils
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.interfaces.ISimpleTypeSelector
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.component_notice_teacher.api.NoticeApi
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeListBean
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeListView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class NoticeListPresenter: BasePresenter<NoticeListView>() {
    /**
     * Pages are counted from 1, so currentPage starts at 0 to mean that no page has loaded yet.
     */
    private val firstPage = 1
    private var currentPage = firstPage - 1

    /**
     * The selected classes and teachers are reduced to their class_guid and hid values and joined
     * with commas. For example, with currentPage 2 and isFitstPage false, page 3 is requested,
     * while a first-page load always asks for 1.
     */
    fun loadNoticeList(activity: RxAppCompatActivity, isProgress: Boolean, dateRangeConfig: DateRangeConfig, stateFilter: ISimpleTypeSelector, selectedClass: List<ClassBean>, selectedTeachers:List<StudentInfo>, keyword: String, isFitstPage: Boolean) {
        val classGuids = arrayListOf<String>()
        selectedClass.forEach {
            classGuids.add(it.class_guid)
        }
        val idList = arrayListOf<String>()
        selectedTeachers.forEach {
            idList.add(it.hid)
        }
        RxHttpUtils.createApi(NoticeApi::class.java).getNoticeList(
            SPUtils.getInstance().getString("yid"),
            dateRangeConfig.startDateString,
            dateRangeConfig.endDateString,
            stateFilter.value,
            AuthUploadHelper.joinWithComma(classGuids),
            keyword,
            if (isFitstPage) firstPage else currentPage + 1,
            AuthUploadHelper.joinWithComma(idList),
            dateRangeConfig.typeValue
            )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object: ProgressDataObserver<OfficeListBean>(activity, isProgress, !isProgress){
                // currentPage moves only when the page has items: a first load sets it to 1 and a
                // later load adds one. An empty page leaves it unchanged, so the next load asks
                // for the same page again. The view receives every result, empty or not.
                override fun onSuccess(t: OfficeListBean?) {
                    if (t!!.info!!.isNotEmpty()) {
                        if (isFitstPage) {
                            currentPage = firstPage
                        } else {
                            currentPage++
                        }
                    }
                    view.onListLoaded(isFitstPage, t)
                }

                // A failure leaves currentPage unchanged, so a retry requests the same page.
                override fun onError(errorCode: Int, errorMsg: String) {
                    view.onListFailure()
                }
            })
    }

    /**
     * Approval sends status "2" and rejection sends "3". On success the view gets back the notice
     * id and the decision, and onError makes no view call.
     */
    fun auditNotice(activity: RxAppCompatActivity, noticeId: String?, isPass: Boolean){
        RxHttpUtils.createApi(NoticeApi::class.java).setNoticeStatus(SPUtils.getInstance().getString("yid"), noticeId, if (isPass) "2" else "3")
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<Void>(activity){
                override fun onSuccess(t: Void?) {
                    view.onAuditSuccess(noticeId, isPass)
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                }

                override fun showSuccess(): Boolean {
                    return true
                }

            })
    }

    /**
     * Deletes by guid and, on success, reports the same guid to the view so it can drop that
     * entry. A failure makes no view call.
     */
    fun deleteNotice(activity: RxAppCompatActivity, guid: String?){
        RxHttpUtils.createApi(NoticeApi::class.java).deleteNotice(SPUtils.getInstance().getString("yid"), guid)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<Void>(activity){
                override fun onSuccess(t: Void?) {
                    view.onDeleteSuccess(guid)
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                }

                override fun showSuccess(): Boolean {
                    return true
                }
            })
    }

    /**
     * Marks all notices read (type "1"); the Void body is ignored, so only completion reaches the
     * view.
     */
    fun loadUnreadNotices(activity: RxAppCompatActivity){
        RxHttpUtils.createApi(NoticeApi::class.java).noticeSetAllRead("1")
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<Void>(activity){
                override fun onSuccess(t: Void?) {
                    view.onLoadComplete()
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                }

                override fun showSuccess(): Boolean {
                    return true
                }
            })
    }

    /**
     * VoidObserver's callbacks are empty, so the view hears nothing whether marking the notice as
     * read succeeds or fails.
     */
    fun readNotice(activity: RxAppCompatActivity,noticeId: String?){
        RxHttpUtils.createApi(NoticeApi::class.java).noticeSetRead("1", noticeId)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(VoidObserver(activity, activity))
    }
}
