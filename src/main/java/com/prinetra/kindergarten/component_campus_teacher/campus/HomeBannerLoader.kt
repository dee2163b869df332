/*
 * Binds each home banner page by loading the ad's img into the page's ImageView through
 * ImageLoader, with a gradient placeholder drawable. A null ad passes a null image.
 */
package com.prinetra.kindergarten.component_campus_teacher.campus

import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner

import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.kindergarten.common_work.bean.Ads
import com.prinetra.kindergarten.component_campus_teacher.R

/**
 * Description:轮播图片加载
 */
object HomeBannerLoader : BGABanner.Adapter<ImageView, Ads> {
    override fun fillBannerItem(banner: BGABanner?, itemView: ImageView, ads: Ads?, position: Int) {
        ImageLoader.loadImageWithPlaceholder(itemView, ads?.img, R.drawable.shape_rectangle_gradient_ccf88f_2cd77a_corner_4)
    }
}
