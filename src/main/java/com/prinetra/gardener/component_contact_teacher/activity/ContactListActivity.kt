/*
 * Shows contacts as a tabbed pager whose tabs depend on the user's permissions, and opens the
 * search screen for whichever tab is showing. initViews builds the fragment list and the title
 * list in step and hands both to the toolbar's pager. The tab listener keeps currentFragment
 * matched to the selected tab. The search button reads currentFragment to decide what goes into
 * the bundle it passes to ContactSearchActivity.
 */
package com.prinetra.gardener.component_contact_teacher.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.account.security.PermissionController
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.component_contact_teacher.R
import com.prinetra.gardener.component_contact_teacher.presenter.ContactPresenter
import com.prinetra.gardener.component_contact_teacher.view.ContactView
import com.prinetra.kindergarten.common_work.widget.HtToolbar

class ContactListActivity : TeacherMvpActivity<ContactView, ContactPresenter>(), ContactView {

    /**
     * Positions here match tab indices, because initViews adds each fragment together with its
     * title.
     */
    var fragmentArrayList = arrayListOf<androidx.fragment.app.Fragment>()

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("")
                .addRightImage(R.drawable.nav_icon_search, View.OnClickListener {
                    var intent = Intent(this@ContactListActivity, ContactSearchActivity::class.java)
                    var bundle = Bundle()
                    // Teacher tab sends type 0 and the student tab sends type 1 plus that
                    // fragment's current classGuid; if no tab exists, currentFragment is null, the
                    // bundle stays empty and the search screen falls back to type 0.
                    if (currentFragment is TeacherContactFragment) {
                        bundle.putInt("type", 0)
                    } else if (currentFragment is StudentContactFragment) {
                        bundle.putInt("type", 1)
                        bundle.putString("class_guid", (currentFragment as StudentContactFragment).classGuid)
                    }
                    // ContactSearchActivity reads this bundle under the same "bundle_data" key.
                    intent.putExtra("bundle_data", bundle)
                    startActivity(intent)

                })
    }

    override fun initData() {
    }

    override fun initListener() {
        mBaseToolbar.setTabListener(object : com.flyco.tablayout.listener.OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // position indexes fragmentArrayList directly, so it depends on that list keeping
                // tab order.
                currentFragment = fragmentArrayList[position]
            }

            override fun onTabReselect(position: Int) {
            }

        })
    }

    /**
     * Stays null until initViews finds at least one permitted tab.
     */
    var currentFragment: androidx.fragment.app.Fragment? = null

    override fun getCreateViewLayoutId(): Int {
        return R.layout.contact_activity_contact_list
    }

    override fun initViews(savedInstanceState: Bundle?) {
        mBaseToolbar.setShowTabLayout(true)
        var titles = arrayListOf<String>()
        // The teacher tab is added first, so with both permissions it is position 0 and the
        // student tab is position 1; with one permission that tab is position 0.
        if (PermissionController.canViewTeacherMessages()) {
            fragmentArrayList.add(TeacherContactFragment() as androidx.fragment.app.Fragment)
            titles.add("老师")
        }
        if (PermissionController.canViewStudentMessages()) {
            //老师权限控制
            fragmentArrayList.add(StudentContactFragment() as androidx.fragment.app.Fragment)
            titles.add("学生")
        }
        val tabTileArray = titles.toTypedArray()
        // With neither permission no pager is attached and currentFragment stays null.
        if (tabTileArray.isEmpty() || fragmentArrayList.isEmpty()) return
        val viewPager: androidx.viewpager.widget.ViewPager = findViewById(R.id.layout_vp)
        mBaseToolbar.setViewPager(viewPager, tabTileArray, this, fragmentArrayList, 0)
        // Set by hand to the first tab so search works before any tab is selected.
        this.currentFragment = fragmentArrayList[0]
    }

    override fun initPresenter(): ContactPresenter {
        return ContactPresenter()
    }
}
