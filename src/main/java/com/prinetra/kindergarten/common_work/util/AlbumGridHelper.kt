/*
 * Inflates a grid layout chosen by the number of image URLs, loads each URL into the ImageView at
 * the same child index through Glide, and appends the grid to the given container. The container
 * is not cleared, so every call adds another grid.
 */
package com.prinetra.kindergarten.common_work.util

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.prinetra.kindergarten2.R

class AlbumGridHelper {
    companion object {
        fun loadImages(data: List<String>, container: FrameLayout, context: Context) {
            // 按图片数量选择布局
            val layout = when (data.size) {
                // Counts 1 to 3 get their own layout; 0, 4 and more all fall to the four-image
                // layout.
                1 -> R.layout.layout_album_img1
                2 -> R.layout.layout_album_img2
                3 -> R.layout.layout_album_img3
                else -> R.layout.layout_album_img4
            }

            val rootView = LayoutInflater.from(context).inflate(layout, null, false) as RelativeLayout
            for (i in 0 until data.size) {
                val view = rootView.getChildAt(i)
                // Children that are not ImageViews are skipped, so child i receives data[i] only
                // when it is an ImageView.
                if (view is ImageView) {
                    val requestOptions = RequestOptions()
                            .transforms(com.bumptech.glide.load.resource.bitmap.CenterCrop())
                            .placeholder(R.color.transparent)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                    Glide.with(context)
                        .load(data[i])
                        .apply(requestOptions)
                        .into(view)
                }
            }
            container.addView(rootView)
        }
    }
}
