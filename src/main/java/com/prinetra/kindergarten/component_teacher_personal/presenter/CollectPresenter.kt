/*
 * Loads one page of the collection list from PersonalApi and passes the CollectBean to a
 * CollectView. pageNum and num go to getCollectList unchanged, so any paging arithmetic belongs to
 * the caller. A null body is reported as json_error through view.onError, the same channel server
 * errors use.
 */
package com.prinetra.kindergarten.component_teacher_personal.presenter

import com.prinetra.kindergarten.common_work_teacher.R
import com.prinetra.kindergarten.component_teacher_personal.bean.CollectBean
import com.prinetra.kindergarten.component_teacher_personal.api.PersonalApi
import com.prinetra.kindergarten.component_teacher_personal.profile.CollectView
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class CollectPresenter : BasePresenter<CollectView>() {
    /**
     * Each call is an independent request, so results for different pages arrive in whatever order
     * their responses complete.
     */
    fun loadCollect(context: RxAppCompatActivity, pageNum: Int, num: Int) {
        RxHttpUtils.createApi(PersonalApi::class.java)
            .getCollectList(pageNum, num)
            .compose(Transformer.switchSchedulers(context))
            .subscribe(object : ProgressDataObserver<CollectBean?>(context, true, false) {
                override fun onSuccess(collectBean: CollectBean?) {
                    if (collectBean != null) {
                        view.onSuccess(collectBean)
                    } else {
                        view.onError(context.getString(R.string.json_error))
                    }
                }

                override fun onError(code: Int, desc: String) {
                    view.onError(desc)
                }
            })
    }
}
