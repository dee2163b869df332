/*
 * Collects a new student's name, number, sex, birth date, type, class, height, weight and an
 * optional avatar, then passes them to StuAddPresenter for submission. Student types are requested
 * at start-up. They come back through stuTypeListSuccess into two index-aligned lists that the
 * type chooser reads. The class comes back from SelectClassActivity and the avatar from the
 * picture selector, both through onActivityResult. Each picker writes its result into a field and
 * into its on-screen text, and the toolbar's confirm action checks the required fields before
 * calling uploadAvatarAndAdd. The presenter reports back through addStuSuccess, which returns
 * RESULT_OK to the caller and closes, or through the error callbacks.
 */
package com.prinetra.gardener.component_teacher_student_manager.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.ccustomview.HtTabEditText
import com.prinetra.gardener.common_work_teacher.ccustomview.SimpleCallback
import com.prinetra.gardener.common_work_teacher.ui.activity.SelectClassActivity
import com.prinetra.gardener.component_teacher_student_manager.R
import com.prinetra.gardener.component_teacher_student_manager.presenter.StuAddPresenter
import com.prinetra.gardener.component_teacher_student_manager.view.AddStuView
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.view.picker.PickerUtils
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.prinetra.library.picselector.GlideEngine
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import kotlinx.android.synthetic.main.stu_manager_activity_stu_add.*
import java.util.Calendar
import java.util.Date

