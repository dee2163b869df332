/*
 * Presenter for a chat screen that sends IM requests built by RxHttpUtils against ImApi and passes
 * each through Transformer.switchSchedulers with the fragment's host activity, so the fragment's
 * context must be an RxAppCompatActivity. Calls that need the signed-in user first ask
 * iTalkingCall.getUserMsg and build the request inside the OnAdapterClickListener callback it
 * receives. Shared state is callManager, whose roleFlag picks the message-list endpoint and whose
 * sessionType is sent and then replaced by each reply's key, and group, which holds the last
 * loaded group. iTalkingCall must be assigned before any user-based call, and loadMsgHistory does
 * nothing until createCallManager has run.
 */
package com.prinetra.app.library_im.presenter

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.prinetra.app.library_im.api.ApiConfig
import com.prinetra.app.library_im.api.ImApi
import com.prinetra.app.library_im.bean.GroupBean
import com.prinetra.app.library_im.bean.IMMsgRecordBean
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.app.library_im.bean.IMWarnBean
import com.prinetra.app.library_im.listener.UserInfoView
import com.prinetra.app.library_im.view.ChatHistoryView
import com.prinetra.app.library_im.permission.WebSocketManager
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class ChatPresenter : BasePresenter<ChatHistoryView>() {

    /**
     * Gets the current user, then UserPairCallback posts addFriend pairing that user with info;
     * nothing observes the result.
     */
    fun connectUser(fragment: Fragment, info: IMUserInfo) {
        // The cast throws ClassCastException if the fragment's context is not an
        // RxAppCompatActivity; the same holds in every method here.
        val activity = fragment.context as RxAppCompatActivity
        iTalkingCall.getUserMsg(UserPairCallback(info, activity))

    }

    /**
     * Sends checkForbidden with bat and from and hands the parsed string map to the caller's
     * observer.
     */
    fun fetchRecords(fragment: Fragment, bat: String?, from: String?, observer: ProgressDataObserver<Map<String, String>>) {
        val activity = fragment.context as RxAppCompatActivity

        RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java).checkForbidden(bat, from)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(observer)
    }

    /**
     * Sends content to checkContent; the caller's observer receives the IMWarnBean.
     */
    fun loadWarning(fragment: Fragment, content: String?, observer: ProgressDataObserver<IMWarnBean>) {
        val activity = fragment.context as RxAppCompatActivity

        RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java).checkContent(content)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(observer)
    }

    /**
     * Gets the current user first, so forbidWords carries that user's guid along with chatId and
     * from.
     */
    fun sendCallRequest(fragment: Fragment, chatId: String?, from: String?, mute: Boolean, observer: ProgressDataObserver<Void>) {
        val activity = fragment.context as RxAppCompatActivity
        iTalkingCall.getUserMsg(CallRequestCallback(chatId, from, mute, activity, observer))
    }

    /**
     * Must be set before any method that calls getUserMsg, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var iTalkingCall: UserInfoView



    /**
     * Sends both users' fields to addFriend, with self as the first party. A null or empty is_gd
     * is sent as "0" because TextUtils.isEmpty is true for both.
     */
    class UserPairCallback(private val other: IMUserInfo,private val activity: RxAppCompatActivity) : OnAdapterClickListener<IMUserInfo> {
        override fun onClick(self: IMUserInfo) {
            RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                    .addFriend(self.guid, self.name, self.head, self.isteacher, if (TextUtils.isEmpty(self.is_gd)) "0" else self.is_gd,
                            other.guid, other.name, other.head, other.isteacher, if (TextUtils.isEmpty(other.is_gd)) "0" else other.is_gd)
                    .compose(Transformer.switchSchedulers(activity)).subscribe({ }, { })
        }

    }

    /**
     * Sends mute as a string flag: true gives "1" and false gives "2".
     */
    class CallRequestCallback(private val chatId: String?,private  val from: String?,
                              private val mute: Boolean,private val activity: RxAppCompatActivity,private val observer: ProgressDataObserver<Void>) : OnAdapterClickListener<IMUserInfo> {
        override fun onClick(self: IMUserInfo) {
            RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                    .forbidWords(chatId, from, self.guid, if (mute) "1" else "2").compose(Transformer.switchSchedulers(activity)).subscribe(observer)

        }

    }

    /**
     * Stays null until createCallManager runs; stopCall closes it but does not clear it.
     */
    var callManager: WebSocketManager? = null

    /**
     * Chooses the request from callManager.roleFlag: true loads the group list by chatId, anything
     * else loads a list by the user's guid and chatId. Both send the current sessionType.
     */
    fun loadMsgHistory(fragment: Fragment, chatId: String?) {
        val activity = fragment.context as RxAppCompatActivity
        iTalkingCall.getUserMsg(object : OnAdapterClickListener<IMUserInfo> {
            override fun onClick(session: IMUserInfo) {
                if (callManager != null) {
                    if (callManager!!.getRoleFlag() == true) {
                        RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                                .getGroupMessageList(chatId, callManager?.getSessionType())
                                .compose(Transformer.switchSchedulers(activity))
                                .subscribe(object : ProgressDataObserver<IMMsgRecordBean>(activity) {
                                    override fun onSuccess(t: IMMsgRecordBean?) {
                                        if (callManager != null) {
                                            // Keeps the reply's key as the new sessionType, or ""
                                            // when the key or reply is null, so the next history
                                            // load sends it.
                                            callManager?.setSessionType(t?.key ?: "")
                                        }
                                        view.showMessages(t?.list ?: ArrayList())
                                    }

                                    override fun onError(reason: Int, msg: String) {
                                        // A failed load shows an empty list rather than leaving
                                        // the view unchanged.
                                        view.showMessages(ArrayList())
                                    }
                                })
                    } else {
                        RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                                .getMessageList(session.guid, chatId, callManager?.getSessionType())
                                .compose(Transformer.switchSchedulers(activity))
                                .subscribe(object : ProgressDataObserver<IMMsgRecordBean>(activity) {
                                    override fun onSuccess(t: IMMsgRecordBean?) {
                                        if (callManager != null) {
                                            callManager?.setSessionType(t?.key ?: "")
                                        }
                                        view.showMessages(t?.list ?: ArrayList())
                                    }

                                    override fun onError(reason: Int, msg: String) {
                                        view.showMessages(ArrayList())
                                    }
                                })
                    }
                }
            }

        })
    }

    /**
     * Set only by a successful loadGroup, so it holds the last group received.
     */
    var group: GroupBean? = null

    /**
     * True only when a group is loaded and its is_show is exactly "1"; any other value, including
     * null, gives false.
     */
    val isGroupShown: Boolean
        get() = group != null && group?.is_show == "1"

    /**
     * Stores the returned group before passing it to the view, so isGroupShown reflects it inside
     * onInfoSuccess.
     */
    fun loadGroup(fragment: Fragment, chatId: String) {
        val activity = fragment.context as RxAppCompatActivity
        iTalkingCall.getUserMsg(object : OnAdapterClickListener<IMUserInfo> {
            override fun onClick(session: IMUserInfo) {
                RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                        .getGroupInfo(chatId, session.guid)
                        .compose(Transformer.switchSchedulers(activity))
                        .subscribe(object : ProgressDataObserver<GroupBean>(activity) {
                            override fun onSuccess(t: GroupBean?) {
                                group = t
                                view.onInfoSuccess(t)
                            }

                            // Errors are dropped, so group keeps its previous value and the view
                            // is not notified.
                            override fun onError(reason: Int, msg: String) {

                            }
                        })
            }
        })
    }

    /**
     * Assigns a new WebSocketManager and connects it at once; loadMsgHistory reads its roleFlag
     * and sessionType.
     */
    fun createCallManager(context: Context, roleFlag: Boolean, sessionId: String, clientId: String, roomId: String, appId: String, chatId: String, sessionType: String) {
        callManager = WebSocketManager(context, roleFlag, sessionId, clientId, roomId, appId, chatId, sessionType)
        callManager?.connect()
    }

    fun stopCall() {
        callManager?.let {
            if (callManager != null) {
                callManager?.close()
            }
        }
    }

    /**
     * Sends messageId to revokeMessage; the outcome goes only to the caller's observer.
     */
    fun revokeMessage(fragment: Fragment, messageId: String?, observer: ProgressDataObserver<Void>) {
        val activity = fragment.context as RxAppCompatActivity

        RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                .revokeMessage(messageId)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(observer)
    }

    /**
     * Sends fromPhone to markAllRead and reports through the caller's observer.
     */
    fun checkCallStatus(fragment: Fragment, fromPhone: String?, observer: ProgressDataObserver<Void>) {
        val activity = fragment.context as RxAppCompatActivity
        RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                .markAllRead(fromPhone).compose(Transformer.switchSchedulers(activity))
                .subscribe(observer)
    }


}
