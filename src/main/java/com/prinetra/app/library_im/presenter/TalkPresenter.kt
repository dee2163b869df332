/*
 * Presenter that fetches a code through a chain of callbacks: getUserMsg supplies the current
 * user, getTsid then supplies a tsid, and getCode is requested with the user's guid, from, the
 * tsid and a mute flag. Each map the request emits goes to the view's showExtras, and
 * subscription, completion and errors are ignored. The callbacks are inner classes so they can
 * reach iTalkingCall, view and the captured arguments.
 */
package com.prinetra.app.library_im.presenter

import com.prinetra.app.library_im.api.ApiConfig
import com.prinetra.app.library_im.api.ImApi
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.app.library_im.listener.UserInfoView
import com.prinetra.app.library_im.view.ChatInputView
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.disposables.Disposable

class TalkPresenter : BasePresenter<ChatInputView>() {
    /**
     * Starts the chain; extra_mute and from are kept until the tsid arrives.
     */
    fun requestCallUsers(activity: RxAppCompatActivity, extra_mute: Boolean, from: String) {
        iTalkingCall.getUserMsg(TsidLookupCallback(from,extra_mute,activity))
    }

    /**
     * Used twice per request, so it must be set before requestCallUsers runs.
     */
    lateinit var iTalkingCall: UserInfoView

    inner class TsidLookupCallback(private val from: String?,private val extra_mute: Boolean,private val activity: RxAppCompatActivity) : OnAdapterClickListener<IMUserInfo> {
        override fun onClick(self: IMUserInfo) {
                iTalkingCall.getTsid(TsidCallback(self))
        }
        inner class TsidCallback(private val self: IMUserInfo) : OnAdapterClickListener<String> {
            /**
             * Sends extra_mute as "1" for true and "2" for false, matching the flag in
             * ChatPresenter.
             */
            override fun onClick(tsid: String) {
                RxHttpUtils.createApi(ApiConfig.firstKey,ApiConfig.baseUrl, ImApi::class.java)
                        .getCode(self.guid,from,tsid,if(extra_mute) "1" else "2")
                        .compose(Transformer.switchSchedulers(activity))
                        .subscribe(TsidObserver())
            }

           inner class TsidObserver : io.reactivex.Observer<Map<String, Any>> {
               override fun onComplete() {
               }

               override fun onSubscribe(d: Disposable) {
               }

               /**
                * Hands each emitted map to the view as a ChatInputView. A failed request reaches
                * onError, which does nothing, so the view gets no signal.
                */
               override fun onNext(t: Map<String, Any>) {
                   val cv = view
                   cv.showExtras(t)
               }

               override fun onError(e: Throwable) {
               }

           }
        }
    }


}
