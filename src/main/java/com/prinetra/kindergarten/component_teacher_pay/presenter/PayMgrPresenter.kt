/*
 * Loads one page of payment-management entries using the filters held by PayHomeActivity.
 * loadPayMgr gathers the activity's classes, students, type selector and time condition, joins the
 * ids, and sends them with the page counter to getPayManage. The counter lives in the presenter
 * between calls: isFirstPage true resets it to 1, and each later call asks for the next page.
 * Unlike the record loader, the view gets only the list, without being told whether it is a first
 * page.
 */
package com.prinetra.kindergarten.component_teacher_pay.presenter

import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_teacher_pay.R
import com.prinetra.kindergarten.component_teacher_pay.activity.PayHomeActivity
import com.prinetra.kindergarten.component_teacher_pay.bean.PayMgr
import com.prinetra.kindergarten.component_teacher_pay.view.PayMgrView
import com.prinetra.kindergarten.morningcheck.api.PayApi
import app.config2.AuthUploadHelper
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class PayMgrPresenter : BasePresenter<PayMgrView>() {
    private val firstPage = 1
    /**
     * Holds 0 before any load, so a first call with isFirstPage false also asks for page 1.
     */
    private var pageIndex = firstPage - 1

    fun loadPayMgr(context: RxAppCompatActivity, id: String, isFirstPage: Boolean) {
        // remember the requested page so the next call loads the following one
        pageIndex = if (isFirstPage) firstPage else pageIndex + 1

        // Throws ClassCastException unless the caller passes a PayHomeActivity.
        val currentActivity = context as PayHomeActivity
        // The ids of all classes and students on the activity are gathered, with null allowed, and
        // then joined by AuthUploadHelper before sending.
        val classGuidList = mutableListOf<String?>()
        currentActivity.classBeans.forEach {
            classGuidList.add(it.class_guid)
        }
        val selectedClassGuids = classGuidList
        val studentHidList = mutableListOf<String?>()
        currentActivity.studentInfos.forEach {
            studentHidList.add(it.hid)
        }
        val selectedStudentHids = studentHidList

        RxHttpUtils.createApi(PayApi::class.java)
            .getPayManageList(SPUtils.getInstance().getString("yid"),
                AuthUploadHelper.instance.joinWithComma(selectedClassGuids),
                AuthUploadHelper.instance.joinWithComma(selectedStudentHids),
                id, currentActivity.selectedSimpleTypeSelector.value,
                currentActivity.conditionTime.startDateString,
                currentActivity.conditionTime.endDateString,
                currentActivity.conditionTime.typeValue,
                currentActivity.conditionTime.typeFlag, pageIndex)
            .compose(Transformer.switchSchedulers(context))
            .subscribe(object : ProgressDataObserver<List<PayMgr>>(context) {
                override fun onSuccess(`object`: List<PayMgr>?) {
                    if (`object` != null) {
                        view.onSuccess(`object`)
                    } else {
                        view.onFail(context.getString(R.string.json_error))
                    }
                }

                override fun onError(code: Int, message: String) {
                    view.onFail(message)
                }
            })
    }
}
