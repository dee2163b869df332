/*
 * Loads two lists from MorningCheckApi, a paged one through getCheckedList and an unpaged one through
 * getNotCheckedList. Both arrive as InfoWithCountBean through the same MCheckListView callbacks. Each
 * method first requires value1 to be non-empty; otherwise it fails at once with a fixed message
 * and makes no request. Because the two loads share onSuccess and onFail, the callback does not
 * show which list arrived, so callers must keep track of which request they made.
 */
package com.prinetra.kindergarten.morningcheck.presenter

import android.text.TextUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.bean.InfoWithCountBean
import com.prinetra.kindergarten.morningcheck.R
import com.prinetra.kindergarten.morningcheck.bean.MCheckListBean
import com.prinetra.kindergarten.morningcheck.api.MorningCheckApi
import com.prinetra.kindergarten.morningcheck.view.MCheckListView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class MorningCheckTodayPresenter : BasePresenter<MCheckListView>() {

    fun loadDoneList(
        activity: RxAppCompatActivity,
        value: String,
        value1: String,
        value2: String,
        page: Int
    ) {

        // An empty value1 stops here before any request, so no progress observer is created and
        // onFail gets the fixed message instead of a server error.
        if (TextUtils.isEmpty(value1)) {
            view.onFail("请选择班级")
            return
        }
        RxHttpUtils.createApi(MorningCheckApi::class.java)
            .getCheckedList(
                value,
                value1,
                value2,
                page
            )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object :
                ProgressDataObserver<InfoWithCountBean<MCheckListBean>>(activity) {
                override fun onError(code: Int, e: String) {
                    view.onFail(e)
                }

                override fun onSuccess(data: InfoWithCountBean<MCheckListBean>?) {
                    data?.let {
                        view.onSuccess(it)
                    } ?: run {
                        val err = activity.getString(R.string.json_error)
                        view.onFail(err)
                    }
                }
            })

    }


    /**
     * Uses the same guard and result handling as loadDoneList but sends no page number.
     */
    fun loadNotChecked(
        activity: RxAppCompatActivity,
        value: String,
        value1: String,
        value2: String
    ) {

        if (TextUtils.isEmpty(value1)) {
            view.onFail("请选择班级")
            return
        }
        RxHttpUtils.createApi(MorningCheckApi::class.java)
            .getNotCheckedList(
                value,
                value1,
                value2
            )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object :
                ProgressDataObserver<InfoWithCountBean<MCheckListBean>>(activity) {
                override fun onError(code: Int, e: String) {
                    view.onFail(e)
                }

                override fun onSuccess(data: InfoWithCountBean<MCheckListBean>?) {

                    // As in loadDoneList, a null body is reported through onFail with the
                    // json_error string resource.
                    data?.let {
                        view.onSuccess(it)
                    } ?: run {
                        val err = activity.getString(R.string.json_error)
                        view.onFail(err)
                    }
                }

            })
    }


}
