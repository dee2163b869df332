/*
 * Shows a swipeable guide of photo-taking instruction images with a row of dot indicators, then
 * starts the camera for the head photo. initViews resets TeacherSession.ready, builds one Dot
 * per image in imgRes and attaches a PagerAdapter over the same array, so the page count and dot
 * count stay equal. Page changes recolour the dots through updateDots. The camera result under
 * request 222 is passed back unchanged to the caller, which reads its "path_pic" extra.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.config2.TeacherSession
import com.blankj.utilcode.util.ColorUtils
import com.cjt2325.cameralibrary.activity.WXCameraActivity_header
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_remake_card_teacher.R
import com.prinetra.kindergarten.component_remake_card_teacher.bean.Dot
import com.prinetra.kindergarten.component_remake_card_teacher.presenter.RemakeCardEmptyPresenter
import com.prinetra.kindergarten.component_remake_card_teacher.view.RemakeCardEmptyView

class RemakeGuideActivity : TeacherMvpActivity<RemakeCardEmptyView, RemakeCardEmptyPresenter>(), RemakeCardEmptyView {

    /**
     * Page images in display order. Its size drives both getCount and the number of dots, so
     * adding an entry adds a page and a dot together.
     */
    internal var imgRes: IntArray = intArrayOf(R.drawable.photograph_step_1, R.drawable.photograph_step_2, R.drawable.photograph_step_3, R.drawable.photograph_step_4)
    /**
     * One Dot per page, aligned by index with the ViewPager positions; updateDots indexes it by
     * page position.
     */
    private var dots: ArrayList<Dot> = ArrayList()
    private var dotLayoutParams: LinearLayout.LayoutParams? = null

    override fun getCreateViewLayoutId(): Int = R.layout.activity_remake_guide

    override fun initListener() {
        findViewById<ViewPager>(R.id.id_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateDots(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        findViewById<TextView>(R.id.rl_start_camera).setThrottledClick {
            WXCameraActivity_header.goHereForResult(this@RemakeGuideActivity, 222,
                257)

        }
    }

    /**
     * Resets every dot to the faded theme colour, then paints the selected one in the primary
     * colour. Both use the same 16dp size, so only colour marks the selection. position must be
     * below dots.size or the index throws.
     */
    private fun updateDots(position: Int) {
        for (dot in dots) {
            dot.setDotColor(ColorUtils.getColor(R.color.color_alpha30_theme))
            dot.setDotSize(DensityUtil.dp2px(this, 16f))

        }
        // 选中
        dots[position].setDotColor(ColorUtils.getColor(R.color.colorPrimary))
        dots[position].setDotSize(DensityUtil.dp2px(this, 16f))

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Clearing the flag sends the next take-photo tap in RemakeCardRequestActivity straight to
        // the camera instead of this guide, until the flag is set true again.
        TeacherSession.ready = false

        addDots(imgRes.size)

        // The margin is in raw pixels, unlike the dp-converted dot sizes.
        findViewById<ViewPager>(R.id.id_viewpager).setPageMargin(36)
        // With four pages, a limit of 3 on each side keeps every page alive, so swiping never
        // rebuilds an ImageView.
        findViewById<ViewPager>(R.id.id_viewpager).setOffscreenPageLimit(3)
        findViewById<ViewPager>(R.id.id_viewpager).setAdapter(object : PagerAdapter() {

            //  判断view object 是否相等 为true 直接复用
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                // Identity comparison works because instantiateItem returns the ImageView itself
                // as the page key.
                return view === `object`
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            override fun getCount(): Int {
                return imgRes.size
            }

            // Each page is a new ImageView stretched with FIT_XY, added to the container and
            // returned as its own key; destroyItem removes that same view.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {

                val imageView = ImageView(this@RemakeGuideActivity)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.setImageResource(imgRes[position])
                container.addView(imageView)

                return imageView
            }

        })
    }

    fun addDots(count: Int) {
        if (dots == null) dots = ArrayList()
        if (dotLayoutParams == null) {
            dotLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // A 6dp margin on every side, built once and shared by all dots.
            dotLayoutParams!!.setMargins(DensityUtil.dp2px(this, 6f), DensityUtil.dp2px(this, 6f), DensityUtil.dp2px(this, 6f), DensityUtil.dp2px(this, 6f))
        }
        // 添加dots
        for (i in 0 until count) {
            val dot = Dot(this)
            dots.add(dot)
            findViewById<LinearLayout>(R.id.ll_dot).addView(dot, dotLayoutParams)
            // Runs after each dot is added, so the first dot always ends up shown as selected.
            updateDots(0)
        }
    }

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK)
            when (requestCode) {

                // Only a successful camera result with data is forwarded, using the same Intent,
                // so the caller's 222 handler reads the path as if it came from the camera.
                // Otherwise the guide stays open.
                222->{
                    if (data != null) {
                        setResult(Activity.RESULT_OK,data)
                        finishPost()
                    }
                }

            }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("一寸照拍摄指南")
    }

    override fun initPresenter(): RemakeCardEmptyPresenter = RemakeCardEmptyPresenter()



}
