/*
 * Loads one page of payment records, filtered by the state held in PayHomeActivity. loadRecords
 * reads the selected classes, students, type selector and time condition straight from that
 * activity. It joins the ids and sends them, together with the page number, to getPayRecords. The
 * page counter persists in the presenter between calls, so isFirstPage true resets it, and the
 * same flag is passed back with the results.
 */
package com.prinetra.kindergarten.component_teacher_pay.presenter

import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_teacher_pay.R
import com.prinetra.kindergarten.component_teacher_pay.activity.PayHomeActivity
import com.prinetra.kindergarten.component_teacher_pay.bean.PayRecord
import com.prinetra.kindergarten.component_teacher_pay.view.PayRecordView
import com.prinetra.kindergarten.morningcheck.api.PayApi
import app.config2.AuthUploadHelper
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class PayRecordPresenter: BasePresenter<PayRecordView>() {
    private val firstPage = 1
    /**
     * Starts at 0, one below the first page. A call with true gives 1, then calls with false give
     * 2 and 3; a first call with false also lands on 1.
     */
    private var pageIndex = firstPage - 1

    fun loadRecords(context: RxAppCompatActivity, id: String, isFirstPage: Boolean) {
        // remember the requested page so the next call loads the following one
        pageIndex = if (isFirstPage) firstPage else pageIndex + 1

        // Callers must pass a PayHomeActivity; any other activity makes this cast throw a
        // ClassCastException before a request is made.
        val currentActivity = context as PayHomeActivity
        // Every class and student the activity currently holds is collected, not a subset, and the
        // lists are typed to allow null ids.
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
            .getPaymentRecords(SPUtils.getInstance().getString("yid"),
                AuthUploadHelper.instance.joinWithComma(selectedClassGuids),
                AuthUploadHelper.instance.joinWithComma(selectedStudentHids),
                id, currentActivity.selectedSimpleTypeSelector.value,
                currentActivity.conditionTime.startDateString,
                currentActivity.conditionTime.endDateString,
                currentActivity.conditionTime.typeValue,
                currentActivity.conditionTime.typeFlag, pageIndex)
            .compose(Transformer.switchSchedulers(context))
            .subscribe(object : ProgressDataObserver<List<PayRecord>>(context) {
                // The isFirstPage value captured at call time is handed back with the list.
                override fun onSuccess(`object`: List<PayRecord>?) {
                    if (`object` != null) {
                        view.showRecords(`object`, isFirstPage)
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
