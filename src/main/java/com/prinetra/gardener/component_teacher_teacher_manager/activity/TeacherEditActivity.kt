/*
 * Lets a user edit an existing teacher record. The screen is filled from a serialized TeaInfo
 * carried in the launching intent; the user can change the portrait, subject and bound classes,
 * and the confirm button hands the edited fields to the presenter. Bound classes live in
 * chooseClass: it is first seeded by pairing the record's class names with its guids, then
 * replaced by whatever the class selection screen returns, and on submit the guids are joined back
 * into one string. The subject list arrives later through returnSubjects, so the subject popup can
 * open only once that list exists. A successful edit sets RESULT_OK and closes the screen, letting
 * the launcher handle request code 9001.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.ui.activity.SelectClassActivity
import com.prinetra.gardener.component_teacher_teacher_manager.R
import com.prinetra.gardener.component_teacher_teacher_manager.model.TeaInfo
import com.prinetra.gardener.component_teacher_teacher_manager.presenter.TeacherEditPresenter
import com.prinetra.gardener.component_teacher_teacher_manager.view.TeacherEditView
import com.prinetra.kindergarten.common_work.view.picker.PickerUtils
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.prinetra.library.picselector.GlideEngine
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.tea_manager_activity_tea_edit.*
import java.util.Calendar
import java.util.Date

class TeacherEditActivity : TeacherMvpActivity<TeacherEditView, TeacherEditPresenter>(), TeacherEditView {
    companion object {
        /**
         * Wraps the record in a Bundle stored under the extra "DATA", which initData reads back
         * with getBundleExtra; the caller receives this screen's result under request code 9001.
         */
        fun launch(activity: Activity, info: TeaInfo) {
            val intent = Intent(activity, TeacherEditActivity::class.java)
            val bundle = Bundle().apply { putSerializable("DATA", info) }
            intent.putExtra("DATA", bundle)
            activity.startActivityForResult(intent, 9001)
        }
    }

    /**
     * Filled by returnSubjects; while it is null, tapping the subject field requests the list
     * again instead of opening the popup.
     */
    var subjects: Array<String>? = null
    private var teacherInfo: TeaInfo? = null
    /**
     * Index of the subject last picked in the popup and used as its initial selection; it starts
     * at 0 whatever subject the record already has.
     */
    var subjectPosition = 0
    /**
     * Classes currently bound to the teacher; preselected when the class selection screen opens
     * and the source of the guid string sent on submit.
     */
    private var chooseClass = arrayListOf<ClassBean>()
    /**
     * Builds the class field text from bean names, e.g. classes named A and B give "A,B"; a null
     * or empty list gives "".
     */
    private fun classListToClassName(classList: kotlin.collections.ArrayList<ClassBean>?): String {
        val result = arrayListOf<String>()
        classList?.let {
            if (it.isNotEmpty()) {
                it.forEach { bean -> result.add(bean.class_name) }
                return result.joinToString(",")
            }
        }
        return ""
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.tea_manager_activity_tea_edit
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle(R.string.teacher_manager_teacher_edit)
    }

    /**
     * Portrait picked in the gallery; stays null unless a new image is chosen, and is passed as is
     * to editTeacher.
     */
    private var mImageMedia: LocalMedia? = null
    override fun initData() {
        // A missing extra falls back to an empty Bundle, so serializable is null and the fields
        // stay blank, while subjects are still requested.
        val bundle = intent.getBundleExtra("DATA") ?: Bundle()
        val serializable = bundle.getSerializable("DATA")
        // Requested before the record is read so the subject list is usually ready by the time the
        // user taps the subject field.
        present.selectSubjects(supportFragmentManager, this)
        if (serializable != null) {
            val info = serializable as TeaInfo
            teacherInfo = info
            ImageLoader.loadImage(iv_head, info.portrait, R.drawable.common_woman)
            hte_xm.text = info.teacher_name
            hte_km.text = info.subject_name
            hte_bj.text = info.bind_class
            hte_sj.text = info.plate_account
            chooseClass.clear()
            // Seeding here lets a submit without reopening the class screen keep the record's
            // existing guids.
            chooseClass.addAll(parseChooseClasses(info.bind_class, info.bind_class_guid))
        }
    }

    private val parentTypes = arrayOf("家长", "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆")

    // 按位置将班级guid与班级名称配对，两者数量不一致时返回空列表
    private fun parseChooseClasses(
        bindClass: String?,
        bindClassGuid: String?
    ): kotlin.collections.ArrayList<ClassBean> {
        // Pairs by position, e.g. names "A/B" with guids "g1,g2" give (g1, A) and (g2, B), while
        // "A/B" with "g1" yields an empty list.
        val chooseClass = kotlin.collections.arrayListOf<ClassBean>()
        if (!bindClassGuid.isNullOrEmpty() && !bindClass.isNullOrEmpty()) {
            val classNames = bindClass.split("/")
            val classGuids = bindClassGuid.split(",")
            if (classGuids.isNotEmpty() && classNames.isNotEmpty()
                    && classGuids.size == classNames.size) {
                // i walks the names in step with the guids; the equal-size check above keeps
                // classNames[i] in range.
                var i = 0
                classGuids.forEach {
                    chooseClass.add(ClassBean(it, classNames[i]))
                    i++
                }
            }
        }
        return chooseClass
    }

    /**
     * An empty list gives "", otherwise guids g1 and g2 give "g1,g2", the same comma format
     * parseChooseClasses splits.
     */
    private fun joinClassGuids() = chooseClass.map { it.class_guid }.let {
        return@let if (it.isEmpty()) "" else it.joinToString(",")
    }

    override fun initListener() {
        iv_head.setThrottledClick {
            openPictureSelector()
        }

        // Opens the class screen in multi-select mode with chooseClass preselected; its answer
        // comes back under request code 1000.
        hte_bj.setClickListener {
            Intent(this, SelectClassActivity::class.java).apply {
                putExtra("type", "multi_select")
                putExtra("CLASS", chooseClass)
                startActivityForResult(this, 1000)
            }
        }
        hte_km.setClickListener {
            if (subjects != null) {
                showSubjectPop()
            } else {
                present.selectSubjects(supportFragmentManager, this@TeacherEditActivity)
            }
        }
        // Does nothing when no record was passed in, since teacherInfo is then null; the subject
        // is sent as the displayed text and the classes as joined guids.
        btn_sure.setThrottledClick {
            teacherInfo?.apply {
                present.editTeacher(
                    this@TeacherEditActivity, teacher_guid,
                    hte_xm.text,
                    "",
                    joinClassGuids(),
                    hte_sj.text,
                    hte_km.text,
                    mImageMedia)
            }
        }
    }

    override fun initPresenter(): TeacherEditPresenter {
        return TeacherEditPresenter()
    }

    override fun editTeaSuccess() {
        ToastUtils.showLong("编辑成功")
        // RESULT_OK lets the launcher, which used request code 9001, tell a successful edit from a
        // plain back press.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun editTeaError(errorMsg: String) {

    }

    /**
     * Only stores the list and does not open the popup, so a subject tap made while waiting needs
     * a second tap.
     */
    override fun returnSubjects(t: Array<String>) {
        subjects = t
    }

    override fun upload_image_failed(errorMsg: String) {
        ToastUtils.showShort(errorMsg)
    }

    fun createParentJson() = StringBuffer().let {

        return@let it.toString()
    }

    /**
     * Shows the subjects as a titled list starting at subjectPosition; a pick remembers its index
     * and writes the text into the field that submit sends.
     */
    fun showSubjectPop() {
        XPopup.Builder(this).asCenterList("选择任教科目", subjects, null, subjectPosition
        ) { position, text ->
            subjectPosition = position
            hte_km.text = text
        }.show()
    }

    /**
     * Opens the gallery for exactly one image, with a camera button, and delivers the choice under
     * request code 188.
     */
    private fun openPictureSelector() {
        PictureSelector.create(mActivity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.getInstance())
            .theme(R.style.picture_theme_style)// 主题样式设置
            .maxSelectNum(1)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(PictureConfig.MULTIPLE)// 单选 or 多选
            .previewImage(true)// 是否可预览图片
            .isCamera(true)// 是否显示拍照按钮
            .enablePreviewAudio(true)
            .isCamera(true)
            .isZoomAnim(true)
            .compress(true)
            .minimumCompressSize(200)
            .withAspectRatio(0, 0)// 裁剪比例
            .hideBottomControls(true)
            .isGif(true)
            .freeStyleCropEnabled(true)
            .circleDimmedLayer(false)
            .showCropFrame(true)
            .showCropGrid(true)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so cancelling either picker leaves the current classes and
        // portrait unchanged.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                1000 -> {
                    // For request 1000 the result intent is expected to be present; a null "CLASS"
                    // extra clears all classes rather than keeping the old ones.
                    if (data!!.getSerializableExtra("CLASS") != null) {
                        chooseClass.clear()
                        chooseClass.addAll(data.getSerializableExtra("CLASS") as kotlin.collections.ArrayList<ClassBean>)
                    } else {
                        chooseClass.clear()
                    }
                    // After the list is replaced, the field shows the names joined by commas.
                    hte_bj.text = classListToClassName(chooseClass)
                }
                else -> {
                    // Any other request code that returns data is parsed as a picture result,
                    // though only 188 is acted on.
                    if (data != null) {
                        val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                        when (requestCode) {
                            PictureConfig.CHOOSE_REQUEST -> {
                                //设置一张图片
                                val media = selectList[0]
                                // Only the first item is used, matching maxSelectNum(1); it is
                                // stored before the preview loads so submit sends this media.
                                mImageMedia = media
                                if (media.isCut && !media.isCompressed) {
                                    media.cutPath
                                } else if (!media.isCompressed) {
                                    media.path
                                } else {
                                    media.compressPath
                                }
                                // The preview uses the default portrait as placeholder until the
                                // picked image loads.
                                ImageLoader.loadImage(iv_head, media.path, R.drawable.common_woman)
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Picker range runs from seven years before now up to now, starting at now; the flag array
     * turns on only the first three columns.
     */
    fun showWeekChoose() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        startDate.time = selectedDate.time
        startDate.add(Calendar.YEAR, -7)
        val endDate = Calendar.getInstance()
        var type = booleanArrayOf(true, true, true, false, false, false)
        PickerUtils.showDatePicker(
            this,
            null,
            type,
            "选择出生日期",
            "确定",
            selectedDate,
            startDate,
            endDate,
            DateSelectListener
        )
    }

    /**
     * Only logs the chosen date; nothing is written back to the screen or its fields.
     */
    private object DateSelectListener : OnTimeSelectListener {
        override fun onTimeSelect(date: Date?, v: View?) {
            LogUtils.d("===当前选择的出生日期===$date")

        }
    }


}
