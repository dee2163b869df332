/*
 * Gathers a teacher's subject, classes, name, hte_sj text and avatar image, then hands them to
 * TeacherAddPresenter.addTeacher. The subject list is requested from the presenter at startup,
 * arrives through returnSubjects and feeds the subject popup. Classes come back from
 * SelectClassActivity under request code 1000 and the image from PictureSelector under 188, and
 * both are handled in onActivityResult. Tapping btn_sure copies the current state into formObj and
 * runs validateTeacherForm before addTeacher is called. addTeaSuccess then returns RESULT_OK to
 * the caller and closes the screen.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.ccustomview.SimpleCallback
import com.prinetra.gardener.common_work_teacher.ui.activity.SelectClassActivity
import com.prinetra.gardener.component_teacher_teacher_manager.R
import com.prinetra.gardener.component_teacher_teacher_manager.model.TeacherErrorCallback
import com.prinetra.gardener.component_teacher_teacher_manager.model.TeacherFormState
import com.prinetra.gardener.component_teacher_teacher_manager.model.validateTeacherForm
import com.prinetra.gardener.component_teacher_teacher_manager.presenter.TeacherAddPresenter
import com.prinetra.gardener.component_teacher_teacher_manager.view.TeacherAddView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.prinetra.library.picselector.GlideEngine
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.tea_manager_activity_tea_add.*

class TeacherAddActivity : TeacherMvpActivity<TeacherAddView, TeacherAddPresenter>(), TeacherAddView {
    // Index of the last subject picked in the popup, fed back in as its preselected item, so it
    // starts at the first entry.
    var subjectPosition = 0
    // A single form object reused for every btn_sure tap, with each field overwritten from the
    // views just before submitting.
    var formObj = TeacherFormState()
    // Stays null until returnSubjects stores the presenter's list, and the hte_km click uses it to
    // choose between opening the popup and requesting the list again.
    var subjects: Array<String>? = null
    // Latest picked image, passed to addTeacher as is, so it stays null when no picture was
    // chosen.
    var mImageMedia: LocalMedia? = null
    // Last class selection, sent back to SelectClassActivity as the "CLASS" extra so the picker
    // can start from it.
    var chooseClass: ArrayList<ClassBean>? = null
    // The 188 in the final call of this chain is the requestCode that onActivityResult treats as a
    // picture result.
    private fun openPictureSelector() {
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

    override fun addTeaSuccess() {
        ToastUtils.showLong("添加成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun addTeaError(errorMsg: String) {}
    // Joins class_name values with commas, so classes named A and B give "A,B" for the hte_bj
    // field.
    fun classListToClassName(classList: ArrayList<ClassBean>): String {
        val s = classList.map { it.class_name }
        return s.joinToString(",")
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.tea_manager_activity_tea_add
    }

    override fun initViews(savedInstanceState: Bundle?) {}
    // Fetches subjects up front so the first hte_km tap can usually open the popup at once.
    override fun initData() {
        present.selectSubjects(supportFragmentManager, this)
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle(R.string.teacher_manager_teacher_add)
    }

    override fun initPresenter(): TeacherAddPresenter {
        return TeacherAddPresenter()
    }

    override fun initListener() {
        iv_head.setThrottledClick { openPictureSelector() }
        hte_bj.setClickListener(object : SimpleCallback {
            override fun run() {
                val intent = Intent(this@TeacherAddActivity, SelectClassActivity::class.java)
                intent.putExtra("type", "multi_select")
                if (chooseClass != null) {
                    intent.putExtra("CLASS", chooseClass)
                }
                startActivityForResult(intent, 1000)
            }
        })
        hte_km.setClickListener(object : SimpleCallback {
            override fun run() {
                // If the list has not arrived yet, the tap only requests it again, because
                // returnSubjects stores the list without opening the popup, so a second tap is
                // needed.
                if (subjects != null) {
                    showSubjectPop()
                } else {
                    present.selectSubjects(supportFragmentManager, this@TeacherAddActivity)
                }
            }
        })
        btn_sure.setThrottledClick{
            // Reads the popup's choice back from hte_km rather than from
            // subjects[subjectPosition].
            formObj.subject=hte_km.text
            formObj.setClassGuidsFromBeans(chooseClass)
            formObj.name=hte_xm.text
            formObj.teacherGuid=hte_sj.text
            var formInvalid = false
            validateTeacherForm(formObj,object :TeacherErrorCallback{
                override fun showError(errorMsg: String) {
                    formInvalid = true
                    ToastUtils.showShort(errorMsg)
                }
            })
            if (!formInvalid) {
                present.addTeacher(this@TeacherAddActivity,formObj,mImageMedia)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers are ignored, so the earlier class selection and image are kept.
        if (resultCode == Activity.RESULT_OK) {
            // 1000: class selection, 188: picture selection
            if (requestCode == 1000) {
                if (data != null) {
                    // A result without "CLASS" clears chooseClass but leaves hte_bj showing the
                    // old text, because setText only runs for a non-null list.
                    chooseClass = if (data.getSerializableExtra("CLASS") != null) {
                        data.getSerializableExtra("CLASS") as ArrayList<ClassBean>
                    } else {
                        null
                    }
                    if (chooseClass != null) {
                        hte_bj.text = classListToClassName(chooseClass!!)
                    }
                } else {
                    throw NullPointerException()
                }
            } else {
                // Any request code other than 1000 reaches PictureSelector.obtainMultipleResult, but only 188 changes
                // the image, and only its first entry is used.
                if (data != null) {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                        val media = selectList[0]
                        mImageMedia = media
                        var avatarPath: String
                        // The path comes from cutPath when isCut is true and isCompressed is false, from compressPath
                        // whenever isCompressed is true, and otherwise from path.
                        avatarPath = if (media.isCut && !media.isCompressed) {
                            media.cutPath
                        } else if (media.isCompressed || (media.isCut && media.isCompressed)) {
                            media.compressPath
                        } else {
                            media.path
                        }
                        ImageLoader.loadImage(iv_head, avatarPath, R.drawable.common_woman)
                    }
                }
            }
        }
    }

    // Only stores the list, and the popup opens on the next hte_km tap.
    override fun returnSubjects(t: Array<String>) {
        subjects = t
    }

    // Opens with subjectPosition preselected, and a choice updates both the index and hte_km's
    // text, which btn_sure later copies into formObj.subject.
    fun showSubjectPop() {
        XPopup.Builder(this)
                .asCenterList("选择任教科目", subjects, null, subjectPosition) { position, text ->
                    subjectPosition = position
                    hte_km.text = text
                }
                .show()
    }

    override fun upload_image_failed(errorMsg: String) {
        ToastUtils.showShort(errorMsg)
    }
}
