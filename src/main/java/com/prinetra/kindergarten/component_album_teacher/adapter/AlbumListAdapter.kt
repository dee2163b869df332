/*
 * Shows a teacher-side album feed in a RecyclerView with two row types. Default rows show one
 * post: author, text, time, pictures or a video preview, likes and up to four comments. Type 1
 * rows show the unread message count. Each post holder owns two nested adapters: a comment list
 * built once in init, and a picture grid rebuilt on every bind because the picture count decides
 * its layout. Taps are forwarded to AlbumActionListener, and the adapter makes no requests itself.
 * setupAlbumList in the companion creates the adapter and layout manager and attaches them to a
 * list.
 */
package com.prinetra.kindergarten.component_album_teacher.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.config2.ApiConfig
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import app.account.security.AccountSecurity

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.easefun.polyvsdk.fragment.VideoPlayFragment
import com.easefun.polyvsdk.player.PolyvPlayerPreviewView
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DateUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.app.common_util.widget.recyclerview.CustomGridLayoutManager
import com.prinetra.app.common_util.widget.recyclerview.CustomLinearLayoutManager
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.ui.activity.VideoPlayActivity
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.component_album_teacher.R
import com.prinetra.kindergarten.component_album_teacher.activity.AlbumDetailActivity
import com.prinetra.kindergarten.component_album_teacher.activity.AlbumMsgActivity
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumInfoBean
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumRedDotEvent
import com.prinetra.kindergarten.component_album_teacher.bean.CommentBean
import com.prinetra.kindergarten.component_album_teacher.span.ClickSpanMovementMethod
import com.prinetra.kindergarten.component_album_teacher.span.SpanTextFormatter
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import org.greenrobot.eventbus.EventBus

/**
 * userId is compared with each comment's uid to choose between the delete dialog and the reply
 * callback. listener receives every user action raised by the rows and by the nested adapters.
 */
class AlbumListAdapter(private var userId: String, private var listener: AlbumActionListener) : CommonAdapter() {

