/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the view for a position to
 * the container and returns that same view as the page key. This lets isViewFromObject match pages
 * by equality and lets destroyItem remove the very view it added.
 */
package com.prinetra.kindergarten.common_work.view.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class ViewPagerAdapter(private val views: List<View>) :
    PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        container.removeView(views[position])
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun getItemPosition(o: Any): Int {
        return super.getItemPosition(o)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
        return arg0 == arg1
    }

}
