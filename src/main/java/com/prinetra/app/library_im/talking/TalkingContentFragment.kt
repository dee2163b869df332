/*
 * Shows one chat conversation, private or group, as a reversed RecyclerView of message bubbles,
 * and sends text, voice, image and video messages through the presenter's call manager. Live
 * socket messages arrive in onReceive and go to the bottom of the list at index 0. History pages
 * come back through showMessages and go in just before a trailing loading row at the top; binding
 * that row in the IDLE state starts the next fetch. restoreState must run first: it creates the
 * call manager and calls initView, and almost every other method here uses the adapter and the
 * call manager. Group mute state is read back from fetchRecords to set the parent ChatInputView's
 * enabled flag.
 */
package com.prinetra.app.library_im.talking

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.easefun.polyvsdk.fragment.VideoPlayFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.fragment.KeyedRequestCache
import com.prinetra.app.common_util.helper.DateUtil
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.app.common_util.helper.loadBitmap
import com.prinetra.app.common_util.helper.loadCenterCrop
import com.prinetra.app.common_util.proximity.AudioPlayer
import com.prinetra.app.common_util.proximity.HeadsetPlugManager
import com.prinetra.app.library_im.R
import com.prinetra.app.library_im.bean.GroupBean
import com.prinetra.app.library_im.bean.IMCustomBean
import com.prinetra.app.library_im.bean.IMMsgBean
import com.prinetra.app.library_im.bean.IMRecieveBean
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.app.library_im.bean.IMWarnBean
import com.prinetra.app.library_im.bean.eventbus.GroupEvent
import com.prinetra.app.library_im.constants.ImCodes
import com.prinetra.app.library_im.db.repository.GroupRecordRepository
import com.prinetra.app.library_im.listener.UserInfoView
import com.prinetra.app.library_im.popup.TipPopup
import com.prinetra.app.library_im.permission.WebSocketManager
import com.prinetra.app.library_im.presenter.ChatPresenter
import com.prinetra.app.library_im.view.ChatHistoryView
import com.prinetra.app.library_im.view.ChatInputView
import com.prinetra.app.library_im.view.LoadingBindBean
import com.prinetra.kindergarten.common_work.base.BasePresenterFragment
import com.prinetra.kindergarten.common_work.ui.activity.VideoPlayActivity
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.pridavio.common_http.observer.ProgressDataObserver
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.common_fragment_talking_content.*
import java.util.Arrays
import java.util.Date

/**
 * Acts as both the chat view for ChatPresenter and the socket message callback, so the presenter
 * and the call manager push results straight into this fragment.
 */
class TalkingContentFragment : BasePresenterFragment<ChatHistoryView, ChatPresenter>(), ChatHistoryView, WebSocketManager.MessageCallback {
    /**
     * Handles every socket message, but only IMMsgBean payloads change the list; any other data
     * type is ignored.
     */
    override fun onReceive(message: IMRecieveBean<*>) {
        val data = message.data
        if(data is IMMsgBean){
            // A message whose clientMsgId matches a bubble that is not yet SENT replaces that
            // bubble in place; only unmatched messages go on to be appended.
            if(!updateExistingBubble(data)){
               val adapter= rv_bubble.adapter as CommonAdapter
                val currentItems = adapter.getCommonAdapterBeans()
                // A message already in the list by IMMsgBean equality is dropped, and custom side
                // effects run only when appendBubble really inserted a bubble. Because
                // createBubbleItem returns null for mute notices aimed at other users, those
                // notices never reach handleCustomMessage.
                if (!containsMessage(GroupItem.valuesInGroups(currentItems, Arrays.asList<Int>(bubbleTypeSelf, bubbleTypeOther)), data) && appendBubble(data)) {
                    handleCustomMessage(data)
                }
            }
            // Once one of the user's own messages is confirmed SENT, the presenter connects to the
            // conversation partner again.
            if (data.status == IMMsgBean.STATUS.SENT) {
                if ( present.callManager!!.isUserId(data.fromId)){
                    toUser?.let {
                        present.connectUser(this, toUser!!)
                    }
                }
            }
        }

    }

    /**
     * History results are filtered against the bubbles already shown, so a page that overlaps live
     * messages adds no duplicates.
     */
    override fun showMessages(result: MutableList<IMMsgBean>) {
        val adapter= rv_bubble.adapter as CommonAdapter
        val currentItems = adapter.getCommonAdapterBeans()
        // Filter out existing messages first
        val existingMessages = GroupItem.valuesInGroups<IMMsgBean>(currentItems, Arrays.asList<Int>(bubbleTypeSelf, bubbleTypeOther))
        addHistoryBubbles(excludeExisting(existingMessages, result))
    }

    /**
     * Set in createPresenter from the parent fragment; its enabled flag follows the mute record
     * fetched from the server.
     */
    private var talkingView: ChatInputView?=null
    private var isGroup:Boolean=false
    private lateinit var mediaPlayerControlHelper: HeadsetPlugManager
    private var toUser:IMUserInfo?=null
    /**
     * Caches video thumbnails keyed by the message content string, so bubbles that show the same
     * video share one frame extraction. Created in initView.
     */
    private lateinit var workForVideo: KeyedRequestCache<String, Bitmap, ImageLoadCallback>
    private interface ImageLoadCallback : KeyedRequestCache.ResultCallback<Bitmap> {
    }
    /**
     * Counts messages that arrived while the user was scrolled away from the newest bubble; shown
     * in tv_unread.
     */
    private var unreadCount:Int=0
    private val messageListener = ChatWebSocketListener()
    /**
     * The four GroupItem group ids; initView maps each one to a layout and a holder factory, and
     * the duplicate filters look only in groups 1 and 2.
     */
    private val bubbleTypeSelf=1
    private val bubbleTypeOther=2
    private val bubbleTypeTip=3
    private val bubbleTypeLoading=4
    override fun getLayoutId(): Int {
        return R.layout.common_fragment_talking_content
    }