    /**
     * Registers a presenter for each view type: the default post layout through setResId and
     * setPresenter, and the message row through the keyed addResId and setPresenter calls with key
     * 1.
     */
    init {
        setResId(R.layout.album_item_list)
        //相册
        setPresenter(object : PresenterFactory() {
            var itemPosition = 0

            override fun createInstance(): CommonAdapterHolder {
                return object : CommonAdapterHolder() {
                    /**
                     * Assigned in handle before any use, because the span and item layout depend
                     * on the current post's picture count, so one adapter cannot serve every post.
                     */
                    lateinit var itemAdapter: CommonAdapter
                    /**
                     * Built once per holder in init and reused across binds; only its bean and
                     * position fields change per post.
                     */
                    lateinit var itemCommentAdapter: CommentListAdapter
                    /**
                     * Fixed for the holder's lifetime, since the hosting activity cannot change
                     * while the view exists.
                     */
                    var isDetailPage = false
                    /**
                     * Hands the post text view to AccountSecurity with the activity and the Album
                     * module type; the cast throws ClassCastException if the view's context does
                     * not resolve to an RxAppCompatActivity.
                     */
                    private fun bindWarnContent() {
                        val activity = ActivityUtils.getActivityByContext(view.context) as RxAppCompatActivity
                        AccountSecurity.bindCopyableViews(activity, ModuleSetBean.ModuleSetType.Album, view.findViewById<TextView>(R.id.tv_warn_content))
                    }

                    override fun init(rootView: View) {
                        super.init(rootView)
                        // Lets clickable spans inside the like line react to taps instead of the
                        // text behaving as plain text.
                        rootView.findViewById<TextView>(R.id.tv_like).movementMethod = ClickSpanMovementMethod()
                        val rvComment = rootView.findViewById<RecyclerView>(R.id.rv_comment)
                        // Creating the comment adapter here, not in handle, means its layout
                        // manager and spacing decoration are added to rv_comment only once; doing
                        // it per bind would stack decorations.
                        itemCommentAdapter = buildCommentAdapter(rvComment)
                        isDetailPage = ActivityUtils.getActivityByContext(rootView.context) is AlbumDetailActivity
                        // On the detail page the action bar and its divider are hidden, so that
                        // screen shows only the content and comments.
                        rootView.findViewById<LinearLayout>(R.id.layout_fun).setVisibility(if (isDetailPage) View.GONE else View.VISIBLE)
                        rootView.findViewById<View>(R.id.line_horizontal).setVisibility(if (isDetailPage) View.GONE else View.VISIBLE)
                    }

                    override fun handle(items: List<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(items, item, position)
                        bindWarnContent()
                        // Default-type items must carry an AlbumInfoBean; any other value throws
                        // ClassCastException here.
                        val b = item.value as AlbumInfoBean
                        val rvPic = view.findViewById<RecyclerView>(R.id.rv_pic)
                        // For example, a post with 1 picture gets a one-column single-image
                        // layout, and a post with 5 pictures gets a three-column grid; an empty
                        // list also gets one column.
                        itemAdapter = buildPicAdapter(rvPic, b.pic.size)
                        // Set before the comments are bound, because the comment click handlers
                        // read bean at tap time to know which post they belong to.
                        itemCommentAdapter.bean = b
                        itemCommentAdapter.position = position
                        // The role tag is hidden only for teacher posts, where isteacher equals
                        // "1"; TextUtils.equals also returns false for a null isteacher, which
                        // leaves the tag visible.
                        view.findViewById<TextView>(R.id.tv_role).setVisibility(if (TextUtils.equals(b.isteacher, "1")) View.GONE else View.VISIBLE)
                        if (isDetailPage) {
                            val tvDelete = view.findViewById<TextView>(R.id.tv_delete)
                            // Delete is offered only on the detail page and only when the "tid"
                            // saved in SPUtils matches the post's uid. In every other case the
                            // button stays hidden.
                            if (SPUtils.getInstance().getString("tid") != b.uid) {
                                tvDelete.setVisibility(View.GONE)
                            } else {
                                tvDelete.setVisibility(View.VISIBLE)
                                view.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
                                    // Confirmation dialog: the first button's onClick does
                                    // nothing, and only the second button calls onDeleteAlbum with
                                    // this post.
                                    ConfirmDialog.Builder(view.context)
                                            .setOneText("取消", R.color.color_999999, object : OnConfirmDialogListener() {
                                                override fun onClick() {

                                                }
                                            })
                                            .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                                                override fun onClick() {
                                                    listener.onDeleteAlbum(b)
                                                }
                                            })
                                            .setContent("确定要删除此条信息？", R.color.color_333333)
                                            .build()
                                            .show()
                                }
                            }
                        }
                        // The whole row and the to-detail frame report the same bean and the
                        // adapter position captured at this bind.
                        view.setOnClickListener { listener.onItemClick(b, position) }
                        view.findViewById<FrameLayout>(R.id.layout_to_detail).setOnClickListener { listener.onItemClick(b, position) }
                        // Share passes only the post id and its text, not the whole bean.
                        view.findViewById<FrameLayout>(R.id.layout_share).setOnClickListener { listener.onShare(b.id, b.content) }

                        view.findViewById<FrameLayout>(R.id.layout_comment).setOnClickListener { listener.onComment(b, getView()) }
                        // pc is a numeric string; toInt throws NumberFormatException if it is not
                        // a number. A count of 0 shows the fixed label, and any other count is
                        // shown as the raw string.
                        view.findViewById<TextView>(R.id.tv_comment).setText(if (b.pc.toInt() == 0) "评论" else b.pc)
                        // The like frame's selected state mirrors is_zan == 1, and a tap asks for
                        // the opposite state. Nothing changes locally until the bean is rebound.
                        view.findViewById<FrameLayout>(R.id.layout_zan).setSelected(if (b.is_zan == 1) true else false)
                        view.findViewById<FrameLayout>(R.id.layout_zan).setOnClickListener {
                            if (b.is_zan == 1) {
                                listener.onUnlike(b)//取消喜欢
                            } else {
                                listener.onLike(b)//点亮喜欢
                            }
                        }
                        // Same rule as the comment count: zc must parse as an Int, and 0 shows the
                        // fixed label.
                        view.findViewById<TextView>(R.id.tv_is_zan).setText(if (b.zc.toInt() == 0) "喜欢" else b.zc)
                        view.findViewById<TextView>(R.id.tv_warn_content).setText(b.content)
                        view.findViewById<TextView>(R.id.tv_child_name).setText(b.userinfo?.nickname)
                        // time holds seconds as a string and is scaled to milliseconds, for
                        // example "1600000000" becomes 1600000000000.
                        view.findViewById<TextView>(R.id.tv_time).setText(DateUtil.formatRelativeTime(TimeConverter.parseLong(b.time) * 1000))
                        // A missing userinfo or head falls back to an empty string for resolveUrl,
                        // with head_default as the placeholder.
                        ImageLoader.loadImage(view.findViewById(R.id.iv_child_head), ApiConfig.resolveUrl(b.userinfo?.head
                                ?: ""), R.drawable.head_default)

                        // Video posts hide the picture grid and show the preview. Tapping start
                        // opens the player only when video_status is "1"; otherwise a toast is
                        // shown.
                        if (b.isvideo == "1") {//视频相册
                            view.findViewById<RecyclerView>(R.id.rv_pic).setVisibility(View.GONE)
                            view.findViewById<PolyvPlayerPreviewView>(R.id.polyv_player_auxiliary_view).setVisibility(View.VISIBLE)
                            view.findViewById<PolyvPlayerPreviewView>(R.id.polyv_player_auxiliary_view).setClickHide(false)
                            view.findViewById<PolyvPlayerPreviewView>(R.id.polyv_player_auxiliary_view).setCallback(object : PolyvPlayerPreviewView.Callback {
                                override fun onClickStart() {
                                    if (b.video_status == "1") {
                                        VideoPlayActivity.start(view.context, VideoPlayFragment.SourceType.VID, b.vid, true)
                                    } else {
                                        Toast.makeText(view.context, "视频审核状态中，请稍后刷新重试！", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            })
                            view.findViewById<PolyvPlayerPreviewView>(R.id.polyv_player_auxiliary_view).show(b.vid)
                        } else {
                            view.findViewById<PolyvPlayerPreviewView>(R.id.polyv_player_auxiliary_view).setVisibility(View.GONE)
                            //普通相册
                            if (ObjectUtils.isNotEmpty(b.pic)) {
                                itemAdapter.setCommonAdapterBeans(GroupItem.buildListDefault(b.pic))
                                view.findViewById<RecyclerView>(R.id.rv_pic).setAdapter(itemAdapter)
                                view.findViewById<RecyclerView>(R.id.rv_pic).setVisibility(View.VISIBLE)
                            } else {
                                view.findViewById<RecyclerView>(R.id.rv_pic).setVisibility(View.GONE)
                            }
                        }

                        // The like line appears only when zan_name has content.
                        if (ObjectUtils.isNotEmpty(b.zan_name)) {
                            view.findViewById<TextView>(R.id.tv_like).setText(b.zan_name)
                            view.findViewById<RelativeLayout>(R.id.ll_like).setVisibility(View.VISIBLE)
                        } else {
                            view.findViewById<RelativeLayout>(R.id.ll_like).setVisibility(View.GONE)
                        }
                        // At most four comments are shown. For example, with 6 comments only items
                        // 0 to 3 are bound and the to-detail frame appears; with 4 or fewer that
                        // frame is hidden.
                        if (ObjectUtils.isNotEmpty(b.pl_info)) {
                            var groupItems: List<GroupItem> = GroupItem.buildListDefault(b.pl_info)
                            if (groupItems.size > 4) {
                                // subList returns a view over the first four GroupItems; the
                                // comment adapter receives that view.
                                groupItems = groupItems.subList(0, 4)
                                view.findViewById<FrameLayout>(R.id.layout_to_detail).setVisibility(View.VISIBLE)
                            } else {
                                view.findViewById<FrameLayout>(R.id.layout_to_detail).setVisibility(View.GONE)
                            }
                            itemCommentAdapter.setCommonAdapterBeans(groupItems)
                            view.findViewById<RecyclerView>(R.id.rv_comment).setAdapter(itemCommentAdapter)
                            view.findViewById<RelativeLayout>(R.id.ll_comment).setVisibility(View.VISIBLE)
                        } else {
                            view.findViewById<RelativeLayout>(R.id.ll_comment).setVisibility(View.GONE)
                        }

                    }
                }
            }
        })
        // Row type 1 uses its own layout and carries an unread count instead of a post.
        addResId(1, R.layout.album_item_msg)
        setPresenter(1, object : PresenterFactory() {
            override fun createInstance(): CommonAdapterHolder {
                return object : CommonAdapterHolder() {

                    override fun init(rootView: View) {
                        super.init(rootView)
                        // The click reports AlbumMsgActivity.newMessageMode rather than a row
                        // position, so the host can start that screen for a result.
                        rootView.findViewById<FrameLayout>(R.id.rl_msg).setOnClickListener { listener.onMessageClick(AlbumMsgActivity.newMessageMode) }
                    }

                    override fun handle(items: List<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(items, item, position)
                        // Type 1 items must carry an Int; any other value throws
                        // ClassCastException.
                        val c = item.value as Int
                        // A count above 0 shows the badge and posts AlbumRedDotEvent(true); 0 or
                        // less hides them and posts false. The event is posted again on every
                        // rebind.
                        if (c > 0) {
                            view.findViewById<FrameLayout>(R.id.rl_msg).setVisibility(View.VISIBLE)
                            view.findViewById<TextView>(R.id.tv_msg).setText(c.toString())
                            view.findViewById<TextView>(R.id.tv_msg).setVisibility(View.VISIBLE)
                            view.findViewById<TextView>(R.id.tv_have_new_msg).setText("有新的评论和喜欢")
                            EventBus.getDefault().post(AlbumRedDotEvent(true))
                        } else {
                            view.findViewById<FrameLayout>(R.id.rl_msg).setVisibility(View.GONE)
                            view.findViewById<TextView>(R.id.tv_msg).setVisibility(View.GONE)
                            view.findViewById<TextView>(R.id.tv_have_new_msg).setText("历史消息")
                            EventBus.getDefault().post(AlbumRedDotEvent(false))
                        }
                    }
                }
            }
        })
    }

