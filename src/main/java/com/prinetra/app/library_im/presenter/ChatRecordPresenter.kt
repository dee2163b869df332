/*
 * Manages the conversation list: it fetches records for the current user, deletes entries,
 * requests call parameters and owns a WebSocketManager session. Remote calls resolve the current
 * user through iTalkingListCall and send the request from inside that callback, and startCall
 * nests a second lookup for the tsid. Results go to the attached ChatMessageView. The fragment
 * passed in must be hosted by an RxAppCompatActivity, or the cast throws ClassCastException.
 */
package com.prinetra.app.library_im.presenter

import android.content.Context
import androidx.fragment.app.Fragment
import com.prinetra.app.library_im.api.ApiConfig
import com.prinetra.app.library_im.api.ImApi
import com.prinetra.app.library_im.bean.IMMsgBean
import com.prinetra.app.library_im.bean.IMMsgRecordBean
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.app.library_im.listener.UserInfoCallback
import com.prinetra.app.library_im.permission.WebSocketManager
import com.prinetra.app.library_im.view.ChatMessageView
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ChatRecordPresenter : BasePresenter<ChatMessageView>() {
    /**
     * Lateinit source of the current user and tsid, to be assigned before any method that reads
     * it.
     */
    lateinit var iTalkingListCall: UserInfoCallback
    /**
     * Null until initCallSession runs; endCallSession does nothing while it stays null.
     */
    var callSession: WebSocketManager? = null
    /**
     * Chains two asynchronous lookups, user then tsid, so the getCode request is built only once
     * both values are known.
     */
    fun startCall(fragment: Fragment) {
        val activity = fragment.context as RxAppCompatActivity
        iTalkingListCall.getUserMsg(object : OnAdapterClickListener<IMUserInfo> {
            override fun onClick(msg: IMUserInfo) {
                iTalkingListCall.getTsid(object : OnAdapterClickListener<String> {
                    override fun onClick(msgee: String) {
                        RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                                .getCode(msg.guid, msg.guid, msgee, "1")//自己的用户id
                                .compose(Transformer.switchSchedulers(activity))
                                .subscribe(object : Observer<Map<String, *>> {
                                    override fun onNext(t: Map<String, *>) {

                                        view.showExtras(t)
                                    }

                                    override fun onSubscribe(d: Disposable) {

                                    }

                                    override fun onError(e: Throwable) {

                                    }

                                    override fun onComplete() {

                                    }

                                })
                    }

                })
            }

        })
    }


    fun loadChatRecords(fragment: Fragment) {
        val activity = fragment.activity as RxAppCompatActivity
        iTalkingListCall.getUserMsg(object : OnAdapterClickListener<IMUserInfo> {
            override fun onClick(msg: IMUserInfo) {
                RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                        .getFriendList(msg.guid)
                        .compose(Transformer.switchSchedulers(activity))
                        .subscribe(object : ProgressDataObserver<IMMsgRecordBean>(activity) {
                            // When the record is null, showRecord is not called.
                            override fun onSuccess(record: IMMsgRecordBean?) {
                                record?.let { bean ->
// 还原人的身份标签丢失的问题
                                    for (msgs in bean.list) {
                                        msgs.getFromInfo()?.let {
                                            it.isteacher = msgs.from_isteacher
                                            it.is_gd = msgs.from_is_gd
                                        }
                                        msgs.getToInfo()?.let {
                                            it.isteacher = msgs.to_isteacher
                                            it.is_gd = msgs.to_is_gd
                                        }
                                    }
                                    view.showRecord(bean)
                                }
                            }

                            // Every error, whatever its code, maps to a single onListFailure call.
                            override fun onError(code: Int, msg: String) {
                                view.onListFailure()
                            }
                        })
            }

        })
    }

    /**
     * Builds a manager from the given ids and connects it at once. Each call overwrites the stored
     * reference, so endCallSession reaches only the most recent session.
     */
    fun initCallSession(context: Context, call: String, tsid: String, schoolId: String, guid: String, isTeacher: String, currentClassId: String) {
        callSession = WebSocketManager(context, null, call, tsid, schoolId, guid, isTeacher, currentClassId)
        callSession?.connect()

    }

    fun endCallSession() {
        callSession?.close()
    }

    /**
     * Deletes using the message bean's fromId, to and is_group rather than the fetched user's
     * guid. On success the position is passed back so the view can update that row.
     */
    fun deleteChatRecord(fragment: Fragment, bean: IMMsgBean, position: Int) {
        val activity = fragment.activity as RxAppCompatActivity
        iTalkingListCall.getUserMsg(object : OnAdapterClickListener<IMUserInfo> {
            override fun onClick(msg: IMUserInfo) {
                RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                        .markRead(bean.fromId, bean.to, bean.is_group)
                        .compose(Transformer.switchSchedulers(activity))
                        .subscribe(object : ProgressDataObserver<Void>(activity) {
                            override fun onSuccess(result: Void?) {
                                view.showMessageStatus(bean, position)
                            }

                            override fun onError(code: Int, msg: String) {
                                view.onListFailure()
                            }


                        })
            }

        })
    }
}
