/*
 * Loads teacher figures filtered by type and keyword for a view typed as OfficeFiguresCallback.
 * The request reads "yid" from SPUtils, runs through switchSchedulers tied to the activity, and
 * reports only success: view.success receives the list, which may be null, while onError calls
 * nothing on the view.
 */
package com.prinetra.kindergarten.component_office_teacher.office

import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeFiguresBean
import com.prinetra.kindergarten.component_office_teacher.api.OfficeApi
import com.prinetra.kindergarten.component_office_teacher.view.OfficeFiguresCallback
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class OfficeFiguresAltPresenter : BasePresenter<OfficeFiguresCallback>() {
    fun loadFigures(type: String, keyword: String, context: Context) {
        // The same context is cast to RxAppCompatActivity and also given to the observer, so it
        // must be an RxAppCompatActivity or the cast throws ClassCastException before subscribing.
        RxHttpUtils.createApi(OfficeApi::class.java).getTeachers(SPUtils.getInstance().getString("yid"), type, keyword)
            .compose(Transformer.switchSchedulers(context as RxAppCompatActivity))
            .subscribe(object : ProgressDataObserver<List<OfficeFiguresBean>>(context, true, false) {
                override fun onSuccess(o: List<OfficeFiguresBean>?) {
                    view.success(o)
                }

                override fun onError(code: Int, msg: String) {

                }
            })
    }
}
