/*
 * Supplies the row binder for ClassSelectPage. Each bound row hides the select-all icon, shows an
 * avatar and a name from the item's StudentInfo, and shows the check mark only while the row view
 * is selected. When a callback is present, a throttled click reports the row's position to it.
 */
package app.selectclass.adapter

import android.view.View
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.grouping.CommonAdapter.CommonAdapterHolder
import com.prinetra.app.common_util.grouping.CommonAdapter.PresenterFactory
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.interfaces.AnyCallBack
import kotlinx.android.synthetic.main.common_item_data_2_selector.view.*

class ClassSelectPresenter(private val back: AnyCallBack?) : PresenterFactory() {
    override fun createInstance(): CommonAdapterHolder = object : CommonAdapterHolder() {
        override fun handle(datas: MutableList<GroupItem>, itemData: GroupItem, position: Int) {
            super.handle(datas, itemData, position)

            view.iv_select_all.visibility = View.GONE
            view.iv_header.visibility = View.VISIBLE
            // The check mark follows the view's own selected flag at the moment of binding.
            view.iv_select_item.visibility = if (view.isSelected) View.VISIBLE else View.GONE

            // This cast throws ClassCastException if a group item holds anything other than a
            // StudentInfo.
            val info = itemData.value as StudentInfo
            // Uses head when stu_head_url is empty. For example, stu_head_url "" and head "a.png"
            // loads a.png.
            ImageLoader.loadIcon(view.iv_header, if (info.stu_head_url.isEmpty()) info.head else info.stu_head_url, info.defaultIcon)
            view.tv_name.text = info.name

            // When back is null, no click listener is set here.
            back?.apply {
                view.setThrottledClick { onCallBack(position) }
            }
        }
    }
}
