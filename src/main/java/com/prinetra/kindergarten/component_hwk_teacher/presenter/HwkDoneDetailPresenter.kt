/*
 * Loads one done-homework detail and adds or deletes its comments, each through one HwkApi request
 * whose result reaches the attached view via a ProgressDataObserver. loadDetail caches the
 * returned bean before notifying the view, so the field is readable only after a load has
 * succeeded. The comment calls never update that cache: the view is told of the change, and the
 * cached bean keeps its old comments until the next loadDetail.
 */
package com.prinetra.kindergarten.component_hwk_teacher.presenter

import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkDoneDetailBean
import com.prinetra.kindergarten.component_hwk_teacher.api.HwkApi
import com.prinetra.kindergarten.component_hwk_teacher.view.HwkDoneDetailView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class HwkDoneDetailPresenter : BasePresenter<HwkDoneDetailView>() {

    /**
     * Reading this before the first successful loadDetail throws
     * UninitializedPropertyAccessException, since a lateinit property has no default.
     */
    lateinit var hwkDoneDetailBean: HwkDoneDetailBean
    /**
     * The first argument is what SPUtils.getInstance().getString returns for the "yid" key, the same value most requests
     * in this package send.
     */
    fun loadDetail(activity: RxAppCompatActivity, hwkId: String?) {
        RxHttpUtils.createApi(HwkApi::class.java)
            .getDoneDetail(SPUtils.getInstance().getString("yid"), hwkId)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object :
                ProgressDataObserver<HwkDoneDetailBean>(activity) {
                override fun onSuccess(bean: HwkDoneDetailBean?) {
                    // Stored before the view callback, so code run from onDetailSuccess already
                    // sees the new bean; a null body throws here and the view is never called.
                    hwkDoneDetailBean = bean!!
                    view.onDetailSuccess(bean)
                }

                override fun onError(code: Int, message: String) {

                }
            })
    }

    fun addComment(activity: RxAppCompatActivity, hwkId: String?, content: String?) {
        RxHttpUtils.createApi(HwkApi::class.java)
            .addComment(hwkId, content, SPUtils.getInstance().getString("yid"))
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object :
                ProgressDataObserver<Void>(activity) {
                override fun onSuccess(bean: Void?) {
                    view.onCommentAddSuccess()
                }

                override fun onError(code: Int, message: String) {

                }
            })
    }

    fun deleteComment(activity: RxAppCompatActivity, commentId: String?) {
        RxHttpUtils.createApi(HwkApi::class.java)
            .deleteComment(commentId)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object :
                ProgressDataObserver<Void>(activity) {
                override fun onSuccess(bean: Void?) {
                    // Hands back the commentId captured from the call, because the response body
                    // is Void and carries no id.
                    view.onCommentDeleteSuccess(commentId)
                }

                override fun onError(code: Int, message: String) {

                }
            })
    }
}
