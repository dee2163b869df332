/*
 * Drives a screen for writing a new record or editing an existing one: recipients, title, content,
 * an optional fixed time, pictures and one audio clip. Media live in a MediaFragment mounted in
 * layout_media, which the upload, audio and detail-filling methods all look up again. Publishing
 * runs as a chain of callbacks: validate the form, delete removed pictures, upload new ones,
 * resolve the audio vid and length, then hand everything to the presenter. A non-empty recordId
 * changes the final step from publish to update. The selected Date travels through tv_time.tag,
 * which is read back by the picker and by the publish call.
 */
package com.prinetra.kindergarten.component_office_teacher.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.easefun.polyvsdk.interfaces.ResultCall
import com.easefun.polyvsdk.util.PolyvPublishFile
import com.easefun.polyvsdk.util.PolyvUtil
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.Info
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean
import com.prinetra.kindergarten.common_work.bean.AudioBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.fragment.MediaFragment
import com.prinetra.kindergarten.common_work.interfaces.Adapter2Click
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.view.picker.PickerUtils
import com.prinetra.kindergarten.common_work.widget.HtCommonMediaView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_office_teacher.R
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeEditBean
import com.prinetra.kindergarten.component_office_teacher.bean.event.OfficeEvent
import com.prinetra.kindergarten.component_office_teacher.view.OfficeEditView
import com.prinetra.kindergarten.component_office_teacher.office.OfficeEditPresenter
import com.prinetra.library.picselector.adapter.MediaArrangeAdapter
import com.luck.picture.lib.entity.LocalMedia
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import app.config2.AuthUploadHelper
import app.config2.UploadCallback
import app.ui.condition.ConditionBundles
import kotlinx.android.synthetic.main.office_activity_office_edit.*
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class OfficeEditActivity : TeacherMvpActivity<OfficeEditView, OfficeEditPresenter>(), OfficeEditView {

    /**
     * Null or empty means a new record. When non-empty, initData loads the detail and publishing
     * calls update instead of publish.
     */
    private var recordId: String? = null
    /**
     * Holds the chosen recipients. It is replaced wholesale by the condition callback, appended to
     * by onDetailSuccess, and must be non-empty to publish.
     */
    var selectDatas = ArrayList<Info>()

    companion object {
        fun start(context: Context, recordId: String? = null) {
            val starter = Intent(context, OfficeEditActivity::class.java)
            // The "id" extra is only added when non-empty, so a new record reads back null in
            // initViews.
            if (!TextUtils.isEmpty(recordId))
                starter.putExtra("id", recordId)
            context.startActivity(starter)
        }
    }

    /**
     * Replaces the selection with the list returned under WorkConstants.CONDITION_TEACHER, then
     * redraws the label.
     */
    var conditionCallback = object : IComponentCallback {
        override fun onResult(cc: CC, result: CCResult) {
            selectDatas = result.getDataItem(WorkConstants.CONDITION_TEACHER)
            showSelectDatas()
        }
    }

    /**
     * Every name is followed by a semicolon, so names A and B give "A;B;". An empty list clears
     * the label.
     */
    private fun showSelectDatas() {
        var str = java.lang.StringBuilder()
        selectDatas.forEach {
            str.append(it.name).append(";")
        }
        tv_add.text = str.toString()
    }

    fun openCondition() {
        // Passes the current selection in, so the condition screen opens with the existing
        // choices.
        ComponentRunner.execute(ConditionBundles.TeacherConditionBundle(selectDatas), this, conditionCallback)

    }


    override fun initData() {
        if (!TextUtils.isEmpty(recordId)) {
            present.loadDetail(this, recordId!!)
        }
    }

    override fun initListener() {
        layout_add.setOnClickListener {
            openCondition()
        }
        tv_time.setOnClickListener {
            // The picker opens at the last chosen Date kept in the tag. It falls back to now if
            // the tag holds no Date.
            var calendar = Calendar.getInstance()
            if (tv_time.tag is Date) {
                calendar.time = tv_time.tag as Date
            }
            showDatePicker(calendar)
        }
        // Checking the box opens the picker at now, not at the stored tag. Unchecking only hides
        // the time, and the tag keeps its value, which publish still sends along with isChecked
        // false.
        cb_time_fix.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                tv_time.visibility = View.VISIBLE
                showDatePicker(Calendar.getInstance())
            } else {
                tv_time.visibility = View.GONE
            }
        }
    }


    private fun showDatePicker(calendar: Calendar) {
        KeyboardUtils.hideSoftInput(this)
        // Copies the time instead of reusing the caller's Calendar, so add() leaves the caller's
        // instance unchanged.
        var startDate = Calendar.getInstance()
        startDate.time = calendar.time
        // The picker range spans one year on either side of the start time. A start in year Y
        // allows Y-1 through Y+1 at the same moment.
        startDate.add(Calendar.YEAR, -1)
        var endDate = Calendar.getInstance()
        endDate.time = calendar.time
        endDate.add(Calendar.YEAR, 1)

        PickerUtils.showDatePicker(this, null, booleanArrayOf(true, true, true, true, true, false),
                "结束时间", "确定", calendar, startDate, endDate,
                OnTimeSelectListener { date, v ->
                    showTime(date)
                })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        recordId = intent.getStringExtra("id")
        // Mounts the fragment that uploadPictures, handleMediaAudio and onDetailSuccess later look
        // up by R.id.layout_media.
        FragmentUtil.showFragment(supportFragmentManager, R.id.layout_media, MediaFragment::class.java, MediaFragment.buildArgs(true, 9, maxNum_audio = 1), null)
        val calendar = Calendar.getInstance()
        // Seeds the tag with the current time, so the `as Date` casts in the publish step find a
        // Date even if the user never opens the picker.
        showTime(calendar.time)
    }


    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("写邮件").addRightText("发布", View.OnClickListener {
            // Checks run in this order: recipients, then title, then content. The first empty one
            // stops the publish.
            if (selectDatas.isEmpty()) {
                ToastUtils.showShort("请选择发送对象！")
                return@OnClickListener
            }
            if (TextUtils.isEmpty(et_title.text.toString())) {
                ToastUtils.showShort("请输入通知标题...")
                return@OnClickListener
            }
            if (TextUtils.isEmpty(contentEt.text.toString())) {
                ToastUtils.showShort("请输入通知内容...")
                return@OnClickListener
            }

            // Pictures are handled first, then audio, then the presenter. The fids of the uploaded
            // pictures are collected in the order the upload returns them.
            uploadPictures(OnAdapterClickListener<List<UploadResultBean>> {
                // A null list comes from an upload error, and the chain ends here without
                // publishing.
                if (it != null) {
                    val arr = ArrayList<String>()
                    for (bean: UploadResultBean in it) {
                        arr.add(bean.fid)
                    }

                    handleMediaAudio(object : Adapter2Click<String, Int> {
                        override fun onClick(vid: String, v_len: Int) {
                            // The same form fields go to publish for a new record, or to update
                            // together with recordId.
                            if (TextUtils.isEmpty(recordId)) {
                                present.submitOfficeRecord(this@OfficeEditActivity, et_title.text.toString(), contentEt.text.toString(),
                                        cb_time_fix.isChecked, tv_time.tag as Date, selectDatas, arr, v_len, vid)
                            } else {
                                present.submitOffice(this@OfficeEditActivity, et_title.text.toString(), contentEt.text.toString(),
                                        cb_time_fix.isChecked, tv_time.tag as Date, selectDatas, arr, recordId!!, v_len, vid)
                            }
                        }
                    })
                }
            }
            )
        })
    }

    /**
     * Only the first audio is used. The callback is invoked once, with a vid and a length, or with
     * "" and 0 when there is no audio. If the fragment is not a MediaFragment it returns without
     * calling back, so nothing is published.
     */
    private fun handleMediaAudio(callback: Adapter2Click<String, Int>) {

        val fragment = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_media, null)
        if (fragment !is MediaFragment) return
        if (fragment.getAudioUrls().isEmpty()) {
            callback.onClick("", 0)
        } else {
            val path = fragment.getAudioUrls()[0]
            // A path starting with "http" is audio that was already uploaded, so its vid is taken
            // from the first AudioBean. If the length lookup fails, the length falls back to 0.
            if (path.startsWith("http")) {
                //说明是上传过的音频
                val audioBean: AudioBean = fragment.getMediaView().getAudios()[0] as AudioBean
                fragment.setAudioLength(path, object : HtCommonMediaView.ResultForAudio {
                    override fun result(obj: Int) {
                        callback.onClick(audioBean.vid, obj)
                    }

                    override fun error(obj: Any?) {
                        callback.onClick(audioBean.vid, 0)
                    }
                })

            } else {

                // A local path is published first, and the returned string becomes the vid. An
                // empty result continues with "" and 0, so the record is still published without
                // audio.
                PolyvPublishFile.publishFile(this, path, ResultCall<String> { s ->
                    if (!TextUtils.isEmpty(s)) {
                        //上传成功，获取音频长度
                        fragment.setAudioLength(path, object : HtCommonMediaView.ResultForAudio {
                            override fun result(obj: Int) {
                                callback.onClick(s, obj)
                            }

                            override fun error(obj: Any?) {
                                callback.onClick(s, 0)
                            }
                        })

                    } else {
                        callback.onClick("", 0)
                    }
                })
            }
        }
    }

    /**
     * Pictures removed from the adapter are deleted through the presenter first, one call per fid,
     * with recordId passed as is. Only newly added local media are then uploaded, under "office".
     */
    private fun uploadPictures(callback: OnAdapterClickListener<List<UploadResultBean>>) {

        var fragment = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_media, null)
        if (fragment !is MediaFragment) return
        fragment.getMediaView().mPicAdapter.removedPaths.forEach {
            present.fetchRecord(this, it, recordId)
        }

        var pics = fragment.getMediaView().mPicAdapter.addedMedia

        if (pics.isEmpty()) {
            // An empty list, not null, lets the chain continue to the audio step when there is
            // nothing to upload.
            callback.onClick(emptyList())
        } else {
            AuthUploadHelper.uploadMediaBatch(this, pics, "office", object : UploadCallback {
                override fun onError(desc: String) {
                    callback.onClick(null)
                }

                override fun onUploadSuccess(successMedias: List<UploadResultBean>) {
                    callback.onClick(successMedias)

                }

            })
        }
    }

    private fun showTime(date: Date) {
        // The tag keeps the real Date for later reads, while the text shows it formatted with
        // TIME_FORMAT_22.
        tv_time.tag = date
        tv_time.text = TimeUtils.date2String(date, WorkConstants.TIME_FORMAT_22)
    }

    override fun onDetailSuccess(officeEditBean: OfficeEditBean) {
        et_title.setText(officeEditBean.title)
        contentEt.setText(officeEditBean.content)
        var fragment = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_media, null)
        if (fragment is MediaFragment) {
            // An empty vid clears the voices. Otherwise a single AudioBean is built from the vid,
            // a URL derived from it, and v_len converted to an Int.
            if (TextUtils.isEmpty(officeEditBean.vid))
                fragment.setVoices(mutableListOf())
            else {
                fragment.getMediaView().updateVoices(listOf(AudioBean(officeEditBean.vid!!, PolyvUtil.vid2Url(officeEditBean.vid), TimeConverter.parseInt(officeEditBean.v_len))))
            }
            // Each stored picture is paired with its fid, so that deletedFids can later report
            // which ones the user removed.
            var listImgs = ArrayList<MediaArrangeAdapter.MediaArrangeItem>()
            officeEditBean.pic?.forEach {
                var item = LocalMedia()
                item.setCut(true)
                item.setCompressed(true)
                item.setPath(it.url)
                item.setCutPath(it.url)
                item.setCompressPath(it.url)
                listImgs.add(MediaArrangeAdapter.MediaArrangeItem(item, it.fid))
            }
            fragment.getMediaView().setListImgs(listImgs)
        }
        // Recipients from the detail are appended to the current selection rather than replacing
        // it.
        selectDatas.addAll(officeEditBean.tid_arr ?: emptyList())
        showSelectDatas()
        // btime is taken as seconds and multiplied into milliseconds, so "1700000000" becomes
        // 1700000000000. A value of 0 leaves the fixed-time box unchecked.
        val timeMillis = TimeConverter.parseLong(officeEditBean.btime) * 1000
        if (timeMillis != 0L) {
            showTime(Date(timeMillis))
            // The time is shown before checking the box. Checking it fires the listener, which
            // makes tv_time visible and opens the picker at the current time.
            cb_time_fix.isChecked = true
        }
    }

    override fun onSubmitSuccess() {
        // The OfficeEvent is handed off before onBackPressed closes the screen.
        org.greenrobot.eventbus.EventBus.getDefault().post(OfficeEvent(false, false, true, null))
        onBackPressed()
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.office_activity_office_edit
    }

    override fun initPresenter(): OfficeEditPresenter {
        return OfficeEditPresenter()
    }
}
