/*
 * Binds a mixed list of RemarkC rows, where type 1 shows a two-column grid of FzName entries and
 * type 2 shows a title with an editable text box. Each text box writes its edits straight back
 * into its ContentName, so the form's state lives in the item objects rather than in the views.
 * getScoreItems and getResultJson later walk mData to collect those values, and checkAllFilled
 * reads the same objects to reject empty text entries. Run it before collecting.
 */
package com.prinetra.gardener.component_remark_teacher.adapter

import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.gardener.component_remark_teacher.R
import com.prinetra.gardener.component_remark_teacher.bean.ContentName
import com.prinetra.gardener.component_remark_teacher.bean.FzName
import com.prinetra.gardener.component_remark_teacher.bean.RemarkC
import com.prinetra.gardener.component_remark_teacher.db.RemarkCacheBean
import kotlinx.android.synthetic.main.remark_common_score.view.*
import kotlinx.android.synthetic.main.remark_py_send.view.*
import java.util.HashMap
import java.util.LinkedHashMap

class RemarkAdapter : BaseMultiItemQuickAdapter<RemarkC, BaseViewHolder> {

    constructor(list: List<RemarkC>) : super(list) {
        // These numbers must match the values of RemarkC.type, because convert and every
        // collecting method switch on them.
        addItemType(1, R.layout.remark_common_score)
        addItemType(2, R.layout.remark_py_send)
    }


    override fun convert(helper: BaseViewHolder, item: RemarkC) {
        when (item.type) {
            1 -> {
                if (item.fz != null) {
                    // For type 1, ob is taken to be a List<FzName>, and rows with a null fz are
                    // skipped.
                    var fzNameStarAdapter = FzNameStarAdapter(item.ob as List<FzName>, item.fz!!)
                    helper.itemView.rv_score.layoutManager = GridLayoutManager(mContext, 2)
                    helper.itemView.rv_score.adapter = fzNameStarAdapter
                }
            }
            2 -> {
                (helper.itemView.et.tag as? TextWatcher)?.let { helper.itemView.et.removeTextChangedListener(it) }
                helper.itemView.et.tag = null
                if (item.ob != null) {
                    var obj = item.ob as ContentName

                    helper.itemView.tv_title.text = obj.name
                    if (obj.content != null) {
                        helper.itemView.et.setText(obj.content)
                    } else {
                        // A null content still clears the box, so a recycled row doesn't show a
                        // previous row's text.
                        helper.itemView.et.setText("")
                    }

                    // The watcher keeps obj.content equal to what was typed, which is what the
                    // collecting methods later read.
                    val watcher = ContentTextWatcher(obj)
                    helper.itemView.et.addTextChangedListener(watcher)
                    helper.itemView.et.tag = watcher



                }
            }

        }
    }

    /**
     * Copies the whole text into the ContentName after every change; the other two callbacks do
     * nothing.
     */
    private class ContentTextWatcher(private val name: ContentName) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            LogUtils.d("===TTT评分==" + name.name + "===" + s)
            name.content = s.toString()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    /**
     * Makes one RemarkCacheBean per score entry, tagged 0, and one per text entry, tagged 1. For
     * example, two FzName entries plus one ContentName with null content give three beans, the
     * last holding "".
     */
    fun getScoreItems(): ArrayList<RemarkCacheBean> {
        val items: ArrayList<RemarkCacheBean> = ArrayList()
        val params = HashMap<String, String>()
        mData.forEach { item ->
            when (item.type) {
                1 -> {
                    // Unlike type 2, type-1 rows are cast without a null check.
                    val fzNames = item.ob as List<FzName>
                    fzNames.forEach { fzName ->
                        items.add(RemarkCacheBean(0, fzName.zd, fzName.select_prise.toString()))
                    }

                }
                2 -> {
                    if (item.ob != null) {
                        val name = item.ob as ContentName
                        params[name.zd.toString()] = name.content.toString()
                        items.add(RemarkCacheBean(1, name.zd, if (name.content == null) "" else name.content.toString()))
                    }
                }
            }
        }

        return items

    }

    /**
     * Score entries are written as JSON fields, the text contents go under "comment".
     */
    fun getResultJson(): String {

        // Builds the result by hand: a brace, then each score as "zd":"select_prise" followed by a
        // comma, so the "comment" key can come last. With zd "a", select_prise 3 and a text entry
        // "b" holding "hi", the result is {"a":"3","comment": followed by the output of GsonUtils.toJson for
        // {b=hi}, and a closing brace.
        val s = StringBuffer("{")


        // LinkedHashMap keeps the text entries in list order.
        val params = LinkedHashMap<String, String>()
        mData.forEach { item ->
            when (item.type) {
                1 -> {
                    val fzNames = item.ob as List<FzName>
                    fzNames.forEach { fzName ->
                        s.append("\"" + fzName.zd + "\":" + "\"" + fzName.select_prise + "\",")
                    }

                }
                2 -> {
                    if (item.ob != null) {
                        val name = item.ob as ContentName
                        // A null content becomes the string "null" here, while getScoreItems
                        // stores "" for it.
                        params[name.zd.toString()] = name.content.toString()
                    }
                }
            }
        }



        s.append("\"comment\":" + GsonUtils.toJson(params) + "}")
        return s.toString()
    }

    /**
     * Only type-2 rows holding a ContentName are checked, and the method stops at the first one
     * that is null or empty. Score rows never fail the check, and an empty list returns true.
     */
    fun checkAllFilled(): Boolean {
        mData?.let {
            val data = it.filter { it.type == 2 }
            for (item in data) {
                if (item.ob != null) {
                    if (item.ob is ContentName) {

                        val contentName = item.ob as ContentName

                        if (contentName.content == null || contentName.content?.isEmpty() == true) {
                            ToastUtils.showShort("请填写${contentName.name}")
                            return false
                        }

                    }
                }
            }
        }

        return true
    }

    /**
     * Null or empty input returns "". Each replacement runs only when its character is present.
     * The replacement strings follow Regex replacement rules, where a backslash escapes the next
     * character, so a double quote becomes \" (for example, a"b turns into a\"b).
     */
    private fun escapeSpecialChars(comment: String?): String {

        var comment = comment
        if (comment == null || "" == comment || comment.isEmpty()) {
            return ""
        }
        if (-1 != comment.indexOf("：")) {
            comment = comment.replace(Regex("："), "\\：")
        }
        if (-1 != comment.indexOf(":")) {
            comment = comment.replace(Regex(":"), "\\:")
        }
        if (-1 != comment.indexOf("\'")) {
            comment = comment.replace(Regex("\'"), "\\\'")
        }
        if (-1 != comment.indexOf("\"")) {
            comment = comment.replace(Regex("\""), "\\\\\"")
        }
        return comment
    }
}
