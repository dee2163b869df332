/*
 * Runs the growth-file list and delete requests for a GrowthFileListView. Each call builds
 * GrowthFileApi through RxHttpUtils, switches schedulers bound to the given activity, and
 * subscribes a ProgressDataObserver. That observer's callbacks report the outcome back to the
 * attached view.
 */
package com.prinetra.kindergarten.component_growthfile_teacher.presenter

import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_growthfile_teacher.R
import com.prinetra.kindergarten.component_growthfile_teacher.bean.GrowthFileBean
import com.prinetra.kindergarten.component_growthfile_teacher.api.GrowthFileApi
import com.prinetra.kindergarten.component_growthfile_teacher.view.GrowthFileListView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class GrowthFileListPresenter : BasePresenter<GrowthFileListView>() {

    fun loadGrowthFiles(activity: RxAppCompatActivity, hid: String, tid: String, uid: String, time: String, tags: String, keyword: String, num: Int) {
        RxHttpUtils.createApi(GrowthFileApi::class.java)
                .listGrowthFiles(hid, tid, uid, time, tags, keyword, num)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<List<GrowthFileBean>>(activity) {
                    override fun onError(code: Int, message: String) {
                        view.onListError(message)
                    }

                    override fun onSuccess(list: List<GrowthFileBean>?) {
                        // A null body counts as a failure and is reported with the json_error
                        // string rather than as an empty list, so the view gets exactly one of its
                        // two list callbacks.
                        if (list != null) view.onListSuccess(list)
                        else view.onListError(activity.getString(R.string.json_error))
                    }

                })
    }

    /**
     * position is not sent to the server; it is only handed back to onDelSuccess when the request
     * succeeds.
     */
    fun deleteGrowthFile(activity: RxAppCompatActivity, hid: String?, id: String, position: Int) {
        RxHttpUtils.createApi(GrowthFileApi::class.java)
                .deleteGrowthFile(hid, id)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<String>(activity, true, false) {
                    // The returned string is ignored, so any successful response is reported as a
                    // deletion.
                    override fun onSuccess(result: String?) {
                        view.onDelSuccess(position)
                    }

                    // Delete failures go to the view's general onError, not to onListError.
                    override fun onError(code: Int, message: String) {
                        view.onError(message)
                    }
                })
    }
}
