/*
 * Binds each BabyCourseBean to a card in the campus_item_baby_course3 layout, showing a rounded
 * cover image, the course title and its content text. Tapping a card opens its dts_url in
 * WebBrowserActivity with session parameters appended by AccountSecurity. The tap does nothing
 * when the URL is null or empty.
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

class BabyCourseAdapter (var context: Context) :
    BaseQuickAdapter<BabyCourseBean, BaseViewHolder>(R.layout.campus_item_baby_course3) {

    /**
     * Runs for every bound row and looks up all views fresh each time, so a recycled row has its
     * image and both texts overwritten.
     */
    override fun convert(holder: BaseViewHolder, item: BabyCourseBean) {
        holder.itemView.apply {
            val itemView = holder.itemView
            val tvCourse = holder.itemView.findViewById<TextView>(R.id.tv_course_name)
            val tvContent = holder.itemView.findViewById<TextView>(R.id.tv_course_content)
            val img = holder.itemView.findViewById<ImageView>(R.id.img)
            val path = item.img;
            // The corner radius is 10dp converted to pixels with the base adapter's mContext, and
            // common_bg_baby_knowledge is passed as the fallback drawable.
            loadRoundedUrl(
                img, path,
                DensityUtil.DensityUtils.dpToPx(mContext, 10f),
                R.drawable.common_bg_baby_knowledge
            )
            val name = item.course_title
            tvCourse.text = name.toString();
            val describe = item.content;
            tvContent.text = describe;
            // TextUtils.isEmpty is true for null as well as for an empty string, so url!! below is
            // only reached with a value; clicks go through the throttled wrapper.
            itemView.setThrottledClick {
                var url = item.dts_url
                if (!TextUtils.isEmpty(url)) {
                    WebBrowserActivity.start(
                        this@BabyCourseAdapter.context,
                        AccountSecurity.appendSessionParams(url!!),
                        "文章详情",
                        true
                    )
                }
            }
        }
    }
}
