/*
 * Binds each SelectClassBean to a row that shows its class name and a checked or unchecked icon.
 * Tapping a row hands the tapped item and the whole data list to the listener, which decides how
 * selection changes.
 */
package app.selectclass.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.gardener.common_work_teacher.bean.SelectClassBean
import com.prinetra.kindergarten.common_work_teacher.R
import kotlinx.android.synthetic.main.common_item_select_class.view.*

class SelectClassAdapter(data: List<SelectClassBean>) : BaseQuickAdapter<SelectClassBean, BaseViewHolder>(R.layout.common_item_select_class, data) {
    var listener: ClassSelectCallback? = null

    override fun convert(helper: BaseViewHolder, item: SelectClassBean) {
        helper.itemView.tv_class.text = item.classBean.class_name
        if (item.selected) {
            helper.itemView.iv_select.setImageResource(R.drawable.check_yes)
        } else {
            helper.itemView.iv_select.setImageResource(R.drawable.check_no)
        }
        // This adapter never changes item.selected itself. The listener must update the beans and
        // refresh the adapter for the icon to change.
        helper.itemView.setOnClickListener {
            listener?.onSelected(item, mData)
        }
    }
}
