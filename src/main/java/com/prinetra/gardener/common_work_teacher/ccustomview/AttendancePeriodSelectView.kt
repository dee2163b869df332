/*
 * Shows the chosen attendance time group's name and opens a dropdown of groups when tapped.
 * loadAttendanceTimes fetches the groups, pads the list with a 全部 entry where needed and passes it
 * to bindPopup. bindPopup builds an AttendancePeriodPop, reports its first entry to callBack at
 * once and routes taps on ll_class to showPopup. A pick in the pop updates currentTimeType and
 * txt_class, then forwards the choice through TimeTypeCallBack, so callBack must be set before
 * loading.
 */
package com.prinetra.gardener.common_work_teacher.ccustomview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.LogUtils
import com.prinetra.gardener.common_work_teacher.bean.AttendanceTime
import com.prinetra.kindergarten.common_work_teacher.R
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.SimpleCallback
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.common_view_class_select.view.*
import app.config2.TeacherApiService

/**
 * 考勤时间段选择控件
 */
class AttendancePeriodSelectView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    interface TimeTypeCallBack {
        fun timeTypeCallBack(groupGuid: String, time: AttendanceTime? = null)
    }

    /**
     * Replaced on every bindPopup call; showPopup opens whichever popup was built last.
     */
    var popupView: BasePopupView? = null
    var callBack: TimeTypeCallBack? = null

    var contexts: Context
    /**
     * Stays null until the first load finishes, then always holds the pop's current entry.
     */
    var currentTimeType: AttendanceTime? = null

    init {
        contexts = context
        inflateLayout()
    }


    /**
     * 设置点击事件
     */
    private fun setClickListener(list: ArrayList<AttendanceTime>) {
        ll_class.setOnClickListener {
            showPopup(list)
        }

    }

    /**
     * 绑定时间段数据
     */
    private fun bindPopup(list: ArrayList<AttendanceTime>) {
        // The arrow shows only when there is more than one group to choose from.
        img_class.visibility = if (list.size > 1) View.VISIBLE else View.INVISIBLE

        // loadAttendanceTimes always passes at least one entry, so the pop's first entry exists
        // and the !! below does not fail.
        val pop = AttendancePeriodPop(context, list)
        currentTimeType = pop.currentTimeType
        // The initial selection is reported straight away, before the user taps anything.
        callBack?.timeTypeCallBack(currentTimeType!!.group_guid, currentTimeType)
        txt_class.text = currentTimeType?.group_name

        pop.callBack = object : ThreeArgCallback {
            override fun onResult(item: Any, extra: Any, other: Any) {
                if (item is AttendanceTime) {
                    currentTimeType = item
                    txt_class.text = currentTimeType!!.group_name

                    //如果时间段数量只有一则不用展示
                    if (list.size <= 1) {
                        img_class.visibility = View.INVISIBLE
                    } else {
                        img_class.setImageResource(R.drawable.arrow_green_down)
                    }
                    //接口回调
                    callBack?.timeTypeCallBack(currentTimeType!!.group_guid, currentTimeType)
                }
            }
        }


        // The popup is anchored to ll_class and hosts pop; a later load builds a new one.
        popupView = XPopup.Builder(context)
                .atView(ll_class)
                .popupPosition(PopupPosition.Bottom)
               .dismissOnTouchOutside(true)
                .autoDismiss(true)
                .setPopupCallback(object : SimpleCallback() {
                    override fun beforeShow(popupView: BasePopupView?) {
                    }


                    // This method always returns false.
                    override fun onBackPressed(popupView: BasePopupView?): Boolean = false


                    override fun onCreated(popupView: BasePopupView?) {
                    }


                    // The arrow is reset to point down, or hidden when there is at most one group.
                    override fun onDismiss(popupView: BasePopupView?) {
                        //如果时间段数量只有一则不用展示
                        if (list.size <= 1) {
                            img_class.visibility = View.INVISIBLE
                        } else {
                            img_class.setImageResource(R.drawable.arrow_green_down)
                        }

                    }

                })
                .asCustom(pop)



        // Registered after the popup is built, so each tap opens the popup made from this list.
        setClickListener(list)


    }

    /**
     * 初始化
     */
    private fun inflateLayout() {
        LayoutInflater.from(contexts).inflate(R.layout.common_view_class_select, this)
    }

    /**
     * 展示popupWindow
     */
    private fun showPopup(list: ArrayList<AttendanceTime>) {
        // With one group or fewer the popup never opens; otherwise the arrow flips up while it is
        // shown.
        if (list.size <= 1) {
            img_class.visibility = View.INVISIBLE
        } else {
            popupView?.show()
            img_class.setImageResource(R.drawable.arrow_green_up)
        }
    }

    /**
     * 加载时间段
     */
    fun loadAttendanceTimes(showAll: Boolean, params: String) {
        LogUtils.d("考勤大时间段的参数::$params")
        // A fresh list is made for each call, so a reload does not append to the old groups.
        val dataList = arrayListOf<AttendanceTime>()
        RxHttpUtils.createApi(TeacherApiService::class.java)
                .getAttendanceRules(params)
                .compose(Transformer.switchSchedulers(context as RxAppCompatActivity))
                .subscribe(object : ProgressDataObserver<List<AttendanceTime>>(context) {
                    override fun onSuccess(data: List<AttendanceTime>?) {
                        // With showAll true and data [X, Y] the list is [全部, X, Y]. With showAll
                        // false and data [X] it is [X]. Empty or null data gives [全部] either way,
                        // since 全部 is added only once.
                        if (showAll) {
                            dataList.add(0, AttendanceTime("", "全部"))
                        }
                        if (data.isNullOrEmpty()) {
                            if (!showAll) {
                                dataList.add(0, AttendanceTime("", "全部"))
                            }
                        } else {
                            dataList.addAll(data!!)
                        }

                        bindPopup(dataList)
                    }


                    // On failure the list holds only 全部, so the arrow is hidden and the popup
                    // never opens.
                    override fun onError(errorCode: Int, message: String) {
                        dataList.add(0, AttendanceTime("", "全部"))
                        bindPopup(dataList)
                    }

                })

    }
}
