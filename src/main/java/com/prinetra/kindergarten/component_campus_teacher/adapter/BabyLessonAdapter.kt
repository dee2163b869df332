/*
 * Binds BabyCourseBean items to lesson cards in the campus_item_baby_course2 layout, showing a
 * rounded cover image, the title, a learner count and a lecture count. Each count is built by
 * appending a fixed suffix to nums or c_num: nums 120 and c_num 8 give "120人已学习" and "8讲". Tapping
 * a card opens its non-empty dts_url, with session parameters appended, in WebBrowserActivity
 * under the "课程详情" title.
 */
package com.prinetra.kindergarten.component_campus_teacher.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.helper.loadRoundedUrl
import com.prinetra.gardener.common_work_teacher.web.WebBrowserActivity
import com.prinetra.kindergarten.common_work.bean.BabyCourseBean
import com.prinetra.kindergarten.component_campus_teacher.R

import app.account.security.AccountSecurity

class BabyLessonAdapter(var context: Context) :
    BaseQuickAdapter<BabyCourseBean, BaseViewHolder>(R.layout.campus_item_baby_course2) {

    override fun convert(holder: BaseViewHolder, item: BabyCourseBean) {
        holder.itemView.apply {
            val itemView = holder.itemView
            val tvCourse = holder.itemView.findViewById<TextView>(R.id.tv_course_name)
            val tvNums = holder.itemView.findViewById<TextView>(R.id.tv_nums)
            val img = holder.itemView.findViewById<ImageView>(R.id.img)
            val path = item.img;
            // The radius is 10dp converted to pixels with the base adapter's mContext, and
            // common_bg_baby_lesson is the fallback drawable.
            loadRoundedUrl(
                img, path,
                DensityUtil.DensityUtils.dpToPx(mContext, 10f),
                R.drawable.common_bg_baby_lesson
            )
            val tvJiang = holder.itemView.findViewById<TextView>(R.id.tv_jiang);
            val nums = item.nums
            val jiang = item.c_num;
            tvNums.text = nums.toString() + "人已学习";
            val name = item.course_title
            tvCourse.text = name.toString();
            tvJiang.text = jiang.toString() + "讲"
            // The URL is read from the item captured when the row was bound. A null or empty
            // dts_url makes the click a no-op, so url!! is only reached with a value.
            itemView.setThrottledClick {
                var url = item.dts_url
                if (!TextUtils.isEmpty(url)) {
                    WebBrowserActivity.start(
                        this@BabyLessonAdapter.context,
                        AccountSecurity.appendSessionParams(url!!),
                        "课程详情",
                        true
                    )
                }
            }
        }
    }
}
