/*
 * Fetches a tag list and submits a record through MorningCheckApi. Each call is switched onto the
 * activity's schedulers and observed with a progress observer tied to that activity. Results go to
 * the TagView: tags to onGetSuccess, a save to onSaveSuccess, and every failure to onFail as a
 * message string.
 */
package com.prinetra.kindergarten.morningcheck.presenter

import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.morningcheck.R
import com.prinetra.kindergarten.morningcheck.bean.MCheckTagBean
import com.prinetra.kindergarten.morningcheck.api.MorningCheckApi
import com.prinetra.kindergarten.morningcheck.view.TagView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class MorningCheckPresenter : BasePresenter<TagView>() {

    fun loadTags(activity: RxAppCompatActivity, yid: String) {
        RxHttpUtils.createApi(MorningCheckApi::class.java).getTags(yid)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<List<MCheckTagBean>>(activity) {
                override fun onSuccess(data: List<MCheckTagBean>?) {
                    // A null body counts as a failure and is reported with the json_error string
                    // resource, not as an empty list.
                    data?.let {
                        view.onGetSuccess(it)
                    } ?: run {
                        val err = activity.getString(R.string.json_error)
                        view.onFail(err)
                    }
                }

                override fun onError(code: Int, e: String) {

                    view.onFail(e)
                }
            })
    }

    /**
     * The seven values go to saveCheck in the order they arrive, so callers must match the API's
     * parameter order.
     */
    fun saveCheck(
        activity: RxAppCompatActivity,
        yid: String,
        value0: String,
        value1: String,
        value2: String,
        value3: String,
        value4: String,
        value5: String,
        value6: String
    ) {
        RxHttpUtils.createApi(MorningCheckApi::class.java)
            .saveCheck(yid, value0, value1, value2, value3, value4, value5, value6)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<String>(activity) {
                override fun onError(code: Int, e: String) {
                    view.onFail(e)
                }

                // The returned string is ignored, so any response that is not an error counts as a
                // successful save.
                override fun onSuccess(data: String?) {

                    view.onSaveSuccess()
                }

            })
    }


}
