/*
 * Sends a contact request. It first asks the user-info source for the current user, then calls the
 * IM API's setGroupName with the target id, that user's guid and the message. The outcome goes to
 * the attached OperationView. Nothing is sent until the user-info callback fires.
 */
package com.prinetra.app.library_im.presenter

import com.prinetra.app.library_im.api.ApiConfig
import com.prinetra.app.library_im.api.ImApi
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.app.library_im.listener.UserInfoView
import com.prinetra.app.library_im.view.OperationView
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class ContactApplyPresenter : BasePresenter<OperationView>() {
    /**
     * Must be assigned before applyFriend is called, or reading this lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var iTalkingCall: UserInfoView


    fun applyFriend(activity: RxAppCompatActivity, userId: String, message: String) {
        iTalkingCall.getUserMsg(object : OnAdapterClickListener<IMUserInfo> {
            override fun onClick(msg: IMUserInfo?) {
                // A null user info leaves a null guid in the request rather than stopping it.
                RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                        .setGroupName(userId, msg?.guid, message)
                        .compose(Transformer.switchSchedulers(activity))
                        .subscribe(object : ProgressDataObserver<Void>(activity) {

                            override fun onSuccess(bean: Void?) {
                                view.onSuccess()
                            }

                            override fun onError(code: Int, msgNew: String) {
                                view.onError(msgNew)
                            }
                        })
            }

        })
    }
}
