/*
 * Loads the teacher's message list. It builds the teacher API, requests the news list for the
 * "yid" value, and forwards the result to the view. Request scheduling and progress display come
 * from the activity behind the fragment.
 */
package com.prinetra.kindergarten.component_msg_teacher.chat

import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.SPUtils
import com.prinetra.gardener.common_work_teacher.bean.MsgBean
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_msg_teacher.view.MsgListView
import app.config2.TeacherApiService
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class MsgListPresenter : BasePresenter<MsgListView>() {


    /**
     * The fragment's context is cast to RxAppCompatActivity, so calling this from another host
     * throws before any request.
     */
    fun loadMsgList(fragment: Fragment) {
        val activity = fragment.context as RxAppCompatActivity
        RxHttpUtils.createApi(TeacherApiService::class.java)
            .getNewsList(
                SPUtils.getInstance().getString("yid")
            )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object :
                ProgressDataObserver<List<MsgBean?>?>(activity) {
                public override fun onSuccess(data: List<MsgBean?>?) {
                    // A null response becomes an empty list, so the view always receives a
                    // non-null list.
                    view.onListSuccess(
                        data ?: ArrayList()
                    )
                }

                override fun onError(
                    errorCode: Int,
                    errorMsg: String
                ) {
                    // Every error code and message collapses into a single failure callback.
                    view.onListFailure()
                }
            })
    }


}