class StuAddActivity : TeacherMvpActivity<AddStuView, StuAddPresenter>(), AddStuView {
    override fun getCreateViewLayoutId(): Int = R.layout.stu_manager_activity_stu_add

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        // Starts the type request early so the lists are usually ready before the type field is
        // tapped; the result arrives in stuTypeListSuccess.
        present.loadStuTypes(supportFragmentManager, this)
    }

    /**
     * Display names and ids for student types, kept index-aligned so position i in one matches
     * position i in the other; both stay null until stuTypeListSuccess runs.
     */
    var stuTypeNameList: Array<String>? = null
    var stuTypeIdList: java.util.ArrayList<String>? = null


    override fun initListener() {
        findViewById<ImageView>(R.id.iv_head).setThrottledClick {

            startImagePicker()
        }

        findViewById<HtTabEditText>(R.id.hte_xb).setClickListener(object : SimpleCallback {
            override fun run() {
                // Picker index 0 is 女 and index 1 is 男; the initial index is 1 only when
                // currentSex is "1", so with the default value the picker opens on 男.
                PickerUtils.showListPicker(
                    mActivity,
                    listOf("女", "男"),
                    if (currentSex == "1") 1 else 0,
                    object : OnOptionsSelectListener {
                        override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                            val sex: String
                            if (options1 == 1) {
                                sex = "男"
                            } else {
                                sex = "女"
                            }
                            hte_xb.text = sex
                            // Index 1 maps to code "1" and anything else to "2", so the stored
                            // code and the shown text always come from the same option.
                            currentSex = if (options1 == 1) "1" else "2"
                            LogUtils.d("===当前选择的性别===$sex")
                        }
                    }
                )
            }
        })

        findViewById<HtTabEditText>(R.id.hte_csrq).setClickListener(object : SimpleCallback {
            override fun run() {
                showWeekChoose()
            }

        })

        findViewById<HtTabEditText>(R.id.hte_xslx).setClickListener(object : SimpleCallback {
            override fun run() {
                // stuTypeListSuccess only stores the lists, so when they are missing this tap
                // re-requests them and the chooser opens on a later tap.
                if (stuTypeNameList == null || stuTypeIdList == null) {
                    present.loadStuTypes(supportFragmentManager, this@StuAddActivity)
                } else {
                    showSelectStuType()
                }
            }
        })

        findViewById<HtTabEditText>(R.id.hte_szbj).setClickListener(object : SimpleCallback {
            override fun run() {
                val intent = Intent(this@StuAddActivity, SelectClassActivity::class.java)
                // The current class id and name go out under "CLASS" so the selector receives the
                // existing choice; before any choice both are empty strings.
                intent.putExtra("CLASS", ClassBean(currentClassID, currentClassName))
                // Request code 1000 is the one onActivityResult reads back as the class choice.
                startActivityForResult(intent, 1000)
            }
        })
    }

    // 打开图片选择器选择头像
    private fun startImagePicker() {
        // The result comes back to onActivityResult, where code 188 is treated as the chosen image
        // and only its first item is used.
        PictureSelector.create(mActivity)
            .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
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

    var mImageMedia: LocalMedia? = null
    /**
     * Index of the chosen type in stuTypeNameList, -1 until one is chosen; it is handed back to
     * the chooser as the preselected row.
     */
    var stuTypePosition = -1
    var stu_type_name = ""
    /**
     * Required by the confirm action; it stays empty if no type is chosen or if the id list is
     * missing.
     */
    var stu_type_guid = ""
    var currentClassName = ""
    var currentClassID = ""
    /**
     * Stays empty when no avatar is picked; it is passed to uploadAvatarAndAdd together with
     * mImageMedia.
     */
    var mImagePath: String = ""
    var currentSex = "1"    // 1 男  2 女
    /**
     * Stored in WorkConstants.TIME_FORMAT_6 and read back by showWeekChoose as the picker's
     * starting date; empty means none has been picked.
     */
    var currentBirth: String = ""
    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle(R.string.stu_manager_stu_add).addRightText("确定", object : View.OnClickListener {
            override fun onClick(view: View) {

                // Checks run in the order name, student number, type, class; the first empty one
                // shows a toast and stops, while sex, birth date, height, weight and avatar are
                // not required.
                val name = hte_xm.text
                if (name.isEmpty()) {
                    ToastUtils.showShort("请填写姓名")
                    return
                }

                val studyNumber = hte_xh.text
                if (studyNumber.isEmpty()) {
                    ToastUtils.showShort("请填写学号")
                    return
                }

                if (stu_type_guid.isEmpty()) {
                    ToastUtils.showShort("请选择学生类型")
                    return
                }

                if (currentClassID.isEmpty()) {
                    ToastUtils.showShort("请选择班级")
                    return
                }

                // The class name is taken from the field's text rather than currentClassName;
                // onActivityResult sets both together.
                present.uploadAvatarAndAdd(
                    this@StuAddActivity,
                    name,
                    currentClassID,
                    hte_szbj.text,
                    studyNumber,
                    currentSex,
                    stu_type_guid,
                    stu_type_name,
                    currentBirth,
                    hte_sg.text,
                    hte_tz.text,
                    mImagePath,
                    mImageMedia
                )
            }

        })
    }

    override fun addStuSuccess() {
        ToastUtils.showLong("编辑成功")
        // RESULT_OK lets the calling screen know a student was added before this one closes.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun addStuError(errorMsg: String) {

    }

    override fun upload_image_failed(errorMsg: String) {
        ToastUtils.showShort(errorMsg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any cancelled result is ignored, so earlier selections are kept.
        if (resultCode != RESULT_OK) return

        // The class branch returns on its own, so a class result never reaches the image handling
        // below.
        if (requestCode == 1000) {
            val classBean =
                if (data!!.getSerializableExtra("CLASS") != null) data.getSerializableExtra(
                    "CLASS"
                ) as ClassBean else null
            if(classBean!=null){
                currentClassID = classBean.class_guid
                currentClassName = classBean.class_name
                hte_szbj.text = classBean.class_name
            }
            return
        }

        // Only request code 188 is acted on below; other codes that carry data read the list and
        // do nothing more.
        if (data == null) return
        val list = PictureSelector.obtainMultipleResult(data)
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            val media = list[0]

            // 例如 LocalMedia 里面返回三种path
            // 1.media.getPath(); 为原图path
            // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
            // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
            // 如果裁剪并压缩了，已取压缩路径为准
            mImageMedia = list[0]
            // With cut true and compressed false, the cut path is used; any compressed result uses
            // the compress path; otherwise the original path is used.
            mImagePath = if (media.isCut && !media.isCompressed) {
                media.cutPath
            } else if (media.isCompressed || media.isCut && media.isCompressed) {
                media.compressPath
            } else {
                media.path
            }
            val head = findViewById<ImageView>(R.id.iv_head)
            ImageLoader.load(head, mImagePath, R.drawable.common_woman)
        }
    }

    override fun initPresenter(): StuAddPresenter = StuAddPresenter()

    /**
     * Reads the parallel lists at the chosen position: the name becomes the field text and
     * stu_type_name, and the id at the same index becomes stu_type_guid, falling back to empty
     * when the id list is null.
     */
    fun showSelectStuType() {
        val popupWindow = XPopup.Builder(this)
            .asCenterList("选择学生类型", stuTypeNameList, null, stuTypePosition, object : OnSelectListener {
                override fun onSelect(position: Int, text: String?) {
                    stuTypePosition = position
                    val seltectStr = stuTypeNameList?.get(stuTypePosition)
                    if (seltectStr != null) {
                        findViewById<HtTabEditText>(R.id.hte_xslx).text = seltectStr
                        stu_type_name = seltectStr
                        stu_type_guid = stuTypeIdList?.get(stuTypePosition) ?: ""
                    }
                }
            })
        popupWindow.show()
    }

    fun showWeekChoose() {
        var selectedDate = Calendar.getInstance()
        // With no stored birth date the start value comes from today formatted with TIME_FORMAT_6;
        // otherwise it comes from currentBirth in the same format, which matches how onTimeSelect
        // saves it.
        if (currentBirth.isNullOrEmpty()) {
            selectedDate.time = TimeUtils.string2Date(
                TimeUtils.date2String(
                    selectedDate.time,
                    WorkConstants.TIME_FORMAT_6
                ), WorkConstants.TIME_FORMAT_6
            )
        } else {
            selectedDate.time = TimeUtils.string2Date(currentBirth, WorkConstants.TIME_FORMAT_6)
        }

        val startDate = Calendar.getInstance()
        startDate.time = selectedDate.time
        // The earliest date is seven years before the selected date, not before today, so after a
        // birth date is chosen the lower bound moves with it; the latest date is now. For example,
        // a selected year Y allows years Y−7 through the current year.
        startDate.add(Calendar.YEAR, -7)
        val endDate = Calendar.getInstance()

        //时间选择器
        PickerUtils.showDatePicker(
            this, null, booleanArrayOf(true, true, true, false, false, false), "选择出生日期", "确定", selectedDate,
            startDate, endDate, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    LogUtils.d("===当前选择的出生日期===$date")
                    // The stored value uses TIME_FORMAT_6 for submission and reopening, while the
                    // field shows TIME_FORMAT_8.
                    currentBirth = TimeUtils.date2String(date, WorkConstants.TIME_FORMAT_6)
                    findViewById<HtTabEditText>(R.id.hte_csrq).text =
                        TimeUtils.date2String(date, WorkConstants.TIME_FORMAT_8)
                }

            })
    }

    /**
     * Replacing the lists does not reset stuTypePosition, so an earlier index is still offered as
     * the preselected row.
     */
    override fun stuTypeListSuccess(stuTypeNameLists: Array<String>, stuTypeIdLists: java.util.ArrayList<String>) {
        stuTypeNameList = stuTypeNameLists
        stuTypeIdList = stuTypeIdLists
    }
}
