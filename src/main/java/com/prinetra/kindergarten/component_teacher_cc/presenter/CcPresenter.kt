/*
 * Sends course and cookbook requests for the upload screen and reports the results to
 * CcUploadView. saveCc fetches a CcBean through one of two endpoints, saveFood and updateFood post
 * a dish and signal onSaveSuccess, and uploadImages sends local media through AuthUploadHelper.
 * Every network call switches threads with the activity-bound transformer and shows progress
 * through its observer.
 */
package com.prinetra.kindergarten.component_teacher_cc.presenter

import app.config2.AuthUploadHelper
import app.config2.UploadCallback
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_teacher_cc.R
import com.prinetra.kindergarten.component_teacher_cc.api.CcApi
import com.prinetra.kindergarten.component_teacher_cc.bean.CcBean
import com.prinetra.kindergarten.component_teacher_cc.view.CcUploadView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class CcPresenter : BasePresenter<CcUploadView>() {

    /**
     * type picks the endpoint: 1 calls getCourseNew with guid, and any other value calls getCc,
     * which takes no guid. Both branches share the same null and error handling. For example, type
     * 2 sends only the token, week and content.
     */
    fun saveCc(activity: RxAppCompatActivity, type: Int, token: String, guid: String, week: String, content: String) {
        if (type == 1) {
            RxHttpUtils.createApi(CcApi::class.java)
                    .getCourseNew(token, guid, week, content)
                    .compose(Transformer.switchSchedulers(activity))
                    .subscribe(object : ProgressDataObserver<CcBean>(activity, true, false) {
                        override fun onSuccess(bean: CcBean?) {
                            // A null bean is reported as the json_error string, so onSuccess on
                            // the view never receives null.
                            if (bean != null) {
                                view.onSuccess(bean)
                            } else {
                                view.onError(activity.getString(R.string.json_error))
                            }
                        }

                        override fun onError(code: Int, error: String) {
                            view.onError(error)
                        }

                    })
        } else {
            RxHttpUtils.createApi(CcApi::class.java)
                    .getCc(token, week, content)
                    .compose(Transformer.switchSchedulers(activity))
                    .subscribe(object : ProgressDataObserver<CcBean>(activity, true, false) {
                        override fun onSuccess(bean: CcBean?) {
                            if (bean != null) {
                                view.onSuccess(bean)
                            } else {
                                view.onError(activity.getString(R.string.json_error))
                            }
                        }

                        override fun onError(code: Int, error: String) {
                            view.onError(error)
                        }

                    })
        }

    }

    /**
     * Posts a new dish, passing urlImg on even when it is null. The response text is ignored, and
     * any success reports onSaveSuccess.
     */
    fun saveFood(activity: RxAppCompatActivity, token: String, guid: String, type: String, typeId: Int, name: String, urlImg: String?, content: String, time: String) {
        RxHttpUtils.createApi(CcApi::class.java)
                .saveCookbookNew(token, guid, type, typeId, name, urlImg, content, time)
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

    /**
     * Takes one more argument than saveFood, url, and puts name before typeId and content before
     * urlImg, so the argument order differs between the two at call sites.
     */
    fun updateFood(activity: RxAppCompatActivity, token: String, guid: String, type: String, name: String, typeId: Int, content: String, urlImg: String?, time: String, url: String) {
        RxHttpUtils.createApi(CcApi::class.java)
                .setCourseNew(token, guid, type, name, typeId, content, urlImg, time, url)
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

    /**
     * No token is passed here; the helper receives only the activity, the media list and a fixed
     * tag.
     */
    fun uploadImages(activity: RxAppCompatActivity, list: List<LocalMedia>) {

        // Media is uploaded under the "cc" tag. The helper's result beans are handed to
        // onUploadSuccess unchanged, and its failures go to onError.
        AuthUploadHelper.uploadMedia(activity, list, "cc", object :
                UploadCallback {
            override fun onError(error: String) {
                view.onError(error)
            }

            override fun onUploadSuccess(beans: MutableList<UploadResultBean>) {
                view.onUploadSuccess(beans)
            }
        })
    }
}
