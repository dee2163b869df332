/*
 * Sends one add request through MorningCheckApi.addGun and reports the outcome to a GunAddView.
 * The first argument is read from SPUtils under the key "yid" rather than passed by the caller.
 */
package com.prinetra.kindergarten.morningcheck.presenter

import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.morningcheck.api.MorningCheckApi
import com.prinetra.kindergarten.morningcheck.view.GunAddView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.DataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class GunAddPresenter : BasePresenter<GunAddView>() {

    fun addGun(
        activity: RxAppCompatActivity,
        value: String,
        value1: String,
        value2: String
    ) {
        RxHttpUtils.createApi(MorningCheckApi::class.java)
            .addGun(SPUtils.getInstance().getString("yid"), value, value1, value2)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : DataObserver<String>() {
                override fun onError(code: Int, e: String) {
                    view.onError(e)
                }

                override fun onSuccess(data: String?) {
                    view.onAddSuccess()
                }

            })

    }
}
