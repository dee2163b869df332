/*
 * Serves prebuilt views to a ViewPager, with each page represented by its ViewManager.
 */
package com.prinetra.kindergarten.common_work.widget.tablayout

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import java.util.ArrayList

/**
 * Each page's key is its ViewManager, and titles must cover every index of the list.
 */
class BaseViewPagerAdapter(private val viewManagers: ArrayList<ViewManager>, private val titles: Array<out String>) : PagerAdapter() {
    override fun getCount(): Int {
        return viewManagers.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // A page matches only when its view is the very same instance as the manager's view.
        return view === (`object` as ViewManager).view
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    /**
     * Attaches the manager's view and returns the manager itself as the key, which
     * isViewFromObject and destroyItem later cast back to reach the view.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(viewManagers.get(position).view);
        return viewManagers.get(position);
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView((obj as ViewManager).view);
    }
}
