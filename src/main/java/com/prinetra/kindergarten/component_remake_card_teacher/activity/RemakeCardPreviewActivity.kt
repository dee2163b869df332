/*
 * Shows a preview of a student card: the student's name, class, number, sex and chosen portrait
 * are laid over a card background image whose layout comes from the presenter, and the teacher can
 * submit the portrait. The student and media arrive through the launching Intent in initViews, and
 * initData asks RemakeCardPresenter for the preview, which returns through onPositionSuccess. The
 * background bitmap first resizes rl_content to the image's aspect ratio. The text views and
 * portrait are placed only at the next pre-draw, because their positions are fractions of the
 * container's final size. Submitting uploads the selected media and passes the first file id to
 * submitCard; a successful add or a matching activity result ends the screen with RESULT_OK.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import app.config2.AuthUploadHelper
import app.config2.UploadCallback

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ObjectUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.ViewWrapper
import com.prinetra.kindergarten.component_remake_card_teacher.R
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakePostInfoSuccessBean
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakePreviewBean
import com.prinetra.kindergarten.component_remake_card_teacher.presenter.RemakeCardPresenter
import com.prinetra.kindergarten.component_remake_card_teacher.view.RemakeCardPreviewView
import com.luck.picture.lib.entity.LocalMedia

class RemakeCardPreviewActivity :
    TeacherMvpActivity<RemakeCardPreviewView, RemakeCardPresenter>(), RemakeCardPreviewView {




    override fun initPresenter(): RemakeCardPresenter {
        return RemakeCardPresenter()
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_remake_card_preview
    }







    /**
     * Requests the card template for this student's type, using the "yid" value kept in SPUtils;
     * the answer comes back through onPositionSuccess or onError.
     */
    override fun initData() {
        present.loadPreview(this, SPUtils.getInstance().getString("yid"), mChild.stu_type_guid)
    }


    override fun initListener() {
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // There is nothing to upload without a chosen portrait, so the click stops here with a
            // toast.
            if (selectedMedia.isEmpty()){
                toast("请先选择头像！")
                return@setOnClickListener
            }
            // Only the first upload result is used: its fid becomes the portrait sent with the
            // child's hid to submitCard, whose success ends in onAddSuccess.
            AuthUploadHelper.uploadMedia(this, selectedMedia, "remake", object : UploadCallback{
                override fun onUploadSuccess(list: List<UploadResultBean>) {
                    present.submitCard(this@RemakeCardPreviewActivity, mChild.hid, list[0].fid)
                }

                override fun onError(s: String) {

                }

            })
        }
    }

    /**
     * Assigned in initViews from the STUDENT extra; initData and the commit click read it, so they
     * depend on that assignment having happened first.
     */
    lateinit var mChild: StudentInfo
    /**
     * Portrait media handed in under the DATA extra; an absent extra leaves the list empty, which
     * blocks the commit click.
     */
    private var selectedMedia: ArrayList<LocalMedia> = ArrayList()
    /**
     * Read from the FROM_SOURCE extra, 0 by default; the value 1 hides the commit button, leaving
     * the screen as a preview only.
     */
    private var fromSource = 0
    override fun initViews(savedInstanceState: Bundle?) {
        selectedMedia = intent.getParcelableArrayListExtra("DATA") ?: ArrayList()
        fromSource = intent.getIntExtra("FROM_SOURCE", 0)
        // Without a student the screen cannot be filled, so it shows a toast, finishes and returns
        // before any view is touched.
        mChild = intent.getSerializableExtra("STUDENT") as StudentInfo? ?: let {
            toast("孩子信息为空")
            finishPost()
            return
        }
        if (fromSource == 1) {
            findViewById<TextView>(R.id.tv_commit).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_name).text = mChild?.name
        findViewById<TextView>(R.id.tv_level).text = mChild?.class_name
        findViewById<TextView>(R.id.tv_number).text = mChild?.stu_number
        findViewById<TextView>(R.id.tv_sex).text = if (mChild.isGirl) "女" else "男"
        // The portrait preview always uses the first media item.
        if (ObjectUtils.isNotEmpty(selectedMedia)) {
            findViewById<ImageView>(R.id.iv_head).let {
                ImageLoader.loadImage(
                    it, selectedMedia[0].path
                )
            }
        }



    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Request 3002 with RESULT_OK passes the same result up to the caller as a successful add
        // does.
        when (requestCode) {
            3002 -> {
                setResult(Activity.RESULT_OK)
                finishPost()
            }
        }
    }

    /**
     * Tells the caller the card was submitted by setting RESULT_OK before closing.
     */
    override fun onAddSuccess(data: RemakePostInfoSuccessBean) {
        setResult(Activity.RESULT_OK)
        finishPost()
    }

    /**
     * Presenter failures go to ToastUtils.showShort with the message unchanged.
     */
    override fun onError(errorMsg: String) {
        ToastUtils.showShort(errorMsg)
    }

    override fun onPositionSuccess(courseBeans: RemakePreviewBean) {
        // The template is first loaded as a bitmap only to learn its size. BackgroundTarget
        // resizes the container, and the image itself is loaded again as a drawable in
        // onPositionRealSuccess.
        Glide.with(this).asBitmap().load(courseBeans.img).into(BackgroundTarget(courseBeans))
    }

    /**
     * Holds the preview bean across the two-step layout: a resize when the bitmap arrives, then
     * placement once the new size has been laid out.
     */
    inner class BackgroundTarget(private val courseBeans: RemakePreviewBean) :
        SimpleTarget<Bitmap>() {

        override fun onResourceReady(bitmap: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
            val w: Int = bitmap.width
            val h: Int = bitmap.height
            findViewById<RelativeLayout>(R.id.rl_content).let {
                val params = it.layoutParams
                // Keeps the container at the image's aspect ratio from its current width. For
                // example, a 900 px wide container and a 600x400 image give 900 * 400 / 600 = 600
                // px height. Multiplying before dividing keeps integer precision.
                params.height = params.width * h / w
                it.layoutParams = params
                // Child placement waits for the pre-draw after this layout change, when rl_content
                // has its new height.
                it.getViewTreeObserver().addOnPreDrawListener(PreDrawListener())
            }
        }

        /**
         * Runs once: it places the views, unregisters itself, and returns false so the frame drawn
         * with the old layout is skipped.
         */
        inner class PreDrawListener : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                onPositionRealSuccess(courseBeans)
                findViewById<RelativeLayout>(R.id.rl_content).let {
                    it.getViewTreeObserver().removeOnPreDrawListener(this)
                }
                return false
            }
        }
    }



    fun onPositionRealSuccess(courseBeans: RemakePreviewBean) {
        val backgroundTarget = object : SimpleTarget<Drawable>() {
            // Sets the loaded template as rl_content's background.
            override fun onResourceReady(drawable: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
                findViewById<RelativeLayout>(R.id.rl_content).setBackgroundDrawable(drawable)
            }
        }
        Glide.with(this).load(courseBeans.img).into(backgroundTarget)

        val position = courseBeans.position
        if (position != null) {
            // The font colour applies to all four text views at once; Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            if (ObjectUtils.isNotEmpty(position.font_color)) {
                val fontColor = Color.parseColor(position.font_color)
                findViewById<TextView>(R.id.tv_name).setTextColor(fontColor)
                findViewById<TextView>(R.id.tv_level).setTextColor(fontColor)
                findViewById<TextView>(R.id.tv_number).setTextColor(fontColor)
                findViewById<TextView>(R.id.tv_sex).setTextColor(fontColor)
            }
            // Box values are multiplied by the container's width or height below, so they are
            // fractions of the card size rather than pixels.
            val portraitLeft = position.portrait_box_left
            val portraitTop = position.portrait_box_top
            val portraitWidth = position.portrait_box_width
            val portraitHeight = position.portrait_box_height
            val nameLeft = position.name_box_left
            val gradeLeft = position.grade_box_left
            val numberLeft = position.number_box_left
            val sexLeft = position.sex_box_left
            val sexTop = position.sex_box_top
            val nameTop = position.name_box_top
            val gradeTop = position.grade_box_top
            val numberTop = position.number_box_top
            val startPos = intArrayOf(0, 0)
            SizeUtils.forceGetViewSize(findViewById<RelativeLayout>(R.id.rl_content),
                object : SizeUtils.OnGetSizeListener {
                    override fun onGetSize(view: View) {
                        // Example: portraitLeft 0.1 on an 800 px wide container puts the portrait
                        // at x = 80. toInt truncates, so 0.1234 * 800 = 98.72 becomes 98.
                        val portraitX = (portraitLeft * view.width).toInt()
                        val portraitY = (portraitTop * view.height).toInt()
                        val pw = (portraitWidth * view.width).toInt()
                        val ph = (portraitHeight * view.height).toInt()
                        val nameX = (nameLeft * view.width).toInt()
                        val nameY = (nameTop * view.height).toInt()
                        val gradeX = (gradeLeft * view.width).toInt()
                        val gradeY = (gradeTop * view.height).toInt()
                        val numberX = (numberLeft * view.width).toInt()
                        val numberY = (numberTop * view.height).toInt()
                        val sexX = (sexLeft * view.width).toInt()
                        val sexY = (sexTop * view.height).toInt()
                        // A box at (0, 0) after scaling means the template has no place for that
                        // field, so the view is hidden instead of drawn in the corner. Small
                        // fractions that truncate to 0 on both axes are hidden too.
                        if (nameX == 0 && nameY == 0) {
                            findViewById<TextView>(R.id.tv_name).visibility =
                                View.GONE
                        } else {
                            findViewById<TextView>(R.id.tv_name).visibility =
                                View.VISIBLE
                            // Text views pass null for both size arguments and give only a
                            // position.
                            ViewWrapper(findViewById<TextView>(R.id.tv_name)).changeViewAndAnim(null,
                                null,
                                nameX,
                                nameY)
                        }
                        if (gradeX == 0 && gradeY == 0) {
                            findViewById<TextView>(R.id.tv_level).visibility =
                                View.GONE
                        } else {
                            findViewById<TextView>(R.id.tv_level).visibility =
                                View.VISIBLE
                            ViewWrapper(findViewById<TextView>(R.id.tv_level)).changeViewAndAnim(null,
                                null,
                                gradeX,
                                gradeY)
                        }
                        if (numberX == 0 && numberY == 0) {
                            findViewById<TextView>(R.id.tv_number).visibility =
                                View.GONE
                        } else {
                            findViewById<TextView>(R.id.tv_number).visibility =
                                View.VISIBLE
                            ViewWrapper(findViewById<TextView>(R.id.tv_number)).changeViewAndAnim(null,
                                null,
                                numberX,
                                numberY)
                        }
                        if (sexX == 0 && sexY == 0) {
                            findViewById<TextView>(R.id.tv_sex).visibility =
                                View.GONE
                        } else {
                            findViewById<TextView>(R.id.tv_sex).visibility =
                                View.VISIBLE
                            ViewWrapper(findViewById<TextView>(R.id.tv_sex)).changeViewAndAnim(null,
                                null,
                                sexX,
                                sexY)
                        }
                        // The portrait is never hidden. Unlike the text fields, it also gets a
                        // width and height scaled from the box fractions, with startPos (0, 0) as
                        // the first argument.
                        ViewWrapper(findViewById<ImageView>(R.id.iv_head)).changeViewAndAnim(startPos,
                            intArrayOf(
                                pw,
                                ph
                            ),
                            portraitX,
                            portraitY)
                    }
                })
        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("预览学生卡")
    }


}
