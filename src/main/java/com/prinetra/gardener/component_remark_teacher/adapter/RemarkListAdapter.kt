/*
 * Binds remark rows: each RemarkCommonBean shows student details, teacher and parent avatars, a
 * star-score grid, the remark text, and the parent's reply when its status marks it as returned.
 * appendData and removeItemAt manage the isShowDate flags so that only the first row of each
 * "bdate~edate" range shows its date. Delete asks for confirmation and then hands the row position
 * and its RemarkInfo to OnDeleteListener. The adapter removes nothing on delete by itself;
 * removeItemAt drops a row and passes the date flag on to that range's next row.
 */
package com.prinetra.gardener.component_remark_teacher.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.security.AccountSecurity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.component_remark_teacher.R
import com.prinetra.gardener.component_remark_teacher.bean.PyContentObj
import com.prinetra.gardener.component_remark_teacher.bean.PyDataObj
import com.prinetra.gardener.component_remark_teacher.bean.RemarkCommonBean
import com.prinetra.gardener.component_remark_teacher.bean.RemarkInfo
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.remark_item_remark.view.*

class RemarkListAdapter(list: ArrayList<RemarkCommonBean>) :
    BaseQuickAdapter<RemarkCommonBean, BaseViewHolder>(R.layout.remark_item_remark, list) {
    // Receives confirmed delete requests; while it is null, confirming the dialog does nothing.
    var listener: OnDeleteListener? = null

    // Parses and re-formats with the same TIME_FORMAT_6 pattern, so a parseable string comes back
    // in canonical form; any parse failure returns the input unchanged.
    private fun normalizeDate(str: String): String {
        return try {
            val date = WorkConstants.TIME_FORMAT_6.parse(str)
            TimeUtils.date2String(date, WorkConstants.TIME_FORMAT_6)
        } catch (e: Exception) {
            str
        }
    }

    // Rescans the whole list, not just the new items, so a range split across pages still shows
    // its date only once.
    fun appendData(list: List<RemarkCommonBean>) {
        mData.addAll(list)
        // Only the first item of each date range keeps its date shown
        var lastDate: String? = ""
        // Only rows still flagged are compared, so this pass can clear flags but never sets them;
        // for ranges A, A, B all flagged, the result is shown, hidden, shown.
        for (remarkCommonBean in mData) {
            if (remarkCommonBean.isShowDate) {
                val info = remarkCommonBean.info
                // Every flagged row must carry info, or the !! throws.
                val currentDate = "${info!!.bdate}~${info.edate}"
                if (currentDate != lastDate) {
                    lastDate = currentDate
                } else {
                    remarkCommonBean.isShowDate = false
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: RemarkCommonBean) {
        val rootView = helper.itemView
        // The row's context must resolve to an RxAppCompatActivity, or the cast throws.
        val mActivity = ActivityUtils.getActivityByContext(rootView.context) as RxAppCompatActivity
        AccountSecurity.bindCopyableViews(
            mActivity,
            ModuleSetBean.ModuleSetType.Remark,
            rootView.findViewById<View>(R.id.tv_parent_py) as TextView
        )
        val remarkInfo = item.info
        rootView.tv_stuName.text = remarkInfo?.students?.stu_name
        rootView.tv_className.text = remarkInfo?.students?.class_name
        rootView.tv_stuBirth.text = StringBuffer("出生日：").append(remarkInfo?.students?.birthday).toString()
        // The delete button appears only when the remark's teacher_guid equals the "tid" string
        // stored in SPUtils.
        if (remarkInfo?.teacher_info?.teacher_guid == SPUtils.getInstance().getString("tid")) {
            rootView.tv_delete.visibility = View.VISIBLE
        } else {
            rootView.tv_delete.visibility = View.GONE
        }
        // The handler is reattached on every bind, so it captures this item's remarkInfo;
        // layoutPosition is read only at confirmation, so it reflects the row's position at that
        // moment.
        rootView.tv_delete.setThrottledClick {
            val mDialog = ConfirmDialog.Builder(mContext)
                .setOneText(
                    "取消",
                    R.color.color_999999,
                    CancelClickListener()
                )
                .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                    public override fun onClick() {
                        listener?.onDelete(helper.layoutPosition, remarkInfo)
                    }
                })
                .setContent("是否确定删除这条评语", R.color.color_333333)
                .build()

            mDialog.show()
        }
        // Sex "1" picks the male placeholder; any other value, including null, picks the female
        // one.
        if (remarkInfo?.students?.sex == "1") {
            ImageLoader.loadImage(
                rootView.iv_stu_head,
                remarkInfo?.students?.stu_head,
                R.drawable.common_man
            )
        } else {
            ImageLoader.loadImage(
                rootView.iv_stu_head,
                remarkInfo?.students?.stu_head,
                R.drawable.common_woman
            )
        }
        // Past this point remarkInfo is asserted non-null, so an item without info throws here.
        ImageLoader.loadImage(
            rootView.iv_teacher,
            remarkInfo!!.teacher_info.head,
            R.drawable.login_pic_logo
        )
        ImageLoader.loadImage(
            rootView.iv_parent,
            remarkInfo.parent_info?.head,
            R.drawable.login_pic_logo
        )
        var data: ArrayList<PyDataObj>? = null
        var content: ArrayList<PyContentObj>? = null
        // With "1", scores come from py_data and all share remarkInfo.fz, and texts come from
        // py_content. With "0", six fixed categories each get "3" plus a single comment_t text.
        // Any other value leaves both lists null, and neither RecyclerView is touched in this
        // bind.
        when (remarkInfo.is_new) {
            "1" -> {
                data = ArrayList()
                for (dataObj in remarkInfo.py_data) {
                    data.add(PyDataObj(remarkInfo.fz, dataObj.name, dataObj.nums))
                }
                content = ArrayList()
                for (contentObj in remarkInfo.py_content) {
                    content.add(PyContentObj("1", contentObj.name, contentObj.content))
                }
            }
            "0" -> {
                data = ArrayList()
                data.add(PyDataObj("3", "睡眠", remarkInfo.sm))
                data.add(PyDataObj("3", "活动", remarkInfo.hd))
                data.add(PyDataObj("3", "礼貌", remarkInfo.lm))
                data.add(PyDataObj("3", "卫生", remarkInfo.ws))
                data.add(PyDataObj("3", "聚餐", remarkInfo.jc))
                data.add(PyDataObj("3", "锻炼", remarkInfo.dl))
                content = ArrayList()
                content.add(PyContentObj("0", "", remarkInfo.comment_t))
            }
        }
        if (data != null) {
            val adapter = PyStarAdapter(data)
            // Scores are laid out in two columns.
            rootView.rv_score.layoutManager = GridLayoutManager(mContext, 2)
            rootView.rv_score.adapter = adapter
        }
        if (content != null) {
            val pyContentAdapter = PyContentAdapter(content)
            rootView.rv_py.layoutManager = LinearLayoutManager(mContext)
            rootView.rv_py.adapter = pyContentAdapter
        }
        rootView.tv_teacher_date.text = remarkInfo.time_t
        // Only the exact status_name "已回评" shows the parent's text and date; any other status
        // shows the no-reply label instead.
        if (remarkInfo.status_name.equals("已回评")) {
            rootView.tv_jz_noHp.visibility = View.GONE
            rootView.tv_parent_py.visibility = View.VISIBLE
            rootView.tv_parent_date.visibility = View.VISIBLE
            rootView.tv_parent_py.text = remarkInfo.comment_p
            rootView.tv_parent_date.text = remarkInfo.time_p
        } else {
            rootView.tv_jz_noHp.visibility = View.VISIBLE
            rootView.tv_parent_py.visibility = View.GONE
            rootView.tv_parent_date.visibility = View.GONE
        }
    }

    // Indexes outside the list are ignored. After removal, the first remaining row with the same
    // range key gets isShowDate set. For rows A(shown), A, B, removing index 0 leaves the new
    // first A showing the date.
    fun removeItemAt(i: Int) {
        if (i >= 0 && i < mData.size) {
            val info = mData[i].info
            val key = info!!.bdate + "~" + info!!.edate
            mData.removeAt(i)
            var target: RemarkCommonBean? = null
            for (item in mData) {
                val key2 = item.info!!.bdate + "~" + item.info!!.edate
                if (key2 == key) {
                    // 获取指定日期的第一条数据，设置该数据显示日期 true
                    target = item
                    break
                }
            }
            target?.isShowDate = true
            notifyItemRemoved(i)
            // Rows after i shift position, so they are rebound and their layoutPosition-based
            // delete callbacks stay correct.
            notifyItemRangeChanged(i, mData.size - i)
        }
    }

    interface OnDeleteListener {
        fun onDelete(position: Int, info: RemarkInfo)
    }
}
