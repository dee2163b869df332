/*
 * Requests one page of records from getCheckRecords with nine filter values and a page number, and
 * hands the result to a RecordView. Success delivers the whole InfoWithCountBean, both items and
 * count. Errors and null bodies both go to getRecordFail as a message.
 */
package com.prinetra.kindergarten.morningcheck.presenter

import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.bean.InfoWithCountBean
import com.prinetra.kindergarten.morningcheck.R
import com.prinetra.kindergarten.morningcheck.bean.MCheckListBean
import com.prinetra.kindergarten.morningcheck.api.MorningCheckApi
import com.prinetra.kindergarten.morningcheck.view.RecordView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class MorningCheckRecordPresenter : BasePresenter<RecordView>() {

    fun loadRecords(
        activity: RxAppCompatActivity,
        value: String,
        value1: String,
        value2: String,
        value3: String,
        value4: String,
        value5: String,
        value6: String,
        value7: String,
        value8: String,
        page: Int
    ) {
        // Arguments are passed by position in the order they arrive, so callers must match the
        // API's parameter order. Nothing is checked here, including page.
        RxHttpUtils.createApi(MorningCheckApi::class.java)
            .getCheckRecords(
                value,
                value1,
                value2,
                value3,
                value4,
                value5,
                value6,
                value7,
                value8,
                page
            )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object :
                ProgressDataObserver<InfoWithCountBean<MCheckListBean>>(activity) {
                override fun onError(code: Int, e: String) {
                    view.getRecordFail(e)
                }

                override fun onSuccess(data: InfoWithCountBean<MCheckListBean>?) {
                    // A null payload becomes the json_error resource string, so the view has a
                    // single failure path.
                    data?.let {
                        view.getRecordSuccess(it)
                    } ?: run {
                        val err = activity.getString(R.string.json_error)
                        view.getRecordFail(err)
                    }
                }

            })
    }


}
