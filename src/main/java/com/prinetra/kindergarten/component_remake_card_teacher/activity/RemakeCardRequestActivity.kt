/*
 * Lets a teacher request a replacement card for one student. It shows the student's and class's
 * details from the starting intent and lets the user pick a head photo from the camera flow or the
 * gallery. It then uploads that photo and submits it through the presenter. mediaList is the
 * shared state: the result handler fills it with one photo, and the commit and preview actions
 * read it. mChild and mClass are lateinit and set only in initViews, so both actions depend on it
 * having run. Success from either the submit or the preview screen closes this screen with
 * RESULT_OK.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.config2.AuthUploadHelper
import app.config2.TeacherSession
import app.config2.UploadCallback
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.cjt2325.cameralibrary.activity.WXCameraActivity_header
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean
import com.prinetra.kindergarten.common_work.dialog.DialogBottomChoosePicTypePopup
import com.prinetra.kindergarten.common_work.dialog.OnChoosePicTypePopupListener
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_remake_card_teacher.R
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakePostInfoSuccessBean
import com.prinetra.kindergarten.component_remake_card_teacher.presenter.RemakeCardSubmitPresenter
import com.prinetra.kindergarten.component_remake_card_teacher.view.RemakeCardSubmitView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.prinetra.library.picselector.GlideEngine
import com.lxj.xpopup.XPopup
import org.jetbrains.anko.internals.AnkoInternals

class RemakeCardRequestActivity : TeacherMvpActivity<RemakeCardSubmitView, RemakeCardSubmitPresenter>(), RemakeCardSubmitView{

    /**
     * Holds at most one entry, because both result branches clear it before adding. The commit
     * action treats an empty list as no photo chosen.
     */
    private val mediaList = arrayListOf<LocalMedia>()

    /**
     * Set from the "STUDENT" extra in initViews. Its hid goes into the submit call, and the whole
     * object goes to the preview screen.
     */
    lateinit var mChild: StudentInfo
    lateinit var mClass: ClassBean

    override fun getCreateViewLayoutId(): Int = R.layout.activity_remake_card_request

    override fun initListener() {
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            if(mediaList.isEmpty()){
                toast("请先选择头像！")
            }else{
                // Uploads the chosen photo under the "remake" tag. On success only the first
                // result's fid is submitted with the student's hid, which fits mediaList holding a
                // single entry. The presenter reports back through onAddSuccess.
                AuthUploadHelper.uploadMedia(this, mediaList,"remake",object : UploadCallback {
                    override fun onUploadSuccess(list: MutableList<UploadResultBean>) {
                        present.submitCard(this@RemakeCardRequestActivity, mChild.hid, list[0].fid)
                    }
                    override fun onError(s: String) {
                    }
                });
            }
        }

        findViewById<TextView>(R.id.tv_preview).setThrottledClick {
             mediaList.let { it1->
                 mChild.let {
                     // Opens the preview under request code 3002 and passes the photo list, which
                     // may be empty, together with the student.
                     AnkoInternals.internalStartActivityForResult(this@RemakeCardRequestActivity, RemakeCardPreviewActivity::class.java,3002,"DATA" to it1,"STUDENT" to it)
                 }
             }
        }

        findViewById<ImageView>(R.id.iv_head).setThrottledClick {
            val popup = DialogBottomChoosePicTypePopup(this@RemakeCardRequestActivity, object : OnChoosePicTypePopupListener {
                override fun onTakePic() {
                    // When the flag is true, the guide screen opens first under request 222. The
                    // guide sets the flag back to false and forwards the camera's result
                    // unchanged, so this screen gets the same 222 result on either path.
                    if (TeacherSession.ready) {
                        AnkoInternals.internalStartActivityForResult(this@RemakeCardRequestActivity, RemakeGuideActivity::class.java, 222)
                     } else {
                        WXCameraActivity_header.goHereForResult(this@RemakeCardRequestActivity, 222,
                                257)
                     }
                }

                override fun onChooseLocal() {
                    // Opens the gallery picker, whose result returns under request code 188.
                    PictureSelector.create(this@RemakeCardRequestActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine.getInstance())
                            .theme(R.style.picture_theme_style).imageSpanCount(3)
                            .selectionMode(PictureConfig.SINGLE).compress(true).minimumCompressSize(100).isCamera(false).enableCrop(true).cropWH(120, 168).withAspectRatio(23, 35).forResult(PictureConfig.CHOOSE_REQUEST)
                }

            })
            XPopup.Builder(this).asCustom(popup).show()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Both casts assume the extras are present; a missing extra yields null and the cast
        // throws.
        mClass = intent.getSerializableExtra("CLASS") as ClassBean
        mChild = intent.getSerializableExtra("STUDENT") as StudentInfo
        findViewById<TextView>(R.id.tv_name).text = mChild.name
        findViewById<TextView>(R.id.tv_school).text = SPUtils.getInstance().getString("SCHOOL_NAME")
        findViewById<TextView>(R.id.tv_class).text =mClass.class_name
        findViewById<TextView>(R.id.tv_card_number).text = mChild.stu_number
        findViewById<TextView>(R.id.tv_price).text = "20"

    }

    override fun initData() {
    }

    // Request codes: 188 picks from the gallery, 222 comes from the camera, 3002 from the preview
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code, such as a cancelled pick, is ignored and leaves the current photo
        // in place.
        if(resultCode == Activity.RESULT_OK)
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST-> {
                    if (data != null) {
                        val selectList = PictureSelector.obtainMultipleResult(data)
                        // Only the first selected item is used. Its path may be replaced by an
                        // alternative path depending on the item's flags, and the second check
                        // wins when both apply.
                        if (ObjectUtils.isNotEmpty(selectList)) {
                            var localMedia = selectList[0]
                            var path = localMedia.path
                            if (localMedia.isCut) {
                                path = localMedia.cutPath
                            }
                            if (localMedia.isCompressed) {
                                path = localMedia.compressPath
                            }
                            val media = LocalMedia()
                            media.path = path
                            // Only the latest picked photo is used as the head picture
                            mediaList.clear()
                            mediaList.add(media)
                            ImageLoader.loadImage(findViewById<ImageView>(R.id.iv_head),path)
                        }

                    } else {
                        toast("更改图片失败")
                    }
                }
                222-> {
                    // The camera flow, whether started directly or through the guide, returns the
                    // file path in the "path_pic" extra.
                    if (data != null&&data.hasExtra("path_pic")) {
                        val path = data.getStringExtra("path_pic")
                        val media = LocalMedia()
                        media.path = path
                        mediaList.clear()
                        mediaList.add(media)
                        ImageLoader.loadImage(findViewById<ImageView>(R.id.iv_head),path)
                    } else {
                        toast("更改图片失败")
                    }
                }
                3002->{
                    // A 3002 result means the preview screen completed the request, so this screen
                    // also closes with RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    finishPost()
                }

            }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle( "申请补卡")
    }

    override fun initPresenter(): RemakeCardSubmitPresenter = RemakeCardSubmitPresenter()

    override fun onError(errorMsg: String) {
        toast(errorMsg)
    }

    /**
     * Called by the presenter after submitCard succeeds. It ends with the same RESULT_OK as the
     * preview path, so the caller cannot tell the two apart.
     */
    override fun onAddSuccess(bean: RemakePostInfoSuccessBean) {
        setResult(Activity.RESULT_OK)
        finishPost()

    }
}
