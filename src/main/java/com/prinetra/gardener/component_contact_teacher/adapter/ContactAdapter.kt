/*
 * Binds a mixed contact list in which each ContactBean's type picks one of three layouts: 0 is an
 * index header, 1 is a contact row and 2 is a footer that is never bound. Contact rows are filled
 * from an Info or a StudentInfo payload. Each shows a masked phone, a name and a role or class
 * line, and links a tap on the row to a call dialog and the message icon to an IM chat.
 * getItemCount also reports an empty list to an optional OnEmptyListener.
 */
package com.prinetra.gardener.component_contact_teacher.adapter

import android.widget.ImageView
import android.widget.TextView
import app.component.ComponentLinks
import app.account.security.AccountSecurity
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.app.common_util.helper.PhoneUtils
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.gardener.common_work_teacher.bean.Info
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.gardener.component_contact_teacher.R
import com.prinetra.gardener.component_contact_teacher.bean.ContactBean
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.widget.dialog.ContactDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * T only shapes obj, and binding checks obj's runtime type, so a type-1 row whose payload is
 * neither Info nor StudentInfo keeps its layout's default content.
 */
class ContactAdapter<T>(var items:ArrayList<ContactBean<T>>) : BaseMultiItemQuickAdapter<ContactBean<T>, BaseViewHolder>(items) {
    init {
        // These keys are the values convert branches on. Type 2 has no branch, so footer rows are
        // inflated but their views are never set.
        addItemType(0, R.layout.contact_item_01)
        addItemType(1, R.layout.contact_item_02)
        addItemType(2, R.layout.contact_footer_view)
    }

    override fun convert(helper: BaseViewHolder, item: ContactBean<T>?) {
        // A null item skips binding altogether, since itemType is then null.
        item?.itemType?.let {
                if(it == 0){
                    helper.getView<TextView>(R.id.tv_index).text=item?.nameFirst
                }else if(it==1){
                    // Copyable-view binding runs only when the row's activity is an
                    // RxAppCompatActivity. Rows hosted elsewhere skip it but are still filled
                    // below.
                    val ac = ActivityUtils.getActivityByContext(helper.itemView.context)
                    if (ac is RxAppCompatActivity) {
                        AccountSecurity.bindCopyableViews(ac,ModuleSetBean.ModuleSetType.Contact,helper.itemView.findViewById<TextView>(R.id.tv_tel),helper.itemView.findViewById<TextView>(R.id.tv_name),helper.itemView.findViewById<TextView>(R.id.tv_info))
                    }
                    val v = helper.itemView
                    if(item?.obj is Info){
                        val obj = item?.obj as? Info
                        // Only a masked number is displayed, and a null plaintext is masked as an
                        // empty string. The plaintext itself goes only to the tap dialog.
                        v.findViewById<TextView>(R.id.tv_tel).text= PhoneUtils.maskPhone(obj?.phonePlaintext?:"")
                        v.findViewById<TextView>(R.id.tv_name).text= obj?.name
                        v.findViewById<TextView>(R.id.tv_info).text=obj?.zhiwei
                        ImageLoader.loadImage(v.findViewById<ImageView>(R.id.iv_head), obj?.head, R.drawable.head_default)
                        v.setOnClickListener{
                            val ppb = XPopup.Builder(mContext).popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                            // When phonePlaintext is null, no dialog is built or shown.
                            obj?.phonePlaintext?.let { it1 -> ppb.asCustom(ContactDialog(mContext, it1))
                                .show() }
                        }
                        // Teacher chats pass id, the flag "1" and is_gd. The student branch passes
                        // hid, "0" and is_gd_str, so the two payload kinds open chats with
                        // different identity fields.
                        v.findViewById<ImageView>(R.id.iv_message).setOnClickListener {
                            obj?.let { info ->
                                ComponentRunner.execute(ComponentLinks.MessageTalking(
                                    false,
                                    IMUserInfo(info.head, info.name,info.id, info.sex, null, null, null, "1", info.is_gd)
                                ), mContext!!, null)
                            }

                        }
                    }else if(item?.obj is StudentInfo){
                        val obj = item?.obj as? StudentInfo
                        // The placeholder avatar follows sex: "1" uses the male default, and any
                        // other value, null included, uses the female one.
                        when(obj?. sex ){
                            "1"->{
                                ImageLoader.loadImage(v.findViewById<ImageView>(R.id.iv_head), obj?.head, R.drawable.common_man)
                            }
                            else->{
                                ImageLoader.loadImage(v.findViewById<ImageView>(R.id.iv_head), obj?.head, R.drawable.common_woman)
                            }
                        }

                        // Text and listeners are set only when the cast produced a non-null
                        // StudentInfo. The avatar above is loaded either way.
                        obj?.let {obj->
                            v.findViewById<TextView>(R.id.tv_tel).text= PhoneUtils.maskPhone(obj?.phonePlaintext?:"")
                            v.findViewById<TextView>(R.id.tv_name).text= obj?.name
                            v.findViewById<TextView>(R.id.tv_info).text=obj?.class_name
                            v.setOnClickListener{
                                val ppb = XPopup.Builder(mContext).popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                ppb.asCustom(ContactDialog(mContext, obj!!.phonePlaintext))
                                    .show()
                            }
                            v.findViewById<ImageView>(R.id.iv_message).setOnClickListener {
                                obj?.let { info ->
                                    ComponentRunner.execute(ComponentLinks.MessageTalking(
                                        false,
                                        IMUserInfo(info.head, info.name,info.hid, info.sex, null, null, null, "0", info.is_gd_str())
                                    ), mContext!!, null)
                                }

                            }
                        }


                    }

                }
        }
    }
    /**
     * Set by the owner to learn when the list is empty. When it is null, nothing is notified.
     */
    var emptyListener: OnEmptyListener?=null

    // Notifies the listener whenever the list turns out to be empty
    override fun getItemCount(): Int {
        // This runs on every count query, including RecyclerView layout passes and the fragment's
        // itemCount check, so onEmpty can fire many times for one empty list.
        if(super.getItemCount()==0){
            emptyListener?.onEmpty()
        }
        return super.getItemCount()
    }

    interface OnEmptyListener{
        public fun onEmpty()
    }
}
