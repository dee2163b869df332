/*
 * Loads the online-time settings for one device, using the stored "yid" and a device id, and
 * reports the result to OnlineTimeView. A null body and a request error both end in
 * onGetTimeFailure. As a result, onGetTimeSuccess only ever receives a non-null OnlineTimeBean.
 */
package com.prinetra.kindergarten.component_online_teacher.presenter

import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_online_teacher.api.OnlineApi
import com.prinetra.kindergarten.component_online_teacher.bean.OnlineTimeBean
import com.prinetra.kindergarten.component_online_teacher.contract.OnlineTimeView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class GetTimePresenter : BasePresenter<OnlineTimeView>() {
    fun getOnlineTime(activity: RxAppCompatActivity, devId : String){
        RxHttpUtils.createApi(OnlineApi::class.java)
                .getDevOpenTime(SPUtils.getInstance().getString("yid"),devId)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<OnlineTimeBean?>(activity) {
                    override fun onSuccess(bean: OnlineTimeBean?) {
                        // A successful response can still carry no body. Treating that case as a
                        // failure keeps null out of onGetTimeSuccess.
                        if (bean != null) {
                            view.onGetTimeSuccess(bean)
                        }else{
                            view.onGetTimeFailure()
                        }
                    }

                    override fun onError(code: Int, message: String) {
                        // The error code and message are both discarded, and the view gets the
                        // same failure call as for an empty body.
                        view.onGetTimeFailure()
                    }
                })
    }
}
