/*
 * Binds comment records to the rows of a RecyclerView list and reports taps on a row to a
 * CommentClickListener. The bind helper installs the adapter with a vertical LinearLayoutManager.
 * refresh fills or extends the shared commonAdapterBeans list. The holder made by the presenter
 * factory writes each CommentBean's name, avatar, time, quoted reply and text into its row. Rows
 * are recycled, so every bind sets each view state again, including the reply block's visibility
 * and the divider.
 */
package com.prinetra.kindergarten.component_album_teacher.adapter

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config2.ApiConfig
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.CommonAdapter.CommonAdapterHolder
import com.prinetra.app.common_util.grouping.CommonAdapter.PresenterFactory
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DateUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.kindergarten.component_album_teacher.R
import com.prinetra.kindergarten.component_album_teacher.bean.CommentBean
import com.prinetra.kindergarten.component_album_teacher.span.SpanTextFormatter

class CommentAdapter(private var listener: CommentClickListener) :
    CommonAdapter() {
    companion object CommentAdapterFactory {
        /**
         * Replaces any adapter and layout manager already set on the RecyclerView, and keeps no
         * reference to the new adapter.
         */
        fun bind(recyclerView: RecyclerView, listener: CommentClickListener) {
            recyclerView.adapter = CommentAdapter(listener)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
    }

    init {
        setResId(R.layout.album_item_detail_comment)
        setPresenter(object : PresenterFactory() {
            override fun createInstance(): CommonAdapterHolder {
                return object : CommonAdapterHolder() {
                    override fun init(view: View) {
                        super.init(view)
                    }
                    override fun handle(list: List<GroupItem>, item: GroupItem, index: Int) {
                        super.handle(list, item, index)
                        // The cast expects every row to carry a CommentBean, which holds as long
                        // as rows are only added through refresh from a CommentBean list.
                        val bean = item.value as CommentBean
                        view.findViewById<TextView>(R.id.tv_name).text = bean.nickname
                        ImageLoader.loadImage(
                            view.findViewById(R.id.image_head),
                            ApiConfig.resolveUrl(bean.head),
                            R.drawable.head_default
                        )
                        // time is held as a string. If it does not parse as a Long, toLong throws
                        // and the catch shows the raw string instead, so a value that is already
                        // formatted still displays.
                        try {
                            view.findViewById<TextView>(R.id.tv_date_time).text =
                                DateUtil.formatSeconds(
                                    bean.time.toLong(),
                                    "MM月dd日 HH:mm"
                                )
                        } catch (e: Exception) {
                            view.findViewById<TextView>(R.id.tv_date_time).text = bean.time
                        }
                        // The quoted-reply block appears only when reply_pl_remark is non-empty. A
                        // null nickname is passed as an empty string, so the formatter never
                        // receives null.
                        if (!TextUtils.isEmpty(bean.reply_pl_remark)) {
                            view.findViewById<RelativeLayout>(R.id.ll_reply).visibility =
                                View.VISIBLE
                            view.findViewById<TextView>(R.id.tv_reply).text =
                                SpanTextFormatter.buildLabelText(
                                    view.context,
                                    bean.reply_pl_nickname?:"",
                                    bean.reply_pl_remark
                                )
                        } else {
                            // This must be set on every bind, because a recycled row may still
                            // show the block from an earlier comment.
                            view.findViewById<RelativeLayout>(R.id.ll_reply).visibility =
                                View.GONE
                        }
                        view.findViewById<TextView>(R.id.tv_comment).text = bean.reply
                        // Only the last row hides its divider: with three comments, indices 0 and
                        // 1 show it and index 2 does not.
                        view.findViewById<View>(R.id.line_bottom).visibility =
                            if (index == list.lastIndex) View.GONE else View.VISIBLE
                        // The listener is replaced on each bind, so a recycled view reports the
                        // bean it currently shows.
                        view.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                listener.onCommentClick(view, bean)
                            }
                        })
                    }
                }
            }
        })
    }

    fun refresh(bIsRefresh: Boolean, list: ArrayList<CommentBean>) {
        // When bIsRefresh is true the existing rows are replaced; when it is false the new rows
        // are appended after them. In both cases notifyDataSetChanged redraws the whole list.
        if (bIsRefresh) {
            commonAdapterBeans.clear()
        }
        commonAdapterBeans.addAll(GroupItem.buildListDefault(list))
        notifyDataSetChanged()
    }

    interface CommentClickListener {
        fun onCommentClick(view: View, bean: CommentBean)
    }

}
