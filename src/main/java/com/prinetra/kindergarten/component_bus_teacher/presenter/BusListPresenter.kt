/*
 * Loads school buses one page at a time and passes each page to the view. It remembers the last
 * page that returned data, so a later non-refresh call asks for the page after it.
 */
package com.prinetra.kindergarten.component_bus_teacher.presenter

import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_bus_teacher.bean.BusBean
import com.prinetra.kindergarten.component_bus_teacher.api.BusApi
import com.prinetra.kindergarten.component_bus_teacher.view.BusListView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class BusListPresenter : BasePresenter<BusListView>() {

    private val firstPage = 1
    /**
     * This starts at 0, so a first load-more call without an earlier refresh asks for page 1.
     */
    private var currentPage = firstPage - 1


    fun loadBusList(activity: RxAppCompatActivity, refresh: Boolean) {
        RxHttpUtils.createApi(BusApi::class.java)
            .getSchoolBusList(if (refresh) firstPage else currentPage + 1)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<List<BusBean>>(activity) {
                override fun onSuccess(data: List<BusBean>?) {
                    // The counter moves only when the page has items. After an empty page, the
                    // next load-more asks for the same page number again.
                    if (!data.isNullOrEmpty()) {
                        if (refresh) {
                            currentPage = firstPage
                        } else {
                            currentPage++
                        }
                    }

                    // The view is called even when the page is empty, so it can use the refresh
                    // flag to decide whether to replace the list or append to it.
                    view.onListSuccess(refresh, data ?: listOf())
                }

                override fun onError(code: Int, message: String) {
                    view.onListFailure()

                }
            })
    }
}
