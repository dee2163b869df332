/*
 * Builds one list that mixes three kinds of rows: the user's own album posts, a message entry with
 * a count, and a publish entry. Layouts and presenters are registered per type in init, with the
 * post layout set through the untyped calls. The message and publish rows mainly forward taps to
 * the MineListener, while post rows show images, content and a date label. Today's date is read
 * once at construction and handed to MineItemPresenterFactory, whose MineItemHandler compares each
 * post's date with it or with the previous post to choose which date parts to show. The nested
 * classes reach the listener through the factory's adapter reference.
 */
package com.prinetra.kindergarten.component_album_teacher.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.CommonAdapter.CommonAdapterHolder
import com.prinetra.app.common_util.grouping.CommonAdapter.PresenterFactory
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.kindergarten.common_work.util.AlbumGridHelper
import com.prinetra.kindergarten.common_work.view.CornerLayout
import com.prinetra.kindergarten.component_album_teacher.R
import com.prinetra.kindergarten.component_album_teacher.activity.AlbumMsgActivity
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumInfoBean
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumRedDotEvent
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class MineAdapter(private var listener: MineListener) : CommonAdapter() {
    companion object MineAdapterFactory {
        /**
         * TYPE_MSG and TYPE_PUBLISH are the keys that pair a row type with the layout and
         * presenter registered in init; post rows use the untyped registration.
         */
        const val TYPE_MINE = 0
        const val TYPE_MSG = 1
        const val TYPE_PUBLISH = 2

        fun bind(recyclerView: RecyclerView, listener: MineListener) {
            recyclerView.adapter = MineAdapter(listener)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
    }

    init {
        // Today's year, month and day are captured once here. Calendar.MONTH is zero-based, hence
        // the +1 that gives 1 to 12. Rows keep comparing with this date for as long as the adapter
        // exists.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        setResId(
            R.layout.album_item_mine)
        addResId(TYPE_PUBLISH, R.layout.album_item_mine_publish)
        addResId(TYPE_MSG, R.layout.album_item_msg)
        setPresenter(TYPE_MSG, object : PresenterFactory() {
            override fun createInstance(): CommonAdapterHolder {
                return object : CommonAdapterHolder() {
                    override fun init(view: View) {
                        super.init(view)
                    }
                    override fun handle(list: List<GroupItem>, item: GroupItem, index: Int) {
                        super.handle(list, item, index)
                        // The message row must carry an Int count; any other value type throws at
                        // this cast.
                        val count = item.value as Int
                        // A positive count shows the badge with the number and the new-activity
                        // label. Zero or less hides the badge and shows the history label. Both
                        // branches pass an AlbumRedDotEvent to EventBus.getDefault().post on every bind of this
                        // row, carrying true only when the count is positive.
                        if (count > 0) {
                            view.findViewById<TextView>(R.id.tv_msg).text = count.toString()
                            view.findViewById<TextView>(R.id.tv_msg).visibility = View.VISIBLE
                            view.findViewById<TextView>(R.id.tv_have_new_msg).text = "有新的评论和喜欢"
                            EventBus.getDefault().post(AlbumRedDotEvent(true))
                        } else {
                            view.findViewById<TextView>(R.id.tv_msg).visibility = View.GONE
                            view.findViewById<TextView>(R.id.tv_have_new_msg).text = "历史消息"
                            EventBus.getDefault().post(AlbumRedDotEvent(false))
                        }
                        view.findViewById<FrameLayout>(R.id.rl_msg)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    // The count captured at bind decides which AlbumMsgActivity
                                    // type is requested, so a tap matches what the row displays.
                                    listener.onMsgClick(if (count > 0) AlbumMsgActivity.newMessageMode else AlbumMsgActivity.messageMode)
                                }
                            })
                    }
                }
            }
        })
        setPresenter(TYPE_PUBLISH, object : PresenterFactory() {
            override fun createInstance(): CommonAdapterHolder {
                return object : CommonAdapterHolder() {
                    override fun init(view: View) {
                        super.init(view)
                    }
                    override fun handle(list: List<GroupItem>, item: GroupItem, index: Int) {
                        super.handle(list, item, index)
                        // The publish row reads no data; binding it only attaches the tap handler.
                        view.findViewById<FrameLayout>(R.id.layout_publish)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    listener.onPublishClick()
                                }
                            })
                    }
                }
            }
        })
        // Registered without a type key, as the counterpart of the layout set by setResId. It
        // receives the date captured above.
        setPresenter(MineItemPresenterFactory(this,year, month, day))
    }

    /**
     * Keeps the adapter so that the nested, non-inner handler classes can reach its listener, and
     * keeps today's date for comparisons.
     */
    class MineItemPresenterFactory(private val adapter: MineAdapter, val year: Int, val month: Int, val day: Int) :
        PresenterFactory() {
        override fun createInstance(): CommonAdapterHolder {
            return MineItemHandler(this)
        }

        class MineItemHandler(private val factory : MineItemPresenterFactory) : CommonAdapterHolder() {
            override fun init(view: View) {
                super.init(view)
            }

            override fun handle(list: List<GroupItem>, item: GroupItem, index: Int) {
                super.handle(list, item, index)
                // The cast requires each post row to hold an AlbumInfoBean.
                val bean = item.value as AlbumInfoBean
                // An empty pic hides the whole image container; otherwise AlbumGridHelper fills
                // img_content from pic.
                if (bean.pic.isEmpty()) {
                    view.findViewById<CornerLayout>(R.id.img_container).visibility = View.GONE
                } else {
                    view.findViewById<CornerLayout>(R.id.img_container).visibility =
                        View.VISIBLE
                    AlbumGridHelper.loadImages(
                        bean.pic,
                        view.findViewById(R.id.img_content),
                        view.context
                    )
                }
                // A new listener is created on each bind and captures the current bean and index,
                // so a recycled row reports what it now shows.
                view.findViewById<FrameLayout>(R.id.layout_item).setOnClickListener(
                    ItemClickListener(this, bean, index)
                )
                view.findViewById<TextView>(R.id.tv_content).text = bean.content
                // bean.time must parse as a Long. Unlike the comment list, there is no catch here,
                // so a non-numeric value throws out of handle.
                val calendar = Calendar.getInstance()
                // time is given in seconds
                calendar.setTimeInMillis(bean.time.toLong() * 1000)
                val itemYear = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH) + 1
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                // Day and month are zero-padded to two digits: day 5 shows "05", while month 11
                // shows "11" followed by the month suffix.
                view.findViewById<TextView>(R.id.tv_day).text =
                    if (day >= 10) day.toString() else "0$day"
                view.findViewById<TextView>(R.id.tv_month).text =
                    (if (month >= 10) month.toString() else "0$month") + "月"
                view.findViewById<TextView>(R.id.tv_year).text = itemYear.toString() + "年"
                // leading rows compare with today, later rows with the previous item
                if (index <= 2) {
                    // The year label shows only when the year differs from the captured one. Each
                    // padding view follows its label: INVISIBLE, so it keeps its space, when the
                    // label shows, and GONE when it hides. rl_date becomes INVISIBLE rather than
                    // GONE on a matching day, so it keeps its space. For example, a post from
                    // today at index 1 hides tv_year and makes rl_date invisible, while a post
                    // from last year shows tv_year.
                    view.findViewById<TextView>(R.id.tv_year).visibility =
                        if (itemYear == factory.year) View.GONE else View.VISIBLE
                    view.findViewById<RelativeLayout>(R.id.rl_date).visibility =
                        if (itemYear == factory.year && month == factory.month && day == factory.day) View.INVISIBLE else View.VISIBLE
                    view.findViewById<View>(R.id.year_padding_top).visibility =
                        if (itemYear == factory.year) View.GONE else View.INVISIBLE
                    view.findViewById<View>(R.id.date_padding_top).visibility =
                        if (itemYear == factory.year && month == factory.month && day == factory.day) View.GONE else View.INVISIBLE
                } else {
                    // Only rows past index 2 read the previous row, whose value must also be an
                    // AlbumInfoBean. A run of posts on the same day therefore shows its date once,
                    // on the first of them.
                    val beforeBean = list[index - 1].value as AlbumInfoBean
                    val calendarBefore = Calendar.getInstance()
                    calendarBefore.setTimeInMillis(beforeBean.time.toLong() * 1000)
                    val beforeYear = calendarBefore.get(Calendar.YEAR)
                    val beforeMonth = calendarBefore.get(Calendar.MONTH) + 1
                    val beforeDay = calendarBefore.get(Calendar.DAY_OF_MONTH)
                    view.findViewById<TextView>(R.id.tv_year).visibility =
                        if (itemYear == beforeYear) View.GONE else View.VISIBLE
                    view.findViewById<RelativeLayout>(R.id.rl_date).visibility =
                        if (itemYear == beforeYear && month == beforeMonth && day == beforeDay) View.INVISIBLE else View.VISIBLE
                    view.findViewById<View>(R.id.year_padding_top).visibility =
                        if (itemYear == beforeYear) View.GONE else View.INVISIBLE
                    view.findViewById<View>(R.id.date_padding_top).visibility =
                        if (itemYear == beforeYear && month == beforeMonth && day == beforeDay) View.GONE else View.INVISIBLE
                }
            }

            /**
             * Reaches the MineListener through the handler, its factory and the adapter, and
             * passes the row's bean together with its index in list.
             */
            class ItemClickListener(private val handler: MineItemHandler,private val bean: AlbumInfoBean,private val index: Int) : View.OnClickListener{
                override fun onClick(v: View) {
                    handler.factory.adapter.listener.onItemClick(bean, index)
                }
            }
        }
    }

    /**
     * onMsgClick receives the AlbumMsgActivity type chosen from the message count, and
     * onItemClick's position is the index the row was bound with.
     */
    interface MineListener {
        fun onItemClick(bean: AlbumInfoBean, position: Int)
        fun onPublishClick()
        fun onMsgClick(type: Int)
    }

}
