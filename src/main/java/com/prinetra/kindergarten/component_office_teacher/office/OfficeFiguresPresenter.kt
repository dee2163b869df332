/*
 * Fetches office figures for a type and keyword and hands them to the attached view. loadFigures
 * builds the OfficeApi service, sends the stored "yid" preference with both arguments to
 * getTeachers, switches schedulers through the activity, and passes the possibly null list to
 * view.success. An error calls nothing on the view.
 */
package com.prinetra.kindergarten.component_office_teacher.office

import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeFiguresBean
import com.prinetra.kindergarten.component_office_teacher.api.OfficeApi
import com.prinetra.kindergarten.component_office_teacher.view.OfficeFiguresView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class OfficeFiguresPresenter : BasePresenter<OfficeFiguresView>() {
    fun loadFigures(type: String, keyword: String, context: Context) {
        // The context is cast to RxAppCompatActivity for the scheduler transformer, so callers
        // must pass such an activity or a ClassCastException is thrown before the request is
        // subscribed.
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
