/*
 * Bottom popup that lists phone numbers, with a message button and a call button on each row.
 * Callers fill textList and then show the popup, and initPopupContent builds a CommonAdapter whose
 * holders bind each PhoneMsg and wire both buttons. Each button first goes through
 * PermissionRequester, then asks RxPermissions for the same permission inside that callback. When
 * the permission is granted, it starts an SMS or call activity for the row's number, and the popup
 * is dismissed.
 */
package com.prinetra.kindergarten.component_check_teacher.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.kindergarten.common_work.util.PermissionRequester
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.kindergarten.common_work_teacher.R
import com.lxj.xpopup.core.BottomPopupView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.luck.picture.lib.permissions.RxPermissions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class DialogPhoneChooser : BottomPopupView {

    /**
     * This list is read once, in initPopupContent, so it must be set before the popup content is
     * built; assigning it later does not change the rows shown. Button taps also index into it by
     * row position.
     */
    var textList: List<PhoneMsg> = arrayListOf()

    /**
     * Only phone is read in this file; name is carried but not displayed.
     */
    class PhoneMsg(val name: String, val phone: String)

    constructor(context: Context) : super(context) {

    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_phone_chooser
    }

    override fun initPopupContent() {
        super.initPopupContent()
        // Tapping anywhere on this bottom bar dismisses the popup.
        val operateView = popupImplView.findViewById<View>(R.id.layout_operate)

        val textView = operateView.findViewById<TextView>(R.id.tv_text)
        textView.text = "取消"

        operateView.setOnClickListener { dismiss() }
        // Rows come from the presenter factory: each holder's init attaches the button listeners
        // once per view, and handle sets the number text on every bind.
        val adapter = CommonAdapter()
        adapter.setResId(R.layout.item_phone)
        adapter.setPresenter(object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    override fun handle(
                        mData: List<GroupItem>,
                        t: GroupItem,
                        position: Int
                    ) {
                        super.handle(mData, t, position)
                        // The cast assumes every GroupItem value was built from textList at the
                        // end of this method; any other value type throws ClassCastException.
                        val msg: PhoneMsg = t.value as PhoneMsg
                        view.findViewById<TextView>(R.id.tv_phone).text = msg.phone
                    }

                    override fun init(view: View) {
                        super.init(view)
                        view.findViewById<ImageView>(R.id.iv_message).setOnClickListener {
                            // The popup must be created with an AppCompatActivity as its context,
                            // since both PermissionRequester and RxPermissions need one and the
                            // cast throws otherwise.
                            PermissionRequester.requestPermissions(
                                context as AppCompatActivity,
                                object :
                                    PermissionRequester.PermissionCallback {
                                    override fun action() {
                                        // onNext delivers true once SEND_SMS is granted and false
                                        // otherwise; onError and onComplete do nothing.
                                        RxPermissions(context as AppCompatActivity)
                                            .request(Manifest.permission.SEND_SMS)
                                            .subscribe(object : Observer<Boolean> {
                                                override fun onSubscribe(d: Disposable) {
                                                }

                                                override fun onComplete() {
                                                }

                                                override fun onNext(t: Boolean) {
                                                    handleResult(t)
                                                }

                                                override fun onError(e: Throwable) {
                                                }


                                                fun handleResult(aBoolean: Boolean) {
                                                    if (aBoolean) {
                                                        // position is read when the permission result
                                                        // arrives and indexes textList, so the list must
                                                        // still hold that row then.
                                                        val phoneMsg: PhoneMsg = textList.get(position)
                                                        // ACTION_SENDTO with an smsto: URI opens a messaging
                                                        // app addressed to the number without sending
                                                        // anything itself; a phone of "12345" gives
                                                        // "smsto:12345".
                                                        context.startActivity(
                                                            Intent(
                                                                Intent.ACTION_SENDTO,
                                                                Uri.parse("smsto:${phoneMsg.phone}")
                                                            )
                                                        )
                                                    } else {

                                                        ToastUtils.showShort("请给予相关权限")
                                                    }
                                                }
                                            })

                                        // dismiss runs right after subscribing, so the popup
                                        // closes without waiting for the permission answer; the
                                        // observer keeps using the textList and context held by
                                        // this view.
                                        dismiss()
                                    }

                                },
                                Manifest.permission.SEND_SMS
                            )
                        }
                        view.findViewById<ImageView>(R.id.iv_phone).setOnClickListener {
                            PermissionRequester.requestPermissions(
                                context as AppCompatActivity,
                                object : PermissionRequester.PermissionCallback {
                                    override fun action() {
                                        RxPermissions(context as AppCompatActivity)
                                            .request(Manifest.permission.CALL_PHONE)
                                            .subscribe(object : Observer<Boolean> {
                                                override fun onSubscribe(d: Disposable) {
                                                }

                                                override fun onComplete() {
                                                }

                                                override fun onNext(t: Boolean) {
                                                    handleResult(t)
                                                }

                                                override fun onError(e: Throwable) {
                                                }

                                                // ACTION_CALL places the call directly and needs
                                                // CALL_PHONE. The annotation only silences lint's
                                                // check; at runtime the aBoolean branch is what
                                                // guards the call.
                                                @SuppressLint("MissingPermission")
                                                fun handleResult(aBoolean: Boolean) {
                                                    if (aBoolean) {
                                                        // The URI is built by plain concatenation, so a
                                                        // phone of "12345" gives "tel:12345"; any spaces or
                                                        // symbols in the stored number pass through
                                                        // unchanged.
                                                        val phoneMsg: PhoneMsg = textList[position]
                                                        context.startActivity(
                                                            Intent(
                                                                Intent.ACTION_CALL,
                                                                Uri.parse("tel:" + phoneMsg.phone)
                                                            )
                                                        )
                                                    } else {

                                                        ToastUtils.showShort("请给予相关权限")
                                                    }
                                                }
                                            })
                                        // As with the message button, the popup closes before the
                                        // call permission result is handled.
                                        dismiss()
                                    }
                                },
                                Manifest.permission.CALL_PHONE
                            )
                        }
                    }
                }
            }
        })
        val rvDataPhone = findViewById<RecyclerView>(R.id.rv_data_phone)
        rvDataPhone.layoutManager = LinearLayoutManager(context)
        rvDataPhone.adapter = adapter
        // Each row gets a divider drawn in color_EEEEEE.
        rvDataPhone.addItemDecoration(
            SpaceItemDecoration(
                0,
                0,
                0,
                2,
                DividerDrawable(ColorUtils.getColor(R.color.color_EEEEEE))
            )
        )
        // Beans are built from textList as it is at this moment, and notifyDataSetChanged redraws
        // every row because the whole bean list is replaced.
        adapter.commonAdapterBeans = GroupItem.buildListDefault(textList)
        adapter.notifyDataSetChanged()
    }

}