    /**
     * Any GroupEvent delivered to this fragment reloads the group info and the mute record, on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupEvent(event: GroupEvent) {
        initData()
    }

    /**
     * Reads the arguments written by buildArguments. HeadsetPlugManager uses the child fragment
     * manager, so its media player helper is shared by every bubble holder.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mediaPlayerControlHelper = HeadsetPlugManager(childFragmentManager)
        isGroup = arguments!!.getBoolean("isGroup")
        toUser = arguments?.getSerializable("toUser") as IMUserInfo
    }

    override fun onDestroy() {
        super.onDestroy()
        present.stopCall()
    }

    /**
     * Does work only for group chats: it loads the group info, then asks the host for the current
     * user and fetches that user's record in this group.
     */
    override fun initData() {
        if (isGroup) {
            present.loadGroup(this, toUser?.guid?:"")
            present.iTalkingCall.getUserMsg(object : OnAdapterClickListener<IMUserInfo>{
                override fun onClick(data: IMUserInfo) {
                    // The is_forbidden field of the returned record decides talkingView's enabled
                    // state; errors leave it unchanged.
                    present.fetchRecords(this@TalkingContentFragment, toUser?.guid, data.guid, object : ProgressDataObserver<Map<String, String>>(context!!) {
                        override fun onSuccess(data: Map<String, String>?) {
                            if (data == null || data["is_forbidden"] != "0") {
                                talkingView?.setEnabled(true)
                            } else {
                                talkingView?.setEnabled(false)
                            }
                        }

                        override fun onError(code: Int, msg: String) {

                        }
                    })
                }
            })
        }
    }

    /**
     * Tapping the unread banner resets the counter and jumps to position 0, which is the newest
     * message because the layout is reversed.
     */
    override fun initView2() {
        tv_unread.setOnClickListener {
            clearUnread()
            rv_bubble.scrollToPosition(0)
        }
    }

