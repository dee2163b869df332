/*
 * Submits a device time schedule through OnlineApi.setDevTime and reports the outcome to
 * SetTimeView. The stored "yid" from SPUtils is inserted as the second argument, and the list is
 * collapsed into one string by joinWithComma. Every other parameter is forwarded unchanged.
 */
package com.prinetra.kindergarten.component_online_teacher.presenter

import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_online_teacher.api.OnlineApi
import com.prinetra.kindergarten.component_online_teacher.contract.SetTimeView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import app.config2.AuthUploadHelper

class SetTimePresenter : BasePresenter<SetTimeView>() {
    fun setOnlineTime(activity: RxAppCompatActivity, classStatus:String, list :ArrayList<String>, startHour:String, endHour : String, inTime:String, outTime:String, startDate:String, endDate : String){
        RxHttpUtils.createApi(OnlineApi::class.java)
                .setDevTime(classStatus,SPUtils.getInstance().getString("yid"),AuthUploadHelper.instance.joinWithComma(list),startHour,endHour,inTime,outTime,startDate,endDate)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<String?>(activity) {
                    // The response body is ignored, so any successful reply counts as saved.
                    override fun onSuccess(result: String?) {
                        view.onSetTimeSuccess()
                    }

                    override fun onError(code: Int, message: String) {
                        // Only the error message reaches the view; the code is dropped.
                        view.onSetTimeError(message)
                    }
                })
    }
}
