/*
 * Wraps the cookbook network calls. Each method creates the api client, switches threads through
 * the activity-bound transformer and subscribes with a progress observer tied to the activity.
 * Results and server errors go to the attached CookbookView, which is read when the response
 * arrives. The list loads report a null body as the json_error string, so the view never receives
 * a null list.
 */
package com.prinetra.kindergarten.component_teacher_cc.presenter

import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_teacher_cc.R
import com.prinetra.kindergarten.component_teacher_cc.api.CcApi
import com.prinetra.kindergarten.component_teacher_cc.bean.CookbookBean
import com.prinetra.kindergarten.component_teacher_cc.bean.CookbookTypeBean
import com.prinetra.kindergarten.component_teacher_cc.bean.ImageBean
import com.prinetra.kindergarten.component_teacher_cc.view.CookbookView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class CookbookPresenter : BasePresenter<CookbookView>() {

    /**
     * Deletes the entry with this id. The position is not sent to the server; it is only handed
     * back through onDeleteSuccess so the view knows which row to drop.
     */
    fun deleteCookbook(activity: RxAppCompatActivity, token: String, position: Int, id: String) {
        RxHttpUtils.createApi(CcApi::class.java)
                .deleteCookbook(token, id)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<String>(activity, true, false) {
                    override fun onError(code: Int, error: String) {
                        view.onError(error)
                    }

                    override fun onSuccess(bean: String?) {
                        view.onDeleteSuccess(position)
                    }

                })
    }

    /**
     * Asks the server to remove the cookbook image with this id. Errors reach the view, but
     * success calls nothing on it.
     */
    fun cancelCookbook(activity: RxAppCompatActivity, token: String, id: String) {
        RxHttpUtils.createApi(CcApi::class.java)
                .deleteCookbookImage(token, id)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<Void>(activity, true, false) {
                    override fun onError(code: Int, error: String) {
                        view.onError(error)
                    }

                    override fun onSuccess(bean: Void?) {

                    }

                })
    }

    /**
     * Loads cookbook entries for the given type, guid and week.
     */
    fun loadFoodList(activity: RxAppCompatActivity, token: String, type: Int, guid: String, week: String) {
        RxHttpUtils.createApi(CcApi::class.java)
                .getCookbooks(token, type, guid, week)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<List<CookbookBean>>(activity, true, false) {
                    override fun onSuccess(bean: List<CookbookBean>?) {
                        // Any non-null list, even an empty one, goes to getFoodSuccess; only a
                        // null body counts as failure.
                        if (bean != null) {
                            view.getFoodSuccess(bean)
                        } else {
                            view.onError(activity.getString(R.string.json_error))
                        }
                    }

                    override fun onError(code: Int, error: String) {
                        view.onError(error)
                    }

                })
    }

    /**
     * Loads the cookbook types for this token, with the same null handling as loadFoodList.
     */
    fun loadFoodTypeList(activity: RxAppCompatActivity, token: String) {
        RxHttpUtils.createApi(CcApi::class.java)
                .getCookbookTypes(token)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<List<CookbookTypeBean>>(activity, true, false) {
                    override fun onSuccess(bean: List<CookbookTypeBean>?) {
                        if (bean != null) {
                            view.getFoodTypeSuccess(bean)
                        } else {
                            view.onError(activity.getString(R.string.json_error))
                        }
                    }

                    override fun onError(code: Int, error: String) {
                        view.onError(error)
                    }

                })
    }

    fun loadImageList(activity: RxAppCompatActivity, token: String) {
        RxHttpUtils.createApi(CcApi::class.java)
                .getImages("2", token)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<List<ImageBean>>(activity, true, false) {
                    override fun onSuccess(bean: List<ImageBean>?) {
                        if (bean != null) {
                            view.getImgSuccess(bean)
                        } else {
                            view.onError(activity.getString(R.string.json_error))
                        }
                    }

                    override fun onError(code: Int, error: String) {
                        view.onError(error)
                    }

                })
    }

    /**
     * Saves content under type and guid. The response text is ignored, and any success triggers
     * onSaveSuccess.
     */
    fun saveCookbook(activity: RxAppCompatActivity, token: String, type: Int, guid: String, content: String) {
        RxHttpUtils.createApi(CcApi::class.java)
                .saveCookbook(token, type, guid, content)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<String>(activity, true, false) {
                    override fun onError(code: Int, error: String) {
                        view.onError(error)
                    }

                    override fun onSuccess(bean: String?) {
                        view.onSaveSuccess()
                    }

                })
    }

}