    /**
     * Gets the current user from the host asynchronously, then builds the call manager from the
     * socket arguments. Missing guid, name or head fall back to empty strings.
     */
    override fun restoreState(savedInstanceState: Bundle?) {
        present.iTalkingCall.getUserMsg(object : OnAdapterClickListener<IMUserInfo>{
            override fun onClick(data: IMUserInfo) {
                present.createCallManager(context!!,
                        isGroup,
                        arguments!!.getString("ip")!!,
                        arguments!!.getString("socket_dk")!!,
                        arguments!!.getString("token")!!,
                        data.guid ?: "",
                        data.name ?: "",
                        data.head ?: "")
                present.callManager?.let {
                    it.setCallback(this@TalkingContentFragment)
                }
                // initView runs between attaching the callback and the listener; the adapter it
                // installs is cast by onReceive, showMessages and every bubble operation.
                initView()
                present.callManager?.let {
                    it.setListener(messageListener)
                }
            }
        })

    }
    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Builds the adapter with a single loading row and a reversed vertical LinearLayoutManager, so
     * index 0 is drawn at the bottom and the loading row at the top.
     */
    fun initView() {
        workForVideo= KeyedRequestCache()
        val adapter = CommonAdapter()
        arrayOf(intArrayOf(bubbleTypeSelf, R.layout.msg_item_bubble_myself),
                intArrayOf(bubbleTypeOther, R.layout.msg_item_bubble_other),
                intArrayOf(bubbleTypeTip,R.layout.msg_item_im_bubble_tip),
                intArrayOf(bubbleTypeLoading,R.layout.msg_item_im_loading_top)).forEach { adapter.addResId(it[0], it[1]) }
        adapter.setPresenter(bubbleTypeSelf, object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return MyselfBubbleHolder()
            }
        })
        adapter.setPresenter(bubbleTypeOther, object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return OtherBubbleHolder()
            }
        })
        adapter.setPresenter(bubbleTypeTip, TipMessageHolderFactory())
        // The loading row doubles as the paging trigger: each time it is bound in IDLE it starts a
        // fetch.
        adapter.setPresenter(bubbleTypeLoading, object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {

                    /**
                     * NOMORE shows the text and hides the spinner; IDLE and LOADING both show the
                     * spinner.
                     */
                    override fun handle(beans: MutableList<GroupItem>, bean: GroupItem, position: Int) {
                        super.handle(beans, bean, position)
                        val loadingBindBean = bean.value as LoadingBindBean
                        val state = loadingBindBean.state
                        if (state == LoadingBindBean.LoadState.NOMORE) {
                            view.findViewById<ProgressBar>(R.id.pb_more_load).visibility = View.GONE
                            view.findViewById<TextView>(R.id.tv_more_load).visibility = View.VISIBLE
                        } else {
                            view.findViewById<ProgressBar>(R.id.pb_more_load).visibility = View.VISIBLE
                            view.findViewById<TextView>(R.id.tv_more_load).visibility = View.GONE
                        }
                        // Switching to LOADING before the fetch keeps a second bind of the same
                        // row from starting a duplicate request.
                        if (state == LoadingBindBean.LoadState.IDLE) {
                            loadingBindBean.state = LoadingBindBean.LoadState.LOADING
                            // Posting delays the fetch until after the current bind pass, so the
                            // adapter list is not changed while RecyclerView is binding.
                            rv_bubble.post(object : Runnable {
                                override fun run() {
                                    fetchMessages()
                                }

                            })
                        }
                    }
                }
            }

        })


        // The list always ends with this LoadingBindBean; addHistoryBubbles reads it from the last
        // index and inserts history before it.
        adapter.setCommonAdapterBeans(GroupItem.buildListInGroup(bubbleTypeLoading, listOf(LoadingBindBean())))
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
        rv_bubble.layoutManager = linearLayoutManager
        rv_bubble.adapter = adapter
        observeLayoutHeight()
    }
    /**
     * Remembers per group guid that the safety tip has been shown, so the local tip is added only
     * on the first history load for that group.
     */
    private val groupNoticeRecord=GroupRecordRepository()
    /**
     * Synchronized so that two posted fetches do not interleave the tip check and save.
     */
    @Synchronized
    private fun fetchMessages() {
        if (isGroup) {
            // The tip is a locally built CUSTOM message with the group-tip code 9005 and the current
            // time, so createBubbleItem renders it as a tip bubble.
            if (!groupNoticeRecord.hasGroupRecord(toUser?.guid)) {
                groupNoticeRecord.saveGroupRecord(toUser?.guid)
                val customBean = IMMsgBean()
                customBean.msgType = ImCodes.code99.toString()
                customBean.insTime = Date().time.toString()
                val content = IMCustomBean()
                content.code = ImCodes.code9005
                content.content = "您已加入群聊，切勿泄露个人密码等隐私信息。涉及汇款、转账等务必电话确认，谨防诈骗。"
                customBean.content = Gson().toJson(content)
                addHistoryBubbles(listOf(customBean))
            }
        }
        present.loadMsgHistory(this, toUser?.guid)
    }

    /**
     * sendVoice, sendImage and sendVideo share one pattern: the call manager builds a message bean
     * from the local path, addressed to toUser's guid or an empty string, and sends it with true.
     * If the call manager does not exist yet, nothing is sent.
     */
    fun sendVoice(path: String, duration: Int) {
        if (present.callManager != null) {
            val bean = present.callManager!!.createMsgBean(path, toUser?.guid?:"", ImCodes.code2)
            bean.duration = duration.toString()
            present.callManager!!.send(bean, true)
        }
    }

    fun sendImage(path: String) {
        if (present.callManager != null) {
            val bean = present.callManager!!.createMsgBean(path, toUser?.guid?:"", ImCodes.code1)
            present.callManager!!.send(bean, true)
        }
    }

    fun sendVideo(path: String, duration: Int) {
        if (present.callManager != null) {
            val bean = present.callManager!!.createMsgBean(path, toUser?.guid?:"", ImCodes.code3)
            bean.duration = duration.toString()
            present.callManager!!.send(bean, true)
        }
    }

    /**
     * Collects every image message in the adapter for the preview gallery. The adapter order is
     * newest first, because new bubbles go in at index 0.
     */
    private fun showImagePreview(imMsgBean: IMMsgBean) {
        val currentImages: MutableList<IMMsgBean> = ArrayList()
        val adapter = rv_bubble.adapter as CommonAdapter
        for (bean in adapter.getCommonAdapterBeans()) {
            if (bean.value is IMMsgBean) {
                val item = bean.value as IMMsgBean
                val imType = Integer.parseInt(item.msgType!!)
                if (imType == ImCodes.code1) {
                    currentImages.add(item)
                }
            }
        }
        // After reversing, the gallery runs oldest to newest; for example, with images [C, B, A]
        // in the adapter and A tapped, the list becomes [A, B, C] and the start index is 0.
        currentImages.reverse()
        val medias: MutableList<LocalMedia> = ArrayList()
        for (imsBean in currentImages) {
            val media = LocalMedia()
            media.setPath(imsBean.content)
            medias.add(media)
        }
        // PictureSelector gets the LocalMedia list built from the message contents and the index
        // of the tapped bean within it.
        PictureSelector.create(this)
                .themeStyle(R.style.picture_theme_style)
                .openExternalPreview(currentImages.indexOf(imMsgBean), medias)
    }

    /**
     * The parent fragment must be a ChatInputView. The UserInfoView used for user lookups comes from
     * the activity when it implements it, and otherwise from the parent fragment.
     */
    override fun createPresenter(): ChatPresenter {
        val chatPresenter=ChatPresenter()
        talkingView=parentFragment as ChatInputView
        if(activity is UserInfoView){
            chatPresenter.iTalkingCall= activity as UserInfoView
        }else{
            chatPresenter.iTalkingCall=parentFragment as UserInfoView
        }
        return chatPresenter
    }

    /**
     * Inserts a live message at index 0, the bottom of the reversed list, and returns false when
     * createBubbleItem yields no bubble for it.
     */
    private fun appendBubble(bean: IMMsgBean): Boolean {
        val adapter= rv_bubble.adapter as CommonAdapter
        val isSelf = present.callManager!!.isUserId(bean.fromId)
        // With reverse layout, being able to scroll in direction 1 means the newest end is out of
        // view, so the user is reading older bubbles.
        val couldScrollUp: Boolean = rv_bubble.canScrollVertically(1)
        val groupItem = createBubbleItem(bean)
         if(groupItem!=null){
             adapter.getCommonAdapterBeans().add(0, groupItem)
             adapter.notifyItemInserted(0)
             // The list follows the new bubble when the user is already at the newest end or sent
             // the message; otherwise it stays put and the unread banner counts it.
             if (!couldScrollUp || isSelf) {
                 rv_bubble.scrollToPosition(0)
             } else {
                 incrementUnread()
             }
             return true
         }
         return false
    }

    /**
     * 按 clientMsgId 查找已有气泡，该气泡尚未处于已发送状态时用新消息替换。
     *
     * @param bean 接收到的 IM 消息
     * @return 如果已更新现有气泡返回 true，否则返回 false
     */
    private fun updateExistingBubble(bean: IMMsgBean): Boolean {
        val adapter = rv_bubble.adapter as CommonAdapter
        val totalItems = adapter.getCommonAdapterBeans().size
        // The scan stops at the first matching clientMsgId. A match that is already SENT returns
        // false, so onReceive falls back to its duplicate check.
        for (i in 0 until totalItems) {
            val groupItem = adapter.getCommonAdapterBeans()[i]
            if (groupItem.value is IMMsgBean) {
                val existingMsg = groupItem.value as IMMsgBean
                if (TextUtils.equals(existingMsg.clientMsgId, bean.clientMsgId)) {
                    if (existingMsg.status != IMMsgBean.STATUS.SENT) {
                        groupItem.value=bean
                        adapter.notifyItemChanged(i)
                        return true
                    }
                    return false
                }
            }
        }
        return false
    }
    /**
     * Maps a message to a bubble item: text, image, audio and video become self or other bubbles
     * by sender. Selected custom codes become tip bubbles, and anything else, including unparsable
     * custom content, yields null and is never shown.
     */
    private fun createBubbleItem(bean: IMMsgBean): GroupItem? {
        val isSelf = present.callManager!!.isUserId(bean.fromId)
        val msgType = bean.msgType
        // msgType is a numeric string; a null type skips every branch and returns null.
        return if (msgType != null && Integer.parseInt(msgType) == ImCodes.code0) {
            GroupItem.create(if (isSelf) bubbleTypeSelf else bubbleTypeOther, bean)
        } else if (msgType != null && Integer.parseInt(msgType) == ImCodes.code1) {
            GroupItem.create(if (isSelf) bubbleTypeSelf else bubbleTypeOther, bean)
        } else if (msgType != null && Integer.parseInt(msgType) == ImCodes.code2) {
            GroupItem.create(if (isSelf) bubbleTypeSelf else bubbleTypeOther, bean)
        } else if (msgType != null && Integer.parseInt(msgType) == ImCodes.code3) {
            GroupItem.create(if (isSelf) bubbleTypeSelf else bubbleTypeOther, bean)
        } else if (msgType != null && Integer.parseInt(msgType) == ImCodes.code99) {
            // The custom content is IMCustomBean JSON. Any exception while handling it is printed
            // and the message is dropped.
            try {
                val customBean = Gson().fromJson<IMCustomBean>(
                        bean.content,
                        object : TypeToken<IMCustomBean>() {

                        }.type)
                // 禁言/解除禁言提示只对被操作的用户显示
                if (customBean.code == ImCodes.code9010) {
                    if (!present.callManager!!.isUserId(customBean.uid)) {
                        return null
                    }
                }
                if (customBean.code == ImCodes.code9011) {
                    if (!present.callManager!!.isUserId(customBean.uid)) {
                        return null
                    }
                }
                // Only these five custom codes produce a visible tip; any other code falls through
                // to null.
                if (customBean.code == ImCodes.code9010 || customBean.code == ImCodes.code9011
                        || customBean.code == ImCodes.code9003 || customBean.code == ImCodes.code9004||customBean.code == ImCodes.code9005) {
                    // A recall's text depends on the viewer: the sender sees a fixed own-recall
                    // line, group members keep the text that came with it, and the other side of a
                    // private chat sees a fixed peer-recall line. The rewritten bean is serialized
                    // back into the message content.
                    if (customBean.code == ImCodes.code9003) {
                        if (present.callManager!!.isUserId(bean.fromId)) {
                            customBean.content = "你撤回了一条消息"
                        } else {
                            if (isGroup) {
                                customBean.content = customBean.content
                            } else {
                                customBean.content = "对方撤回了一条消息"
                            }
                        }
                        bean.content = Gson().toJson(customBean)
                    } else if (customBean.code == ImCodes.code9004) {
                        try {
                            // Warn content is Base64 of IMWarnBean JSON, decoded with the same
                            // NO_PADDING and NO_WRAP flags that sendText uses to encode it.
                            val warnBean: IMWarnBean = Gson().fromJson(String(Base64.decode(customBean.content?.toByteArray(), Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8), IMWarnBean::class.java)
                            // The viewer sees the "me" text when their id matches either uid or
                            // id, and the "other" text when it matches neither. A decode failure
                            // leaves the content unchanged but still shows a tip.
                            if (!present.callManager!!.isUserId(customBean.uid)) {
                                if (!present.callManager!!.isUserId(customBean.id)) {
                                    customBean.content = warnBean.other
                                } else {
                                    customBean.content = warnBean.me
                                }
                            } else {
                                customBean.content = warnBean.me
                            }
                            bean.content = Gson().toJson(customBean)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    return GroupItem.create(bubbleTypeTip, bean)
                }
                return null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    /**
     * Runs only after a bubble was appended. A recall removes the original bubble; mute and unmute
     * notices refresh the input state. Text and other types do nothing.
     */
    private fun handleCustomMessage(bean: IMMsgBean) {
        val msgType = bean.msgType
        when (Integer.parseInt(msgType!!)) {
            ImCodes.code0 -> {

            }
            ImCodes.code99 -> {
               val  customBean:IMCustomBean= Gson().fromJson<IMCustomBean>(
                        bean.content,
                        object : TypeToken<IMCustomBean>() {

                        }.type)
                when (customBean.code) {
                    ImCodes.code9003 -> removeBubble(customBean)
                    ImCodes.code9010 -> handleMuteNotice(customBean, true)
                    ImCodes.code9011 -> handleMuteNotice(customBean, false)
                }
            }
        }
    }

    /**
     * Removes the first IMMsgBean, scanning from the newest end, whose id equals the custom bean's
     * id. The loop breaks right away because removeAt shifts every later index.
     */
    private fun removeBubble(bean: IMCustomBean) {
        val adapter= rv_bubble.adapter as CommonAdapter
        val beans = adapter.getCommonAdapterBeans()
        val size = beans.size
        for (i in 0 until size) {
            val groupItem = beans[i]
            if (groupItem.value is IMMsgBean) {
                val existing = groupItem.value as IMMsgBean
                if (TextUtils.equals(existing.id, bean.id)) {
                    beans.removeAt(i)
                    rv_bubble.getAdapter()?.notifyItemRemoved(i)
                    // Rebinds everything after the removed slot, since holders such as bindTime
                    // read their neighbours by position.
                    rv_bubble.getAdapter()?.notifyItemRangeChanged(i, beans.size)
                    break
                }
            }
        }
    }

    /**
     * Acts only when the notice's uid is the current user; it then fetches a fresh record and sets
     * talkingView's enabled state from is_forbidden, just as initData does.
     */
    private fun handleMuteNotice(bean: IMCustomBean, enable: Boolean) {
        present.iTalkingCall.getUserMsg(object : OnAdapterClickListener<IMUserInfo> {
            override fun onClick(info: IMUserInfo) {
                if (info.guid == bean.uid) {
                    present.fetchRecords(this@TalkingContentFragment, toUser?.guid, info.guid, object : ProgressDataObserver<Map<String, String>>(context!!) {
                        override fun onSuccess(data: Map<String, String>?) {
                            if (talkingView != null) {
                                talkingView!!.setEnabled(data == null || data["is_forbidden"] != "0")
                            }
                        }

                        override fun onError(code: Int, msg: String) {

                        }
                    })
                }
            }
        })
    }
    /**
     * Group info changes what bindSendName shows through presenter.isGroupShown(), so every
     * visible bubble is rebound.
     */
    override fun onInfoSuccess(bean: GroupBean?) {
        if (rv_bubble.adapter != null) {
            rv_bubble.adapter!!.notifyDataSetChanged()
        }
    }
    /**
     * The warning lookup must succeed before anything is sent; on error the text is silently not
     * sent.
     */
    fun sendText(message: String) {
        present.loadWarning(this, message, object : ProgressDataObserver<IMWarnBean>(context as RxAppCompatActivity) {
            override fun onSuccess(data: IMWarnBean?) {
                if (present.callManager != null) {
                    val text = present.callManager!!.createMsgBean(message, toUser?.guid?:"", ImCodes.code0)
                    present.callManager!!.send(text, true)
                    // In a group, a warning with both me and other texts is broadcast as a
                    // warning (code 9004) custom message after the text. Its content is Base64 of the
                    // warning JSON, and the sender's userId fills both id slots.
                    if (isGroup && data!=null && !TextUtils.isEmpty(data.me)&& !TextUtils.isEmpty(data.other)) {

                        present.callManager!!.sendCustom(
                                IMCustomBean(ImCodes.code9004,String(Base64.encode(Gson().toJson(data).toByteArray(Charsets.UTF_8), Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8),present.callManager!!.getUserId(),present.callManager!!.getUserId()),
                                toUser?.guid?:"")
                    }
                }
            }

            override fun onError(code: Int, msg: String) {}
        })
    }
    /**
     * The unread counter changes only through these two methods, so the banner text and its
     * visibility always match unreadCount.
     */
    private fun incrementUnread() {
        unreadCount += 1
        refreshUnreadLabel()
    }
    private fun clearUnread() {
        unreadCount = 0
        refreshUnreadLabel()
    }

    /**
     * A count of 3, for example, shows "3条新消息"; zero clears the text and hides the banner.
     */
    private fun refreshUnreadLabel() {
        if (unreadCount > 0) {
            tv_unread.text = unreadCount.toString() + "条新消息"
            tv_unread.visibility = View.VISIBLE
        } else {
            tv_unread.text = null
            tv_unread.visibility = View.GONE
        }
    }

    /**
     * Adds a history page in front of the trailing loading row and updates that row's paging
     * state.
     */
    private fun addHistoryBubbles(messages: List<IMMsgBean>) {
        val buildItems=ArrayList<GroupItem>()
        for (bean in messages) {
            val item = createBubbleItem(bean)
            if(item!=null){
                buildItems.add(item)
            }

        }
        val adapter = rv_bubble.adapter as CommonAdapter
        // The loading row is assumed to be the last item, as set up in initView.
        val indexLoad= adapter.getCommonAdapterBeans().size-1
        val loadingBindBean = adapter.getCommonAdapterBeans()[indexLoad].value as LoadingBindBean
        // An empty result means NOMORE and ends paging. A non-empty one resets to IDLE, even if
        // every message produced no bubble, so the next bind fetches again.
        loadingBindBean.state = if (messages.isEmpty()) LoadingBindBean.LoadState.NOMORE else LoadingBindBean.LoadState.IDLE
        // Example: with [m1, m2, loading], indexLoad is 2; two new items go in at indexes 2 and 3,
        // the loading row moves to 4, and that index gets notifyItemChanged.
        adapter.getCommonAdapterBeans().addAll(indexLoad,buildItems)
        if (!buildItems.isEmpty()) {
            adapter.notifyItemRangeInserted(indexLoad,buildItems.size)
            adapter.notifyItemChanged(adapter.itemCount - 1)
        } else {
            adapter.notifyItemChanged(indexLoad)
        }
    }
    /**
     * Relies on IMMsgBean equality; the list passed in holds only self and other bubbles, so tip
     * bubbles are never compared.
     */
    private fun containsMessage(existingMessages: List<IMMsgBean>, message: IMMsgBean): Boolean {
        return existingMessages.contains(message)
    }

    /**
     * Copies the fetched list before removing items, so the caller's list is left untouched.
     */
    private fun excludeExisting(existingMessages: List<IMMsgBean>, fetchedMessages: List<IMMsgBean>): List<IMMsgBean> {
        val filteredMessages = ArrayList(fetchedMessages)
        val iterator = filteredMessages.iterator()
        while (iterator.hasNext()) {
            if (existingMessages.contains(iterator.next())) {
                iterator.remove()  // 直接从过滤后的列表中移除已存在的消息
            }
        }
        return filteredMessages
    }


    /**
     * 自己与对方消息气泡共用的绑定逻辑。
     */
    abstract inner class BubbleHolder : CommonAdapter.CommonAdapterHolder() {
        /** The chat screen of this bubble; the recall listeners reach its presenter through it. */
        val fragment: TalkingContentFragment get() = this@TalkingContentFragment

        /**
         * The views of the bubble most recently bound by this holder; videoLoadCallback writes
         * into them only while the holder still shows the video that the thumbnail belongs to.
         */
        private lateinit var pbVideo:View
        private lateinit var layoutVideoMsg:View
        private lateinit var ivVideo:ImageView
        /**
         * Success hides the spinner and shows the thumbnail with 4dp corners; an error keeps the
         * spinner visible and the video frame hidden.
         */
        private val videoLoadCallback: ImageLoadCallback = object : ImageLoadCallback {
            override fun result(t: Bitmap) {
                pbVideo.visibility = View.GONE
                layoutVideoMsg.visibility = View.VISIBLE
                loadBitmap(ivVideo, t, DensityUtil.dpToPx(view.context, 4.0f))
            }

            override fun error(e: Any?) {
                pbVideo.visibility = View.VISIBLE
                layoutVideoMsg.visibility = View.GONE
            }
        }
        private var boundVideoKey: String? = null
        private fun videoCallbackFor(key: String): ImageLoadCallback = object : ImageLoadCallback {
            override fun result(t: Bitmap) {
                if (key == boundVideoKey) videoLoadCallback.result(t)
            }

            override fun error(e: Any?) {
                if (key == boundVideoKey) videoLoadCallback.error(e)
            }
        }
        /**
         * Shows the audio block only for audio messages, labelling it with the duration string.
         */
        fun bindVoiceMessage(bean:IMMsgBean,audioLayout:View, audioLength:TextView) {
                val imType = Integer.parseInt(bean.msgType!!)
                if (imType == ImCodes.code2) {
                    audioLayout.visibility = View.VISIBLE
                    audioLength.text = bean.duration + "”"
                    val length= TimeConverter.parseLong(bean.duration)
                    val params = audioLayout.layoutParams
                    // The bubble width grows in three steps: under 10 it is 80dp, under 40 it is
                    // 200dp, and otherwise 400dp. A value of 25 gives 200dp.
                    if (length < 10) {
                        params.width = DensityUtil.dpToPx(view.context, 80.0f)
                    } else if (length < 40) {
                        params.width = DensityUtil.dpToPx(view.context, 200.0f)
                    } else {
                        params.width = DensityUtil.dpToPx(view.context, 400.0f)
                    }
                    audioLayout.layoutParams = params
                } else {
                    audioLayout.visibility = View.GONE
                }

        }
        fun bindAvatar(bean:IMMsgBean,targetPhoto:ImageView) {
            ImageLoader.loadHeader(targetPhoto, bean.avatar, R.drawable.head_default)
        }
        fun bindImageContent(bean:IMMsgBean,targetPhoto:ImageView) {
            val imType = Integer.parseInt(bean.msgType!!)
            if (imType == ImCodes.code1) {
                targetPhoto.visibility = View.VISIBLE
                val path = bean.content
                loadCenterCrop(targetPhoto, path, DensityUtil.dpToPx(view.context, 4.0f))
            } else {
                targetPhoto.visibility = View.GONE
            }
        }

        /**
         * The sender name shows only while the presenter reports group display; onInfoSuccess
         * rebinds when that can change.
         */
        fun bindSendName(bean:IMMsgBean, targetPhoto:TextView) {
            targetPhoto.text = bean.getSendName()
            targetPhoto.visibility = if (present.isGroupShown) View.VISIBLE else View.GONE
        }

        /**
         * The status container is hidden only once a message is SENT; inside it, the retry icon
         * shows for FAIL and the spinner for SENDING.
         */
        fun bindSendStatus(bean:IMMsgBean, sentView:View, failView:ImageView, progressBar:ProgressBar) {
            sentView.visibility = if (bean.status == IMMsgBean.STATUS.SENT) View.GONE else View.VISIBLE
            failView.visibility = if (bean.status == IMMsgBean.STATUS.FAIL) View.VISIBLE else View.GONE
            progressBar.visibility = if (bean.status == IMMsgBean.STATUS.SENDING) View.VISIBLE else View.GONE
        }
        fun bindTextContent(bean:IMMsgBean, textView:TextView) {
            val imType = Integer.parseInt(bean.msgType!!)
            if (imType == ImCodes.code0) {
                textView.visibility = View.VISIBLE
                textView.text = bean.content
            } else {
                textView.visibility = View.GONE
            }
        }
        /**
         * Shows the timestamp only when this message is more than 5 minutes newer than the item
         * just after it in the list, which is the older neighbour in this reversed list.
         */
        fun bindTime(bean:IMMsgBean, timeView:TextView) {
            timeView.text = DateUtil.formatRelativeDate(TimeConverter.parseLong(bean.insTime))
            var displayTime = true
            var nextItem:GroupItem?=null
            // The last item has no next item; the loading row and tip rows are also skipped, so
            // the time shows next to them.
            if (getCommonAdapterBeans().size - 1> getPosition()) {
                nextItem= getCommonAdapterBeans()[getPosition() + 1]
            }
            if (nextItem != null && (nextItem.group == bubbleTypeSelf||nextItem.group ==bubbleTypeOther)) {
                val nextMsg = nextItem.value as IMMsgBean
                // The gap must exceed 5*60*1000 = 300000 in the values compared. Example: 400000
                // against 0 shows the time; 200000 against 0 hides it.
                displayTime = TimeConverter.parseLong(bean.insTime) > TimeConverter.parseLong(nextMsg.insTime) + 5 * 60 * 1000
            }
            if (displayTime) {
                timeView.visibility = View.VISIBLE
            } else {
                timeView.visibility = View.GONE
            }
        }
        /**
         * The holder fields are repointed first, so the shared callback updates this bubble's
         * views.
         */
        fun bindVideoContent(bean:IMMsgBean,videoLayout:View, ivLoading:View, ivVideoMsg:View, ivVideos:ImageView) {
            pbVideo=ivLoading
            layoutVideoMsg=ivVideoMsg
            ivVideo=ivVideos
            val imType = Integer.parseInt(bean.msgType!!)
            boundVideoKey = if (imType == ImCodes.code3) bean.content else null
            if (imType == ImCodes.code3) {
                videoLayout.visibility = View.VISIBLE
                ivLoading.visibility = View.VISIBLE
                ivVideoMsg.visibility = View.GONE
                // The cache key is the video content string. The worker runs VideoFrameLoader on
                // the content, observes on the Android main thread, and completes or fails that
                // same key.
                workForVideo.request(childFragmentManager, bean.content!!, object : KeyedRequestCache.Worker {
                    override fun work() {
                        Observable.just(bean.content!!)
                                .map(VideoFrameLoader)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Observer<Bitmap> {
                                    override fun onSubscribe(disposable: io.reactivex.disposables.Disposable) {}
                                    override fun onNext(bitmap: Bitmap) {
                                        workForVideo.complete(bean.content!!, bitmap, null)
                                    }
                                    override fun onError(e: Throwable) {
                                        workForVideo.fail(bean.content!!, null)
                                    }
                                    override fun onComplete() {
                                    }
                                })
                    }
                }, videoCallbackFor(bean.content!!))
            } else {
                videoLayout.visibility = View.GONE
            }
        }
        /**
         * Called once from each holder's init, so these listeners read the currently bound bean at
         * click time instead of capturing one.
         */
        fun bindClickListeners(messageLayout: View, iconAudioBottom:ImageView, headPhoto:ImageView) {
            messageLayout.setOnClickListener {
                val bean = getCommonAdapterBean().value  as IMMsgBean
                when (Integer.parseInt(bean.msgType!!)) {
                    ImCodes.code2 -> {
                        val player = mediaPlayerControlHelper.player
                        // Tapping the bubble that is playing stops it; tapping another audio
                        // bubble stops the current one and plays the new path.
                        if (player.isPlaying) {
                            val currentPath = player.currentPath
                            player.stop()
                            if (!TextUtils.equals(bean.content, currentPath)) {
                                player.play(bean.content)
                            }
                        } else {
                            mediaPlayerControlHelper.player.play(bean.content)
                        }
                    }
                    ImCodes.code1 -> showImagePreview(bean)
                    ImCodes.code3 -> {
                        VideoPlayActivity.start(view.context, VideoPlayFragment.SourceType.HTTP, bean.content, true)
                    }
                }
                // A bubble still marked unread is reported to the server first; only on success is
                // it marked read locally and rebound, which hides its unread dot.
                if (bean.isShowUnRead()) {
                    present.checkCallStatus(this@TalkingContentFragment, bean.id, object : ProgressDataObserver<Void>(it.context) {
                        override fun onSuccess(data: Void?) {
                            bean.setRead()
                            getAdapter().notifyItemChanged(getCommonAdapterBeans().indexOf(getCommonAdapterBean()))
                        }

                        override fun onError(code: Int, msg: String) {}
                    })
                }
            }
            messageLayout.setOnLongClickListener(MessageLongClickListener(this))
            // 群管理员长按他人头像：禁言或取消禁言
            headPhoto.setOnLongClickListener {
                present.iTalkingCall.getUserMsg(object : OnAdapterClickListener<IMUserInfo>{
                    override fun onClick(data: IMUserInfo) {
                        // Only in a group, and only when the current user's guid equals the
                        // group's manage_guid, does the long press do anything.
                        if (isGroup) {
                            val group =present.group
                            if (group == null || group.manage_guid != data.guid) {
                                return
                            }
                            val bean = getCommonAdapterBean().value  as IMMsgBean
                            // Long-pressing your own bubble's avatar never offers a mute action.
                            if (!present.callManager!!.isUserId(bean.fromId)) {
                                present.fetchRecords(this@TalkingContentFragment, toUser?.guid ?: "", bean.fromId, object : ProgressDataObserver<Map<String, String>>(this@TalkingContentFragment.context as RxAppCompatActivity) {
                                    override fun onSuccess(data: Map<String, String>?) {
                                        // A record with is_forbidden "0" offers a mute action; any
                                        // other answer, including null data, offers an unmute
                                        // action.
                                        if (data != null && data["is_forbidden"] == "0") { //禁言操作
                                            TipPopup.show(headPhoto, "禁言", object : View.OnClickListener {
                                                override fun onClick(v: View) {
                                                    ConfirmDialog.Builder(v.context)
                                                            .setOneText("取消", R.color.color_999999, object : OnConfirmDialogListener() {
                                                                override fun onClick() {}
                                                            })
                                                            .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                                                        override fun onClick() {
                                                            // After the server accepts the mute, a mute (code 9010)
                                                            // notice naming the target sender is broadcast, and
                                                            // createBubbleItem shows it only to that user.
                                                            present.sendCallRequest(this@TalkingContentFragment, toUser?.guid ?: "", bean.id, true, object : ProgressDataObserver<Void>(v.context) {
                                                                override fun onSuccess(data: Void?) {
                                                                    present.callManager!!.sendCustom(
                                                                            IMCustomBean(ImCodes.code9010, "你已被禁言", bean.fromId, null),
                                                                            toUser?.guid ?: "")
                                                                }
                                                                override fun onError(code: Int, msg: String) {}
                                                            })
                                                        }

                                                    }).setContent("确定禁言${bean.getSendName()}?", R.color.color_333333)
                                                            .build()
                                                            .show()
                                                }
                                            })
                                        } else { //取消禁言
                                            TipPopup.show(headPhoto, "取消禁言", object : View.OnClickListener {
                                                override fun onClick(v: View) {
                                                    ConfirmDialog.Builder(v.context)
                                                            .setOneText("取消", R.color.color_999999, object : OnConfirmDialogListener() {
                                                                override fun onClick() {}
                                                            })
                                                            .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                                                        override fun onClick() {
                                                            // The unmute path mirrors the mute one, with false
                                                            // and an unmute (code 9011) notice.
                                                            present.sendCallRequest(this@TalkingContentFragment, toUser?.guid ?: "", bean.id, false, object : ProgressDataObserver<Void>(v.context) {
                                                                override fun onSuccess(data: Void?) {
                                                                    present.callManager!!.sendCustom(
                                                                            IMCustomBean(ImCodes.code9011, "你被解除禁言", bean.fromId, null),
                                                                            toUser?.guid ?: "")
                                                                }

                                                                override fun onError(code: Int, msg: String) {}
                                                            })
                                                        }

                                                    }).setContent("确定取消对${bean.getSendName()}的禁言?", R.color.color_333333)
                                                            .build()
                                                            .show()
                                                }
                                            })
                                        }
                                    }

                                    override fun onError(code: Int, msg: String) {

                                    }
                                })
                            }
                        }

                    }
                })
                // Returning false leaves the long press unconsumed; all work above is
                // asynchronous.
                false
            }
            // Each holder registers its own progress listener on the shared player once, in init.
            // On every tick it checks whether the path belongs to the bean now bound to it.
            mediaPlayerControlHelper.player.progressListeners.add(object : AudioPlayer.ProgressListener {
                override fun call(path: String?, progress: Int, length: Int) {
                    val bean = getCommonAdapterBean().value as IMMsgBean
                    val imType = Integer.parseInt(bean.msgType!!)
                    if (imType == ImCodes.code2) {
                        var isPlaying: Boolean
                        isPlaying = if (!TextUtils.isEmpty(path) && TextUtils.equals(path,
                                        bean.content)
                                && progress < length) {
                            true
                        } else {
                            false
                        }
                        // The animation runs only while the playing path equals this bean's
                        // content and progress < length. For example, progress 3000 of 3000 resets
                        // it to frame 0 and stops it.
                        val drawable = iconAudioBottom.drawable as AnimationDrawable
                        if (isPlaying) {
                            if (!drawable.isRunning) {
                                drawable.start()
                            }
                        } else {
                            drawable.selectDrawable(0)
                            drawable.stop()
                        }
                    }
                }
            })
        }
    }

    /**
     * Holder for the current user's bubbles, adding send status and a manual retry on top of the
     * shared binding.
     */
    inner class MyselfBubbleHolder : BubbleHolder() {
        override fun init(currentView: View) {
            super.init(currentView)
            // Retrying sets the bean back to SENDING and rebinds before resending it with false,
            // so the spinner shows at once.
            currentView.findViewById<ImageView>(R.id.myself_iv_sendStatus).setOnClickListener {
                val position = getCommonAdapterBeans().indexOf(getCommonAdapterBean())
                val bean = getCommonAdapterBean().value as IMMsgBean
                bean.status = IMMsgBean.STATUS.SENDING
                getAdapter().notifyItemChanged(position)
                present.callManager!!.send(bean, false)
            }
            bindClickListeners(currentView.findViewById(R.id.myself_layout_content),
                    currentView.findViewById(R.id.myself_iv_audio),currentView.findViewById(R.id.myself_iv_head))
        }
        override fun handle(beans: MutableList<GroupItem>, bean: GroupItem, position: Int) {
            super.handle(beans, bean, position)
            val bean= bean.value  as IMMsgBean
            bindSendName(bean,view.findViewById(R.id.myself_tv_name))
            bindTime(bean,view.findViewById(R.id.myself_tv_time))
            bindAvatar(bean,view.findViewById(R.id.myself_iv_head))
            bindSendStatus(bean,view.findViewById(R.id.myself_layout_sendStatus),
                    view.findViewById(R.id.myself_iv_sendStatus),
                    view.findViewById(R.id.myself_pb_sendStatus))
            bindTextContent(bean,view.findViewById(R.id.myself_tv_content))
            bindImageContent(bean,view.findViewById(R.id.myself_iv_content))
            bindVoiceMessage(bean,view.findViewById(R.id.myself_layout_audio),
                    view.findViewById(R.id.myself_tv_audio))
            bindVideoContent(bean,view.findViewById(R.id.myself_layout_video),
                    view.findViewById(R.id.myself_pb_video),
                    view.findViewById(R.id.myself_layout_video_msg),
                    view.findViewById(R.id.myself_iv_video))
        }
    }

    /**
     * Holder for other people's bubbles; it has no send status but shows an unread dot.
     */
    inner class OtherBubbleHolder : BubbleHolder() {
        override fun init(currentView: View) {
            super.init(currentView)
            bindClickListeners(currentView.findViewById(R.id.other_layout_content),
                    currentView.findViewById(R.id.other_iv_audio),currentView.findViewById(R.id.other_iv_head))
        }
        override fun handle(beans: MutableList<GroupItem>, bean: GroupItem, position: Int) {
            super.handle(beans, bean, position)
            val bean= bean.value   as IMMsgBean
            bindSendName(bean,view.findViewById(R.id.other_tv_name))
            bindTime(bean,view.findViewById(R.id.other_tv_time))
            bindAvatar(bean,view.findViewById(R.id.other_iv_head))
            bindTextContent(bean,view.findViewById(R.id.other_tv_content))
            bindImageContent(bean,view.findViewById(R.id.other_iv_content))
            bindVoiceMessage(bean,view.findViewById(R.id.other_layout_audio),
                    view.findViewById(R.id.other_tv_audio))
            bindVideoContent(bean,view.findViewById(R.id.other_layout_video),
                    view.findViewById(R.id.other_pb_video),
                    view.findViewById(R.id.other_layout_video_msg),
                    view.findViewById(R.id.other_iv_video))
            // The dot follows isShowUnRead, which bindClickListeners clears after the server
            // confirms the read.
            if (bean.isShowUnRead()) {
                view.findViewById<ImageView>(R.id.other_iv_unread).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageView>(R.id.other_iv_unread).visibility = View.GONE
            }
        }
    }

    /**
     * Sets the list to WRAP_CONTENT while its content fits without scrolling, and to MATCH_PARENT
     * once it can scroll either way.
     */
    private fun observeLayoutHeight() {
        rv_bubble.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val layoutParams = rv_bubble.layoutParams
                var newHeight = FrameLayout.LayoutParams.WRAP_CONTENT
                if (rv_bubble.canScrollVertically(1) || rv_bubble
                                .canScrollVertically(-1)) {
                    newHeight = FrameLayout.LayoutParams.MATCH_PARENT
                }
                // Layout params are reassigned only when the height really changes, since each
                // assignment starts another layout and so another callback.
                if (newHeight != layoutParams.height) {
                    layoutParams.height = newHeight
                    rv_bubble.setLayoutParams(layoutParams)
                }
            }
        })
    }
    /**
     * Builds the argument bundle; the keys must match those read in onAttach and restoreState.
     * upload_token is stored here but not read by this fragment.
     */
    companion object TalkingArgs{
        /** The chat partner (or group) the fragment was opened for. */
        fun getToUser(fragment: TalkingContentFragment) = fragment.toUser

        fun buildArguments(isGroup: Boolean, user: IMUserInfo,
                           ip:String,socketDk:String,token:String,upToken:String)= Bundle().apply {
            putBoolean("isGroup",isGroup)
            putSerializable("toUser",user)
            putString("ip",ip)
            putString("socket_dk",socketDk)
            putString("token",token)
            putString("upload_token",upToken)
        }
    }
}