    /**
     * Called only from a post holder's init, so each comment RecyclerView gets exactly one layout
     * manager and one transparent spacing decoration sized by dimen_12.
     */
    private fun buildCommentAdapter(rvComment: RecyclerView): CommentListAdapter {
        val itemCommentAdapter = CommentListAdapter()
        rvComment.setLayoutManager(CustomLinearLayoutManager(rvComment.context, false))
        val dividerHeight = rvComment.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12)
        rvComment.addItemDecoration(SpaceItemDecoration(0, 0, 0, dividerHeight,
                DividerDrawable(ContextCompat.getColor(rvComment.getContext(), R.color.transparent))))
        itemCommentAdapter.setResId(R.layout.album_item_comment)
        itemCommentAdapter.setPresenter(object : PresenterFactory() {
            override fun createInstance(): CommonAdapterHolder {
                return object : CommonAdapterHolder() {
                    //备注
                    private fun bindCopyableMark() {
                        val activity = ActivityUtils.getActivityByContext(view.context) as RxAppCompatActivity
                        AccountSecurity.bindCopyableViews(activity, ModuleSetBean.ModuleSetType.Album, view.findViewById<TextView>(R.id.tv_mark))
                    }

                    override fun init(rootView: View) {
                        super.init(rootView)
                        rootView.findViewById<TextView>(R.id.tv_mark).movementMethod = ClickSpanMovementMethod()
                    }

                    override fun handle(items: List<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(items, item, position)
                        // The bottom line is hidden on the last comment bound, which is the fourth
                        // one when the list was cut to four.
                        view.findViewById<View>(R.id.line_bottom).setVisibility(if (position == items.size - 1) View.GONE else View.VISIBLE)
                        bindCopyableMark()
                        val comment = item.value as CommentBean
                        // The reply block appears only when reply_pl_remark is non-empty. Its text
                        // is a span label built from the replied-to nickname and remark.
                        if (TextUtils.isEmpty(comment.reply_pl_remark)) {
                            view.findViewById<RelativeLayout>(R.id.ll_reply).setVisibility(View.GONE)
                        } else {
                            view.findViewById<RelativeLayout>(R.id.ll_reply).setVisibility(View.VISIBLE)
                            view.findViewById<TextView>(R.id.tv_mark).setText(SpanTextFormatter.buildLabelText(view.context ,comment.reply_pl_nickname,comment.reply_pl_remark))
                        }
                        // A tap on the teacher's own comment (userId equals comment.uid) opens the
                        // delete dialog; any other comment triggers a reply. The post is read from
                        // itemCommentAdapter.bean when tapped, so it is the post last bound to the
                        // parent holder.
                        view.setOnClickListener {
                            if (userId == comment.uid) {
                                showDeleteCommentDialog(rvComment, itemCommentAdapter.bean, comment)
                            } else {
                                listener.onReplyComment(getView(), itemCommentAdapter.bean, comment)
                            }
                        }
                        ImageLoader.loadImage(view.findViewById(R.id.iv_head), ApiConfig.resolveUrl(comment.userinfo?.portrait
                                ?: ""), R.drawable.head_default)
                        view.findViewById<TextView>(R.id.tv_name).setText(comment.userinfo?.teacher_name)
                        view.findViewById<TextView>(R.id.tv_comment_time).setText(comment.time)
                        view.findViewById<TextView>(R.id.tv_content).setText(comment.reply)
                        // A long press is consumed only for the teacher's own comments. It returns
                        // false otherwise, so the event is not consumed.
                        view.setOnLongClickListener {
                            if (userId == comment.uid) {
                                showDeleteCommentDialog(rvComment, itemCommentAdapter.bean, comment)
                                true
                            } else {
                                false
                            }
                        }
                    }
                }
            }
        })
        return itemCommentAdapter
    }

    /**
     * A new adapter is returned on every call, and rvPic's layout manager is replaced to match. A
     * size of 0 or 1 selects one column and the single-image layout; anything larger selects three
     * columns and the grid layout.
     */
    private fun buildPicAdapter(rvPic: RecyclerView, size: Int): CommonAdapter {
        val adapter = CommonAdapter()
        val span = if (size <= 1) 1 else 3
        if (span == 1) {
            adapter.setResId(R.layout.album_item_img_one_pic)
        } else {
            adapter.setResId(R.layout.album_item_img)
        }
        rvPic.setLayoutManager(CustomGridLayoutManager(rvPic.context, span, false))
        adapter.setPresenter(object : PresenterFactory() {
            override fun createInstance(): CommonAdapterHolder {
                return object : CommonAdapterHolder() {
                    override fun handle(items: List<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(items, item, position)
                        val url = item.value as String

                        // span is captured from the enclosing call, so every holder of this
                        // adapter loads images the same way.
                        if (span == 1) {
                            ImageLoader.loadSingleImage(view.findViewById<ImageView>(R.id.iv_img), url, 20, R.color.transparent, false)
                        } else {
                            ImageLoader.loadGridImage(view.findViewById<ImageView>(R.id.iv_img), url, 20, R.color.transparent, false)
                        }
                        // A tap first fetches module settings through TeacherSession. The preview
                        // opens only inside the data callback.
                        view.findViewById<ImageView>(R.id.iv_img).setOnClickListener {
                            // The view's context is cast directly here, unlike the rows above
                            // which resolve it through ActivityUtils.
                            val activity = it.context as RxAppCompatActivity
                            TeacherSession.getModuleSets(activity.supportFragmentManager, activity,
                                    object : TeacherSession.TeacherApi.Callback<Map<String, List<ModuleSetBean>>> {
                                        override fun data(moduleSets: Map<String, List<ModuleSetBean>>) {
                                            // ModuleSetBean.canSave for the Album module decides
                                            // whether the preview offers saving.
                                            val canSave = ModuleSetBean.canSave(moduleSets, ModuleSetBean.ModuleSetType.Album)
                                            val selectList = java.util.ArrayList<LocalMedia>()
                                            // Every picture of this post becomes a LocalMedia
                                            // holding only its URL as path. The preview then
                                            // starts at the tapped index, for example index 2 of
                                            // 5.
                                            items.forEach {
                                                val url = it.value as String
                                                val localMedia = LocalMedia()
                                                localMedia.path = url
                                                selectList.add(localMedia)
                                            }
                                            PictureSelector.create(view.context as Activity)
                                                    .themeStyle(R.style.picture_theme_style)
                                                    .isNotPreviewDownload(!canSave)
                                                    .openExternalPreview(position, selectList)
                                        }

                                        override fun error(apiErrorCode: ApiErrorCode) {

                                        }
                                    })
                        }

                    }
                }
            }
        })

        return adapter
    }

    /**
     * Carries the owning post and its row position into the comment holders. bean is lateinit, so
     * it must be assigned, which handle does before binding comments, before any comment tap reads
     * it.
     */
    class CommentListAdapter : CommonAdapter() {
        lateinit var bean: AlbumInfoBean
        var position: Int = 0

    }

    /**
     * Receives every action raised by the album rows and their nested adapters; the adapter itself
     * changes no data.
     */
    interface AlbumActionListener {
        fun onItemClick(b: AlbumInfoBean, position: Int)

        fun onLike(b: AlbumInfoBean)

        fun onUnlike(b: AlbumInfoBean)

        /**
         * item is the whole post row view, passed so the host can work with that row.
         */
        fun onComment(b: AlbumInfoBean, item: View)

        fun onShare(albumId: String, content: String)

        fun onDeleteAlbum(b: AlbumInfoBean)

        /**
         * item is the comment RecyclerView given to showDeleteCommentDialog, not the individual
         * comment row.
         */
        fun onDeleteComment(item: View, b: AlbumInfoBean, comment: CommentBean)

        /**
         * item is the tapped comment row, and b is the post last bound to the comment adapter.
         */
        fun onReplyComment(item: View, b: AlbumInfoBean, comment: CommentBean)

        /**
         * Receives AlbumMsgActivity.newMessageMode from the message row, not an adapter position.
         */
        fun onMessageClick(poistion: Int)

    }

    /**
     * Shared confirmation for deleting a comment. Only the second button forwards item, b and
     * comment unchanged to onDeleteComment.
     */
    private fun showDeleteCommentDialog(item: View, b: AlbumInfoBean, comment: CommentBean) {
        ConfirmDialog.Builder(item.context)
                .setOneText("取消", R.color.color_999999, object : OnConfirmDialogListener() {
                    override fun onClick() {

                    }
                })
                .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                    override fun onClick() {
                        listener.onDeleteComment(item, b, comment)
                    }
                })
                .setContent("确定要删除此条评论？", R.color.color_333333)
                .build()
                .show()
    }

    companion object {


        /**
         * Configures albumList and attaches a new AlbumListAdapter. canScroll switches the layout
         * manager's scrolling on or off. The cache size of 200 keeps up to 200 off-screen holders
         * ready to reuse, so recently seen posts are rebound less often.
         */
        fun setupAlbumList(albumList: RecyclerView, userId: String, canScroll: Boolean, listener: AlbumActionListener) {
            val layoutManager = CustomLinearLayoutManager(albumList.context)
            layoutManager.setScrollEnabled(canScroll)
            layoutManager.setInitialPrefetchItemCount(4)
            albumList.setLayoutManager(layoutManager)
            albumList.setItemViewCacheSize(200)
            albumList.setHasFixedSize(true)
            val adapter = AlbumListAdapter(userId, listener)
            albumList.setAdapter(adapter)
        }
    }
}
