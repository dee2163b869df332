/*
 * Records one student's morning check in a dialog-styled activity: it reads the student from the
 * intent, loads check tags through the presenter and listens to the shared TempGunManager for
 * temperature readings. A reading sets the shown temperature and a status code; tapping a tag also
 * sets the status and keeps the first tag exclusive with all the others. Saving joins the checked
 * tag types with commas and sends them to the presenter with the temperature, note and status. The
 * listener is added and the gun muted in onCreate, and both are undone in onDestroy.
 */
package com.prinetra.kindergarten.morningcheck.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ColorUtils
import com.clj.fastble.data.BleDevice
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.morningcheck.R
import com.prinetra.kindergarten.morningcheck.bean.MCheckTagBean
import com.prinetra.kindergarten.morningcheck.bluetooth.MeasureCallback
import com.prinetra.kindergarten.morningcheck.bluetooth.MeasureType
import com.prinetra.kindergarten.morningcheck.bluetooth.TempGunManager
import com.prinetra.kindergarten.morningcheck.bluetooth.TempTypeData
import com.prinetra.kindergarten.morningcheck.presenter.MorningCheckPresenter
import com.prinetra.kindergarten.morningcheck.view.TagView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_dialog_measure_tem.*

class MorningCheckDialog : TeacherMvpActivity<TagView, MorningCheckPresenter>(), TagView {
    private var studentInfo: StudentInfo? = null
    // Stays 0.0 until onMeasured stores a reading, and saveResult rejects the text "0.0".
    private var temperature = 0.0
    // Replaced whole by onGetSuccess; saveResult reads each bean's isChecked flag from here.
    private var tagList: MutableList<MCheckTagBean> = ArrayList()
    lateinit var adapter: CommonAdapter
    internal var name = arrayOf("正常", "发烧", "流鼻涕", "手足口病", "咽喉红肿", "精神差")
    // Cleared and rebuilt on every save, e.g. checked types "A" and "B" give "A,B".
    private var selectedTypes: String = ""
    // "0": not measured yet, "1": normal, "2": abnormal
    private var tempStatus: String = "0"

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_dialog_measure_tem
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return null
    }

    override fun initData() {
        // The non-null cast fails if the "DATA" extra is missing or of another type, so callers
        // must always supply a StudentInfo.
        studentInfo = intent.getSerializableExtra("DATA") as StudentInfo
        studentInfo?.let {
            ImageLoader.display(this.iv_head, it.stu_head_url, it.defaultIcon)
            this.tv_name.text = it.name
            this.tv_class.text = it.class_name
            this.tv_phone.text = it.phone
        }
        // The tags arrive asynchronously in onGetSuccess, or onFail, which does nothing.
        present.loadTags(this, SPUtils.getInstance().getString("yid"))
    }

    override fun initListener() {
        this.tv_sure.setThrottledClick {
            saveResult()
        }
    }

    private fun saveResult() {
        // A tag tap can move the status off "0" without any reading, so this check alone is not
        // enough.
        if ("0" == this.tempStatus) {
            toast("请连接体温枪测量体温后, 选择观察结果后再保存")
            return
        }
        val text = this.temperature.toString()
        LogUtils.d(TAG, text)
        // Catches that case: after a tag tap with no reading, temperature is still 0.0 and saving
        // is refused.
        if (TextUtils.isEmpty(text) || TextUtils.equals("0.0", text)) {
            toast("请连接体温枪测量体温后, 选择观察结果后再保存!")
            return
        }
        selectedTypes = ""
        var index = 0
        val length = tagList.size
        while (index < length) {
            if (tagList[index].isChecked) {
                // The !! throws if a checked tag has a null type.
                selectedTypes += tagList[index].type!! + ","
            }
            index++
        }
        if (selectedTypes.isNotEmpty()) {
            // Drops the trailing comma; with nothing checked the string stays empty.
            selectedTypes = selectedTypes.substring(0, selectedTypes.length - 1)
        }
        this.present
            .saveCheck(
                this, "", SPUtils.getInstance().getString("yid"), studentInfo!!.ybid, studentInfo!!.hid,
                this.temperature.toString(), this.et_note.text.toString(), this.selectedTypes, this.tempStatus
            )
    }

    override fun initViews(savedInstanceState: Bundle?) {
        adapter = CommonAdapter()
        adapter!!.setResId(R.layout.item_morning_check_tag)
        adapter!!.setPresenter(object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    override fun handle(items: List<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(items, item, position)
                        val bean = item.value as MCheckTagBean
                        view.findViewById<TextView>(R.id.tv_tag).text = bean.type
                        view.findViewById<TextView>(R.id.tv_tag).isSelected = bean.isChecked
                        // Position 0 gets its own selector background, matching its special role
                        // in the click handler.
                        view.findViewById<LinearLayout>(R.id.layout_content)
                            .setBackgroundResource(
                                if (position == 0) R.drawable.selector_mcheck_tag_normal
                                else R.drawable.selector_mcheck_tag
                            )
                        view.findViewById<LinearLayout>(R.id.layout_content).isSelected = bean.isChecked
                        view.setThrottledClick {
                            bean.isChecked = !bean.isChecked
                            if (bean.isChecked) {
                                // Checking overrides the status set by the reading, e.g. 38.0
                                // gives "2", then checking tag 0 makes it "1"; unchecking leaves
                                // the status as it is.
                                updateTempStatus(position == 0)
                                // Checking any other tag clears tag 0, and checking tag 0 clears
                                // every other tag, so tag 0 is never checked together with others.
                                if (position > 0) {
                                    (items[0].value as MCheckTagBean).isChecked = false
                                } else {
                                    for (itemIndex in 1 until items.size)
                                        (items[itemIndex].value as MCheckTagBean).isChecked = false
                                }
                            }
                            // A full refresh is needed because the handler may have changed items
                            // other than the tapped one.
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })

        rv_tag.layoutManager = GridLayoutManager(this, 3)
        // Items are spaced 15dp horizontally and 10dp vertically.
        val paddingB = DensityUtil.DensityUtils.dpToPx(this, 10f)
        val paddingR = DensityUtil.DensityUtils.dpToPx(this, 15f)
        rv_tag.addItemDecoration(
            SpaceItemDecoration(paddingR, paddingB, paddingR, paddingB, DividerDrawable(0))
        )
        rv_tag.adapter = adapter
    }

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        // Touching outside the dialog area finishes the activity without saving.
        setFinishOnTouchOutside(true)
        TempGunManager.get().setMuted(true)
        // The listener field is set up when the object is constructed, so it is ready here; it
        // must be removed in onDestroy with the same instance.
        TempGunManager.get().addListener(temperatureListener)
        TempGunManager.get().startConnect()
    }

    override fun onDestroy() {
        super.onDestroy()
        TempGunManager.get().removeListener(temperatureListener)
        TempGunManager.get().setMuted(false)
    }

    private val temperatureListener = object : MeasureCallback {
        override fun onFinish() {
            // Called when no recently connected gun is found, so the teacher is told where to
            // connect one.
            toast("没有最近连接的体温枪，请从 晨检管理首页 体温枪 页面 连接新的体温枪")
        }

        override fun onStart() {

        }

        override fun onError(errorMsg: String) {
            LogUtils.d(TAG, errorMsg)
        }

        override fun onConnected(bleDevice: BleDevice?, deviceName: String) {

        }

        override fun onConnectFailed(bleDevice: BleDevice?, deviceName: String) {

        }

        override fun onMeasured(measureType: MeasureType, tempData: TempTypeData, temperature: Double) {
            this@MorningCheckDialog.temperature = temperature
            tv_tem.text = "$temperature"
            // The range is inclusive: 36.0 and 37.2 are normal, 37.3 or 35.9 give status "2".
            updateTempStatus(temperature >= 36 && temperature <= 37.2)
        }
    }

    // The only place tempStatus becomes "1" or "2"; selection state and text color on tv_tem
    // follow it.
    private fun updateTempStatus(isNormal: Boolean) {
        if (isNormal) {
            tempStatus = "1"
            tv_tem.isSelected = false
        } else {
            tempStatus = "2"
            tv_tem.isSelected = true
        }
        // Picks one of two color resources by isNormal.
        tv_tem.setTextColor(ColorUtils.getColor(if (isNormal) R.color.color_14ba2b else R.color.color_f96565))
    }

    override fun initPresenter(): MorningCheckPresenter {
        return MorningCheckPresenter()
    }

    override fun onGetSuccess(beans: List<MCheckTagBean>) {
        // A new list replaces the old one, so any earlier checks are dropped.
        tagList = beans.toMutableList()
        adapter!!.setCommonAdapterBeans(GroupItem.buildListDefault(tagList))
        adapter!!.notifyDataSetChanged()
    }

    override fun onSaveSuccess() {
        // RESULT_OK tells the caller the check was saved before the dialog closes.
        setResult(Activity.RESULT_OK)
        finishPost()
    }

    // Load and save failures are ignored here; the dialog stays open.
    override fun onFail(errorMsg: String) {

    }
}
