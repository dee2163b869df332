/*
 * Requests payment statistics for a date range under the stored yid, in two variants: loadStatics
 * calls getFinishedPay, and loadStaticsDetail calls getUnfinishedPay. Both run on schedulers bound
 * to the activity and report through the same PayStaticsView callbacks. A non-null list therefore
 * arrives at onSuccess without saying which endpoint produced it, so callers that start both loads
 * must track which one they asked for.
 */
package com.prinetra.kindergarten.component_teacher_pay.presenter

import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_teacher_pay.R
import com.prinetra.kindergarten.component_teacher_pay.bean.PayStatics
import com.prinetra.kindergarten.component_teacher_pay.view.PayStaticsView
import com.prinetra.kindergarten.morningcheck.api.PayApi
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class PayStaticsPresenter : BasePresenter<PayStaticsView>() {

    /**
     * The begin and end dates are passed through unchanged as strings; no format or ordering check
     * happens here.
     */
    fun loadStatics(context: RxAppCompatActivity, beginDate: String, endDate: String) {
        RxHttpUtils.createApi(PayApi::class.java)
            .getFinishedPay(SPUtils.getInstance().getString("yid"), beginDate, endDate)
            .compose(Transformer.switchSchedulers(context))
            .subscribe(object : ProgressDataObserver<List<PayStatics>>(context) {
                // A null body becomes the json_error message rather than an empty list.
                override fun onSuccess(`object`: List<PayStatics>?) {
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

    /**
     * Handles the response the same way as loadStatics; only the endpoint differs.
     */
    fun loadStaticsDetail(context: RxAppCompatActivity, beginDate: String, endDate: String) {
        RxHttpUtils.createApi(PayApi::class.java)
            .getUnfinishedPay(SPUtils.getInstance().getString("yid"), beginDate, endDate)
            .compose(Transformer.switchSchedulers(context))
            .subscribe(object : ProgressDataObserver<List<PayStatics>>(context) {
                override fun onSuccess(`object`: List<PayStatics>?) {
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
