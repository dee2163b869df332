/*
 * Loads statistics for two query values and passes the result to a TableView. It also keeps a copy
 * of the info rows in infos, so callers can read them after the view has been told.
 */
package com.prinetra.kindergarten.morningcheck.presenter

import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.morningcheck.R
import com.prinetra.kindergarten.morningcheck.bean.MCheckTableBean
import com.prinetra.kindergarten.morningcheck.bean.MCheckTableInfoBean
import com.prinetra.kindergarten.morningcheck.api.MorningCheckApi
import com.prinetra.kindergarten.morningcheck.view.TableView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class MorningCheckTablePresenter : BasePresenter<TableView>() {

    /**
     * Holds only the rows of the latest successful load. A failed or null response leaves the
     * previous rows in place.
     */
    val infos: ArrayList<MCheckTableInfoBean> = arrayListOf()
    fun loadStatistics(activity: RxAppCompatActivity, value: String, value1: String) {
        RxHttpUtils.createApi(MorningCheckApi::class.java).getStatistics(value, value1)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<MCheckTableBean>(activity) {
                override fun onError(code: Int, e: String) {
                    view.onFail(e)
                }

                override fun onSuccess(data: MCheckTableBean?) {

                    data?.let {
                        // infos is cleared and refilled before onSuccess, so the view can read the
                        // new rows from inside its callback.
                        infos.clear()
                        infos.addAll(it.info)
                        view.onSuccess(it)
                    } ?: run {
                        val err = activity.getString(R.string.json_error)
                        view.onFail(err)
                    }
                }

            })
    }
}
