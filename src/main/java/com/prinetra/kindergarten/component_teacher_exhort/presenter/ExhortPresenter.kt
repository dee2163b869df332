/*
 * Sends warning-list, delete and reply requests through WarnApi and reports each outcome to the
 * attached WarnView. Every method follows the same path: build the API call, apply
 * Transformer.switchSchedulers with the passed activity, and subscribe a ProgressDataObserver
 * whose onSuccess or onError forwards to view. No state is kept between calls, so the methods
 * can be called in any order.
 */
package com.prinetra.kindergarten.component_teacher_exhort.presenter

import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_teacher_exhort.R
import com.prinetra.kindergarten.component_teacher_exhort.api.WarnApi
import com.prinetra.kindergarten.component_teacher_exhort.bean.WarnBean
import com.prinetra.kindergarten.component_teacher_exhort.view.WarnView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class ExhortPresenter : BasePresenter<WarnView>() {
    fun loadWarns(act: RxAppCompatActivity, yid: String, classId: String, type: Int) {
        RxHttpUtils.createApi(WarnApi::class.java).getWarnList(yid, classId, type)
                .compose(Transformer.switchSchedulers(act))
                .subscribe(object : ProgressDataObserver<List<WarnBean?>?>(act, true, false) {
                    override fun onSuccess(t: List<WarnBean?>?) {
                        // A null list is treated as a malformed response and reported with the
                        // json_error text. An empty but non-null list still goes to onSuccess.
                        if (t != null) {
                            view.onSuccess(t)
                        } else {
                            view.onError(act.getString(R.string.json_error))
                        }
                    }

                    override fun onError(errorCode: Int, errorInfo: String) {
                        view.onError(errorInfo)
                    }
                })
    }

    fun deleteWarn(act: RxAppCompatActivity, id: String, position: Int) {
        RxHttpUtils.createApi(WarnApi::class.java).deleteWarn(id)
                .compose(Transformer.switchSchedulers(act))
                .subscribe(object : ProgressDataObserver<String?>(act, true, false) {
                    override fun onSuccess(t: String?) {
                        // The response body is ignored. Only the caller's position is passed back,
                        // so the view knows which row the delete referred to.
                        view.onDelSuccess(position)
                    }

                    override fun onError(errorCode: Int, errorInfo: String) {
                        view.onError(errorInfo)
                    }
                })
    }

    fun replyWarn(act: RxAppCompatActivity, yid: String, warnId: String, content: String) {
        // WarnApi.replyWarn takes warnId before yid, the reverse of this method's parameter order.
        RxHttpUtils.createApi(WarnApi::class.java).replyWarn(warnId, yid, content)
                .compose(Transformer.switchSchedulers(act))
                .subscribe(object : ProgressDataObserver<String?>(act, true, false) {
                    override fun onSuccess(t: String?) {
                        view.onReplySuccess()
                    }

                    override fun onError(errorCode: Int, errorInfo: String) {
                        view.onError(errorInfo)
                    }
                })
    }
}
