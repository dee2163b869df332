/*
 * Requests a student list from getNotFinishStuList with the "yid" value and the given name, then
 * passes the result to StudentListView. The request is bound to the fragment through
 * switchSchedulers_fragment. The observer receives the fragment's context cast to
 * RxAppCompatActivity, so the fragment must be attached to such an activity when loadStudents
 * runs.
 */
package com.prinetra.kindergarten.component_hwk_teacher.presenter

import com.blankj.utilcode.util.SPUtils
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_hwk_teacher.api.HwkApi
import com.prinetra.kindergarten.component_hwk_teacher.view.StudentListView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment

class StudentListPresenter : BasePresenter<StudentListView>() {

    fun loadStudents(fragment: RxFragment, name: String?) {
        RxHttpUtils.createApi(HwkApi::class.java)
            .getNotFinishStuList(
                SPUtils.getInstance().getString("yid"),
                name
            )
            .compose(Transformer.switchSchedulers_fragment(fragment))
            .subscribe(object : ProgressDataObserver<List<StudentInfo>?>(
                fragment.context as RxAppCompatActivity,
                false, false
            ) {
                override fun onSuccess(t: List<StudentInfo>?) {
                    // A null body becomes an empty list, so the view always gets a non-null list.
                    view.onListSuccess(t ?: emptyList())
                }

                override fun onError(code: Int, message: String) {
                    view.onListFailure()
                }
            })
    }
}
