/*
 * Serves a fixed list of fragments to a tab pager, with a parallel array of titles, and makes
 * every page count as changed when the data changes.
 */
package com.prinetra.kindergarten.common_work.widget.tablayout

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.util.ArrayList

/**
 * Titles are read at the same index as fragments, so the array must be at least as long as the
 * list.
 */
class BaseMenuPagerAdapter<T : Fragment>(fm: FragmentManager, var fragments: ArrayList<out Fragment>, var titles: Array<String>) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragments.get(position)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    // POSITION_NONE: makes the pager recreate its items on every data change
    override fun getItemPosition(`object`: Any): Int {
        return -2
    }
    /**
     * The empty body means nothing is done here when the pager drops a page.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }
}
