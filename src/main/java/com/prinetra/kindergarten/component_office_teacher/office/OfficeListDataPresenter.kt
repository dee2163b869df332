/*
 * Drives a paged inbox or outbox office list and per-item actions for an OfficeListDataView.
 * loadList picks getInbox or getOutbox from the inbox flag and sends the stored "yid", the
 * config's dates and type, the status value, the keyword and a page number. Its success handler
 * keeps the page counter in step with the server's results. audit, delete and reset each send one
 * request and call a view method on success, while cancel marks one office read through
 * SilentVoidObserver, which never reaches the view. The page field is the only shared state: every
 * loadList reads it, and only that method's success handler writes it.
 */
package com.prinetra.kindergarten.component_office_teacher.office

import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.interfaces.ISimpleTypeSelector
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeListBean
import com.prinetra.kindergarten.component_office_teacher.api.OfficeApi
import com.prinetra.kindergarten.component_office_teacher.view.OfficeListDataView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class OfficeListDataPresenter : BasePresenter<OfficeListDataView>() {
    private val firstPage = 1
    /**
     * page starts one below firstPage, at 0, so a load-more before any refresh requests page 1.
     */
    private var page: Int = firstPage - 1

    /**
     * A refresh always asks for firstPage; otherwise it asks for page + 1. Both boxes use this one
     * counter, so a load-more after the inbox flag changes continues from the other box's page.
     */
    fun loadList(
        inbox: Boolean,
        activity: RxAppCompatActivity,
        showProgress: Boolean,
        config: DateRangeConfig,
        status: ISimpleTypeSelector,
        keyword: String,
        isRefresh: Boolean
    ) {
        (if (inbox) RxHttpUtils.createApi(OfficeApi::class.java).getInbox(
            SPUtils.getInstance().getString("yid"),
            config.startDateString,
            config.endDateString,
            status.value,
            keyword,
            if (isRefresh) firstPage else page + 1,
            config.typeValue
        ) else RxHttpUtils.createApi(OfficeApi::class.java).getOutbox(
            SPUtils.getInstance().getString("yid"),
            config.startDateString,
            config.endDateString,
            status.value,
            keyword,
            if (isRefresh) firstPage else (page + 1),
            config.typeValue
        ))
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<OfficeListBean>(activity, showProgress, !showProgress) {
                override fun onSuccess(bean: OfficeListBean?) {
                    // the page only moves when the response carried items
                    bean!!.info!!.run {
                        // Example: after a refresh that returns items, page is 1. A load-more then
                        // requests 2 and sets page to 2 if items come back. If that list is empty,
                        // page stays 1, so the next load-more asks for 2 again.
                        if (this.isNotEmpty()) {
                            page = if (isRefresh) {
                                firstPage
                            } else {
                                page + 1
                            }
                        }
                    }
                    // This runs after page is updated, for empty and non-empty results alike, and
                    // passes the same isRefresh flag with the whole bean.
                    view.onListSuccess(isRefresh, bean)
                }

                // page is left unchanged, so a retry requests the same page number.
                override fun onError(code: Int, msg: String) {
                    view.onListFailure()
                }
            })
    }

    fun audit(activity: RxAppCompatActivity, officeId: String?) {
        RxHttpUtils.createApi(OfficeApi::class.java).checkOffice(
            SPUtils.getInstance().getString("yid"),
            officeId
        )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<Void>(activity) {
                override fun onSuccess(o: Void?) {
                    // The officeId passed in is echoed back unchanged, since the Void response
                    // carries nothing.
                    view.onAuditSuccess(officeId)
                }

                override fun onError(code: Int, msg: String) {

                }

                override fun showSuccess(): Boolean {
                    return true
                }
            })
    }

    fun delete(activity: RxAppCompatActivity, officeId: String?) {
        RxHttpUtils.createApi(OfficeApi::class.java).deleteOffice(
            SPUtils.getInstance().getString("yid"),
            officeId
        )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<Void>(activity) {
                override fun onSuccess(o: Void?) {
                    // As with audit, the view receives the caller's officeId, not data from the
                    // response.
                    view.onDeleteSuccess(officeId)
                }

                override fun onError(code: Int, msg: String) {

                }

                override fun showSuccess(): Boolean {
                    return true
                }
            })
    }

    fun reset(activity: RxAppCompatActivity) {
        // Unlike the other requests, officeSetAllRead is sent without the "yid" value.
        RxHttpUtils.createApi(OfficeApi::class.java).officeSetAllRead("5")
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<Void>(activity) {
                override fun onSuccess(o: Void?) {
                    view.showLoading()
                }

                override fun onError(code: Int, msg: String) {

                }

                override fun showSuccess(): Boolean {
                    return true
                }
            })
    }

    fun cancel(activity: RxAppCompatActivity, officeId: String?) {
        // Office mail is read type "5".
        RxHttpUtils.createApi(OfficeApi::class.java).officeSetRead("5", officeId)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(SilentVoidObserver(activity, activity))

    }

    /**
     * Both callbacks have empty bodies, so neither the result nor a failure reaches the view.
     * Unlike audit, delete and reset, this observer does not override showSuccess.
     */
    class SilentVoidObserver(private val activity: RxAppCompatActivity, context: Context) :
        ProgressDataObserver<Void>(context) {
        override fun onSuccess(o: Void?) {

        }

        override fun onError(code: Int, msg: String) {

        }
    }
}
