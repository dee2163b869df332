/*
 * Shows two AlbumFragment pages, created with arguments 1 and 2, under a tabbed toolbar bound to
 * the vp_data ViewPager, and adds a publish icon to that toolbar. Tapping the icon starts
 * AlbumPublishActivity with request code 1001. When that returns RESULT_OK, onActivityResult tells
 * every page to refresh. EventBus AlbumRedDotEvent posts arrive on the main thread and show or
 * hide a red dot on the second tab. fragmentArrayList only exists after initView, so anything that
 * reads it depends on initView having run first.
 */
package com.prinetra.kindergarten.component_album_teacher.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.BarUtils
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.ccustomview.ClassSelectView
import com.prinetra.kindergarten.component_album_teacher.R
import com.prinetra.kindergarten.component_album_teacher.activity.AlbumPublishActivity
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumRedDotEvent
import com.prinetra.kindergarten.component_album_teacher.presenter.AlbumCommentPresenter
import com.prinetra.kindergarten.component_album_teacher.view.AlbumSharedView
import kotlinx.android.synthetic.main.album_fragment_album_home.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class AlbumHomeFragment : BaseMvpFragment<AlbumSharedView, AlbumCommentPresenter>(), AlbumSharedView {

    /**
     * Tab selected when the pager is first bound; it is never changed, so the first page always
     * opens first.
     */
    private var initialTab: Int = 0
    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var fragmentArrayList: ArrayList<AlbumFragment>

    override fun isEventBusEnabled(): Boolean {
        return true
    }


    override fun initViews(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Leave room for the status bar above the toolbar
            toolbar_title.getmRootView().setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        }
        toolbar_title.setTabMargin(SizeUtils.dp2px(15f))
        toolbar_title.setBackgroundColor(ColorUtils.getColor(R.color.color_F5F6F5))
        toolbar_title.setNewTab(true, true)
        toolbar_title.hideBottomDivider()
        toolbar_title.setTitle("")

        // Order matters: index 0 gets argument 1 and index 1 gets argument 2, and they pair by
        // position with the two tab titles passed to setViewPager.
        fragmentArrayList = arrayListOf(
                AlbumFragment.newInstance(1),
                AlbumFragment.newInstance(2)
        )
        toolbar_title.setViewPager(vp_data, arrayOf("班级圈", "我的"), activity!!, fragmentArrayList, initialTab)
        addRightToolbarView(fragmentArrayList[0])
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlbumRedDotEvent(event: AlbumRedDotEvent) {
        // The dot is only ever shown on tab index 1, the second page, and hidden again when an
        // event arrives with showRedPoint false.
        if (event.showRedPoint) {
            toolbar_title.tabLayout.showMsg(1, 0)
        } else {
            toolbar_title.tabLayout.hideMsg(1)
        }
    }

    /**
     * Builds the toolbar's right-hand view from a layout that holds both a publish icon and a
     * ClassSelectView; only the icon stays visible.
     */
    private fun addRightToolbarView(fragment: AlbumFragment) {
        val v = LayoutInflater.from(mActivity).inflate(R.layout.album_layout_class_select, null)
        toolbar_title.addRightView(v)
        val publishIv = v.findViewById<ImageView>(R.id.image_publish)
        publishIv.setOnClickListener {
            AnkoInternals.createIntent(mActivity, AlbumPublishActivity::class.java, arrayOf()).run {
                // Calling the fragment's own startActivityForResult routes the result back to this
                // fragment's onActivityResult, where 1001 is matched.
                startActivityForResult(this, 1001)
            }
        }
        val classSelectView = v.findViewById<ClassSelectView>(R.id.classSelectView)
        // GONE rather than INVISIBLE, so the hidden selector also takes no space in the toolbar.
        classSelectView.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initListeners() {

    }

    override fun loadData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code, such as a cancelled publish, leaves the pages unrefreshed.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A new post was published: reload every album tab
                1001 -> {
                    // Both pages reload, not only the visible one, so each includes the newly
                    // published post.
                    fragmentArrayList.forEach {
                        it.loadData()
                    }
                }
            }
        }
    }

    override fun createPresenter(): AlbumCommentPresenter {
        return AlbumCommentPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.album_fragment_album_home
    }
}
