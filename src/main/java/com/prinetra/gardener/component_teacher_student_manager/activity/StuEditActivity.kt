/*
 * Edits one student's profile. initData reads a serialized StuInfo from the "bundle_data" bundle,
 * fills the form, and asks the presenter for the student types. initListener wires pickers for
 * sex, class, birth date, type, guardian title and avatar. Each choice updates both the visible
 * field and shared state: stuInfo, stu_type_guid/stu_type_name, currentBirth and
 * mImagePath/mImageMedia. The toolbar's "完成" action sends all of it, with a JSON array of guardian
 * info, to the presenter's uploadAvatarAndEdit. Class and avatar results return through
 * onActivityResult, and on editStuSuccess the screen returns RESULT_OK and closes.
 */
package com.prinetra.gardener.component_teacher_student_manager.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.ccustomview.SimpleCallback
import com.prinetra.gardener.common_work_teacher.ui.activity.SelectClassActivity
import com.prinetra.gardener.component_teacher_student_manager.R
import com.prinetra.gardener.component_teacher_student_manager.bean.StuInfo
import com.prinetra.gardener.component_teacher_student_manager.presenter.StuEditPresenter
import com.prinetra.gardener.component_teacher_student_manager.view.EditStuView
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.view.picker.PickerUtils
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.prinetra.library.picselector.GlideEngine
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.CenterListPopupView
import kotlinx.android.synthetic.main.stu_manager_activity_stu_edit.*
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class StuEditActivity : TeacherMvpActivity<EditStuView, StuEditPresenter>(), EditStuView {
    /**
     * Set only in initData from the "stu_info" extra; later sex, class and birthday picks are
     * written back into this same object.
     */
    private var stuInfo: StuInfo? = null
    /** 学生类型 */
    var stuTypePosition: Int = 0
    /**
     * Built by stuTypeListSuccess; while it is null, tapping the type field requests the list
     * again instead of showing a popup.
     */
    var stuTypePOp: CenterListPopupView? = null

    /**
     * Copied from stuInfo first, then replaced by stuTypeListSuccess or the popup choice; both
     * values are sent on submit.
     */
    var stu_type_guid = ""
    var stu_type_name = ""
    /**
     * Held in TIME_FORMAT_6, the form sent on submit, while hte_csrq shows the date in
     * TIME_FORMAT_8.
     */
    var currentBirth = ""

    //是否修改了头像
    var mImageMedia: LocalMedia? = null
    /**
     * Stays empty until an image is picked; passed together with mImageMedia to
     * uploadAvatarAndEdit.
     */
    var mImagePath = ""

    override fun initPresenter(): StuEditPresenter {
        return StuEditPresenter()
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.stu_manager_activity_stu_edit
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        val extra = intent.getBundleExtra("bundle_data") ?: Bundle()
        val serializable = extra.getSerializable("stu_info")
        // stuTypeListSuccess preselects the current type only if stuInfo is already set by the
        // time the list arrives.
        present.loadStuTypes(supportFragmentManager, this)
        if (serializable != null) {
            stuInfo = serializable  as StuInfo
            stuInfo?.run {
                // Sex "1" means male; any other value gets the female placeholder and label, and
                // picking female stores "2".
                if ("1" == stu_sex) {
                    ImageLoader.display(iv_head, stuInfo!!.stu_head, R.drawable.common_man)
                } else {
                    ImageLoader.display(iv_head, stuInfo!!.stu_head, R.drawable.common_woman)
                }
                hte_xm.text = stu_name
                hte_xh.text = stu_number
                hte_xb.text = if (stuInfo?.stu_sex == "1") "男" else "女"
                hte_sg.text = height
                hte_tz.text = weight
                hte_szbj.text = class_name
                hte_csrq.text = birthday
                hte_xslx.text = stu_type_name

                // Qualified because inside run the bare names resolve to StuInfo's own properties.
                this@StuEditActivity.stu_type_name = stu_type_name
                this@StuEditActivity.stu_type_guid = stu_type_guid
                currentBirth = stuInfo!!.birthday

                // The parent section is visible only for a non-null, non-empty uid; uid "" or null
                // hides it.
                stuInfo?.uid?.let {
                    if (stuInfo?.uid != "") {
                        ll_parentInfo.visibility = View.VISIBLE
                    } else {
                        ll_parentInfo.visibility = View.GONE
                    }
                } ?: let {
                    ll_parentInfo.visibility = View.GONE
                }

                hte_jzxm.text = parent_name
                hte_cw.text = parent_title
                hte_sjh.text = parent_phone
            }
        }
    }

    override fun initListener() {
        iv_head.setThrottledClick {
            startImagePicker()
        }

        hte_xb.setClickListener {
            // Index 0 is "女" and index 1 is "男", so the picker opens on 1 only when stu_sex is
            // "1".
            PickerUtils.showListPicker(mActivity, listOf<String>("女", "男") ,stuInfo?.stu_sex.let { if (stuInfo?.stu_sex == "1") 1 else 0 }, OnOptionsSelectListener { options1, option2, options3, v ->
                var select_lable = if (options1 == 1) "男" else "女"
                hte_xb.text = select_lable
                stuInfo?.let { it.stu_sex = if (options1 == 1) "1" else "2" }
                LogUtils.d("===当前选择的性别===$select_lable")
            })
        }
        hte_szbj.setClickListener {
            var intent = android.content.Intent(this, SelectClassActivity::class.java)
            // The current class is passed along; the chosen one comes back in onActivityResult
            // under request code 1000.
            intent.putExtra("CLASS", ClassBean(stuInfo!!.class_guid, stuInfo!!.class_name))
            startActivityForResult(intent, 1000)
        }
        hte_csrq.setClickListener {
            showWeekChoose()
        }
        hte_xslx.setClickListener {
            if (stuTypePOp != null) {
                stuTypePOp?.show()
            } else {
                present.loadStuTypes(supportFragmentManager, this)
            }
        }
        hte_cw.setClickListener(object : SimpleCallback {
            // guardianTitles is initialized at construction, so it is ready here even though it is
            // declared further down; the value is -1 when the field text is not one of the titles.
            private var selectedIndex: Int = guardianTitles.indexOf(hte_cw.text)

            override fun run() {
                XPopup.Builder(this@StuEditActivity)
                    .asCenterList("选择称谓", guardianTitles, null, selectedIndex) { position, text ->
                        selectedIndex = position
                        hte_cw.text = guardianTitles[position]
                    }.show()
            }

            fun getSelectedIndex(): Int {
                return selectedIndex
            }

            fun setSelectedIndex(selectedIndex: Int) {
                this.selectedIndex = selectedIndex
            }
        })
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle(R.string.stu_manager_stu_edit)
            .addRightText("完成") {
                // Sex is derived again from the label text, and birthday comes from currentBirth
                // rather than the displayed TIME_FORMAT_8 text.
                present.uploadAvatarAndEdit(this, stuInfo!!.stu_guid, hte_xm.text, stuInfo!!.class_guid, hte_szbj.text, hte_xh.text, if (hte_xb.text == "男") "1" else "2", stu_type_guid, stu_type_name, currentBirth, hte_sg.text, hte_tz.text, createParentJson(), mImagePath, mImageMedia)
            }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                // The picked class is copied into stuInfo so that submit and the next picker
                // launch both use it.
                val bean = if (data!!.getSerializableExtra("CLASS") != null) data.getSerializableExtra("CLASS") as ClassBean else null
                bean?.run {
                    stuInfo!!.class_guid = class_guid
                    stuInfo!!.class_name = class_name
                    hte_szbj.text = class_name
                }
            } else if (data != null) {
                val selectImageList = PictureSelector.obtainMultipleResult(data)
                when (requestCode) {
                    // request code of the image picker
                    PictureConfig.CHOOSE_REQUEST -> {

                        // Only the first selected item is used.
                        var media = selectImageList[0]
                        mImageMedia = media
                        mImagePath = if (media.isCut && !media.isCompressed) {
                            media.cutPath
                        } else if (!media.isCompressed && (!media.isCut || !media.isCompressed)) {
                            media.path
                        } else {
                            media.compressPath
                        }
                        // This only previews the local file; the avatar reaches the server only
                        // when the form is submitted.
                        ImageLoader.display(iv_head, mImagePath, R.drawable.common_woman)
                    }
                }
            }
        }
    }

    override fun stuTypeListSuccess(stuTypeNames: Array<String>, stuTypeIdList: ArrayList<String>) {
        stuInfo?.let {
            // indexOf returns -1 when the name is not in the list, so getOrNull yields null, the
            // fields keep stuInfo's values, and the popup is built with -1 as its selection.
            stuTypePosition = stuTypeNames.indexOf(it.stu_type_name)
            stuTypeNames.getOrNull(stuTypePosition)?.let {
                hte_xslx.text = it
                stu_type_name = it
                stu_type_guid = stuTypeIdList[stuTypePosition]
            }
        }
        // Only built here, not shown; the hte_xslx click shows it later.
        stuTypePOp = XPopup.Builder(this)
            .asCenterList("选择学生类型", stuTypeNames, null, stuTypePosition) { i, s ->
                stuTypePosition = i
                // The chosen index is reused in stuTypeIdList, so the two lists must be parallel
                // and the same length.
                stuTypeNames[stuTypePosition]?.let {
                    hte_xslx.text = it
                    stu_type_name = it
                    stu_type_guid = stuTypeIdList[stuTypePosition]
                }
            }
    }


    override fun editStuSuccess() {
        ToastUtils.showLong("编辑成功")
        // Tells the launching screen that the edit went through.
        setResult(Activity.RESULT_OK)
        finish()
    }


    override fun editStuError(errorMsg: String) {
    }

    override fun upload_image_failed(errorMsg: String) {
        ToastUtils.showShort(errorMsg)
    }


    /**
     * 弹出选择照片
     */
    private fun startImagePicker() {
        // The 188 at the end of this chain is the same value onActivityResult matches to take the
        // picked image.
        PictureSelector.create(mActivity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.getInstance())
            .theme(R.style.picture_theme_style)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(4)
            .selectionMode(PictureConfig.MULTIPLE)
            .previewImage(true)
            .previewVideo(true)
            .enablePreviewAudio(true)
            .isCamera(true)
            .isZoomAnim(true)
            .compress(true)
            .minimumCompressSize(200)
            .withAspectRatio(0, 0)
            .hideBottomControls(true)
            .isGif(true)
            .freeStyleCropEnabled(true)
            .circleDimmedLayer(false)
            .showCropFrame(true)
            .showCropGrid(true)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * This order fixes the indices used by the title popup's selection.
     */
    private var guardianTitles = arrayOf("家长", "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆")

    /**
     * Builds a one-element JSON array by hand. uid is inserted as-is between quotes, while title,
     * phone and name go through JSONObject.quote, which adds the quotes and escapes them. Example:
     * uid "7", title 爸爸, phone "123", name "A" gives
     * [{"uid":"7","title":"爸爸","telPhone":"123","realname":"A"}].
     */
    fun createParentJson(): String = StringBuffer().apply {
        append("[{\"uid\":")
        append("\""
                    +stuInfo!!.uid + "\",\"title\":")
        append(JSONObject.quote(hte_cw.text) + ",\"telPhone\":")
        append(JSONObject.quote(hte_sjh.text) + ",\"realname\":")
        append(JSONObject.quote(hte_jzxm.text) + "}]")
        LogUtils.json(toString())
    }.toString()

    /**
     * 选择出生年月
     */
    fun showWeekChoose() {
        val selectedDate = Calendar.getInstance() // 获取当前时间
        // The starting date is the stored birthday parsed with TIME_FORMAT_6. When the birthday is
        // empty or null, it is instead the current time formatted and reparsed with TIME_FORMAT_6,
        // dropping anything that format does not keep.
        val initialDate = stuInfo?.birthday?.let {
            if (it.isEmpty()) {
                selectedDate.time = TimeUtils.string2Date(TimeUtils.date2String(selectedDate.time, WorkConstants.TIME_FORMAT_6), WorkConstants.TIME_FORMAT_6)
                selectedDate
            } else {
                selectedDate.time = TimeUtils.string2Date(stuInfo?.birthday, WorkConstants.TIME_FORMAT_6)
                selectedDate
            }
        } ?: let {
            selectedDate.time = TimeUtils.string2Date(TimeUtils.date2String(selectedDate.time, WorkConstants.TIME_FORMAT_6), WorkConstants.TIME_FORMAT_6)
            selectedDate
        }


        // 初始化开始日期
        val startDate = Calendar.getInstance()
        // Selectable range runs from seven years before the initial date up to now; for example,
        // an initial year Y allows picks back to Y minus 7.
        startDate.time = initialDate.time
        startDate.add(Calendar.YEAR, -7)

        // 初始化结束日期
        val endDate = Calendar.getInstance()

        // 调用Picker工具方法
        PickerUtils.showDatePicker(
            this,
            null,
            booleanArrayOf(true, true, true, false, false, false),
            "选择出生日期",
            "确定",
            initialDate,
            startDate,
            endDate,
            OnTimeSelectListener { date: Date, _ ->
                LogUtils.d("===当前选择的出生日期===$date")
                // The same date is kept in TIME_FORMAT_6 for submit and for stuInfo, and is
                // displayed in TIME_FORMAT_8.
                currentBirth = TimeUtils.date2String(date, WorkConstants.TIME_FORMAT_6)
                hte_csrq.text = TimeUtils.date2String(date, WorkConstants.TIME_FORMAT_8)
                // 在这里处理选择结果

                stuInfo?.let {
                    it.birthday = TimeUtils.date2String(date, WorkConstants.TIME_FORMAT_6)
                }
            })
    }
}
