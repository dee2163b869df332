/*
 * Wraps a flyco CommonTabLayout inflated from layout_id and keeps its selected tab, a ViewPager's
 * current page and an optional caller listener in step. Callers construct it, may change
 * layout_id, then call initView, which finds the inner tab layout. Only after that should they
 * call setViewPager, setViewPagerForVM or setSimpleTab to fill the tabs, or any other method that
 * touches mTabLayout. Tab taps flow through an inner listener into resetTabs and the pager, and
 * swipes come back through onPageSelected. mLastSelectPosition is the shared record of the
 * previous tab: resetTabs reads it, and each selection path then overwrites it.
 */
package com.prinetra.kindergarten.common_work.widget.tablayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ColorUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.github.florent37.viewanimator.ViewAnimator
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.kindergarten2.R

class CampusTabLayout : LinearLayout, ViewPager.OnPageChangeListener {
    var mTabLayout: CommonTabLayout? = null
    private var mViewPager: ViewPager? = null
    private var mListener: OnTabSelectListener? = null
    private var mTabHeight = 0f
    /**
     * Backing list handed to setTabData; each setup clears it before adding its titles, and
     * setTabItemText replaces one entry in place.
     */
    private val mTabEntities: ArrayList<CustomTabEntity> = ArrayList<CustomTabEntity>()
    private var mUnSelectColor = 0
    private var mSelectColor = 0
    /**
     * Index of the tab treated as previously selected; resetTabs reads it to pick the old tab's
     * views, so it is written after resetTabs on the tap path.
     */
    var mLastSelectPosition = 0
    private var mIndicatorColor = 0
    private lateinit var mContext: Context

    //默认Tab动画
    private var hasAnimate = true

    /**
     * Layout inflated by initView; it must contain rl_tab and htjy_view_tablayout, plus view_line
     * for setLineVisible, and changing it has effect only before initView.
     */
    var layout_id = R.layout.common_campus_tab_layout

    /**
     * Delegates to the two-argument constructor with null attributes, so attributes are still read
     * and every value falls back to its default.
     */
    constructor(context: Context) : this(context, null) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        obtainAttributes(context, attrs)
    }

    private fun obtainAttributes(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CampusTabLayout)
        // Both color fields start at 0, so at construction the styled color is always read,
        // falling back to grey and dark grey (readable on the white strip) when the attribute is absent.
        if (mUnSelectColor == 0) mUnSelectColor = ta.getColor(R.styleable.CampusTabLayout_tabLayoutUnSelectColor, ColorUtils.getColor(R.color.color_999999))
        if (mSelectColor == 0) mSelectColor = ta.getColor(R.styleable.CampusTabLayout_tabLayoutSelectColor, ColorUtils.getColor(R.color.color_42424D))
        // Styled tab height in pixels, otherwise 50dp passed through DensityUtil.dp2px.
        mTabHeight = ta.getDimension(R.styleable.CampusTabLayout_tabLayoutHeight, DensityUtil.dp2px(mContext, 50f).toFloat())
        ta.recycle()
    }

    /**
     * Notifies the caller listener first; with animation on, it runs ViewAnimator chains on the title
     * and icon views of the previous tab with the pair 1.4f, 1f and on those of the new tab with 1f,
     * 1.4f.
     */
    private fun resetTabs(selectPosition: Int) {
        if (mListener != null) mListener!!.onTabSelect(selectPosition)
        if (hasAnimate) {
            ViewAnimator.animate(mTabLayout!!.getTitleView(mLastSelectPosition)).scale(1.4f, 1f).duration(300).onStop({}).start()
            ViewAnimator.animate(mTabLayout!!.getIconView(mLastSelectPosition)).scale(1.4f, 1f).duration(300).onStop({}).start()
            ViewAnimator.animate(mTabLayout!!.getTitleView(selectPosition)).scale(1f, 1.4f).duration(300).onStop({}).start()
            ViewAnimator.animate(mTabLayout!!.getIconView(selectPosition)).scale(1f, 1.4f).duration(300).onStop({}).start()
        }
    }

    fun setHasAnimate(hasAnimate: Boolean) {
        this.hasAnimate = hasAnimate
    }

    fun getmTabLayout(): CommonTabLayout? {
        return mTabLayout
    }

    fun setTabSelectListener(mListener: OnTabSelectListener) {
        this.mListener = mListener
    }

    /**
     * @param vp             ViewPager
     * @param titles         tabItem的标题
     * @param fa             FragmentActivity
     * @param fragments      相应tabItem的fragment
     * @param selectPosition 首选项索引
     */
    fun setViewPager(vp: ViewPager?, titles: Array<String>?, fa: FragmentActivity, fragments: ArrayList<out Fragment?>, selectPosition: Int, mTextSize: Float = 13f, isSetTextSize: Boolean = false) {
        // Recorded first, so the closing resetTabs sees the starting tab as both previous and new.
        mLastSelectPosition = selectPosition
        // Text size applies only when requested and after initView; sp2px turns 13sp at
        // scaledDensity 2.0 into 26.5, truncated to 26 px.
        if (isSetTextSize && mTabLayout != null) {
            mTabLayout!!.setTextsize(sp2px(mTextSize).toFloat())
        }
        if (vp == null) {
            throw IllegalStateException("ViewPager can not be NULL !")
        }
        if (titles == null || titles.isEmpty()) {
            throw IllegalStateException("Titles can not be EMPTY !")
        }
        mViewPager = vp
        val mFragmentManager = fa.supportFragmentManager
        mViewPager!!.adapter = BaseMenuPagerAdapter<Fragment>(mFragmentManager, fragments, titles)
        // Removing before adding keeps this view registered once if the same pager is set up
        // again.
        mViewPager!!.removeOnPageChangeListener(this)
        mViewPager!!.addOnPageChangeListener(this)
        mTabEntities.clear()
        for (i in titles.indices) {
            mTabEntities.add(TabEntity(titles[i]))
        }
        mTabLayout!!.setTabData(mTabEntities)
        // On a tap, resetTabs runs before the position is recorded and the pager moves last. When
        // onPageSelected then fires, the positions already match, so no second resetTabs runs.
        mTabLayout!!.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                resetTabs(position)
                mLastSelectPosition = position
                mViewPager!!.currentItem = position
            }

            override fun onTabReselect(position: Int) {
                if (mListener != null) mListener!!.onTabReselect(position)
            }
        })
        // Tab strip and pager are set directly, then resetTabs notifies the listener and handles
        // the starting tab.
        mTabLayout!!.setCurrentTab(selectPosition)
        mViewPager!!.currentItem = selectPosition
        resetTabs(selectPosition)
    }

    /**
     * Wired like setViewPager, but the pages come from ViewManager entries through
     * BaseViewPagerAdapter, and no resetTabs runs for the starting tab.
     */
    fun setViewPagerForVM(vp: ViewPager?, titles: Array<String>?, viewManagers: ArrayList<ViewManager>, selectPosition: Int) {
        mLastSelectPosition = selectPosition
        if (vp == null) {
            throw IllegalStateException("ViewPager can not be NULL !")
        }
        if (titles == null || titles.isEmpty()) {
            throw IllegalStateException("Titles can not be EMPTY !")
        }
        mViewPager = vp
        mViewPager!!.adapter = BaseViewPagerAdapter(viewManagers, titles)
        mViewPager!!.removeOnPageChangeListener(this)
        mViewPager!!.addOnPageChangeListener(this)
        mTabEntities.clear()
        for (i in titles.indices) {
            mTabEntities.add(TabEntity(titles[i]))
        }
        mTabLayout!!.setTabData(mTabEntities)
        mTabLayout!!.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                resetTabs(position)
                mLastSelectPosition = position
                mViewPager!!.currentItem = position
            }

            override fun onTabReselect(position: Int) {
                if (mListener != null) mListener!!.onTabReselect(position)
            }
        })
        mTabLayout!!.setCurrentTab(selectPosition)
        mViewPager!!.currentItem = selectPosition
    }

    fun setTabItemText(position: Int, title: String) {
        // Positions past the end are ignored; the whole list goes back to setTabData so the strip
        // shows the new title.
        if (position < mTabEntities.size) {
            mTabEntities[position] = TabEntity(title)
            mTabLayout!!.setTabData(mTabEntities)
        }
    }

    fun setSelectTab(position: Int) {
        mTabLayout!!.setCurrentTab(position)
    }

    /**
     * 设置无ViewPager的TabLayout
     *
     * @param titles
     * @param selectPosition
     */
    fun setSimpleTab(titles: Array<String>?, selectPosition: Int) {
        // Tabs without a ViewPager: the list is cleared first, so a repeated call replaces the
        // titles instead of adding to them.
        if (titles == null || titles.isEmpty()) {
            throw IllegalStateException("Titles can not be EMPTY !")
        }
        mLastSelectPosition = selectPosition
        mTabEntities.clear()
        for (i in titles.indices) mTabEntities.add(TabEntity(titles[i]))
        mTabLayout!!.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                resetTabs(position)
                mLastSelectPosition = position
            }

            override fun onTabReselect(position: Int) {
                if (mListener != null) mListener!!.onTabReselect(position)
            }
        })
        mTabLayout!!.setTabData(mTabEntities)
        mTabLayout!!.setCurrentTab(selectPosition)
        resetTabs(selectPosition)
    }

    /**
     * Both badge calls do nothing before initView, while mTabLayout is still null.
     */
    fun showMsg(position: Int, num: Int) {
        if (mTabLayout != null) mTabLayout!!.showMsg(position, num)
    }

    fun hideMsg(position: Int) {
        if (mTabLayout != null) mTabLayout!!.hideMsg(position)
    }

    fun setIndicatorColor(mIndicatorColor: Int) {
        this.mIndicatorColor = mIndicatorColor
        mTabLayout!!.setIndicatorColor(this.mIndicatorColor)
    }

    fun getmSelectColor(): Int {
        return mSelectColor
    }

    fun setmSelectColor(mSelectColor: Int) {
        this.mSelectColor = mSelectColor
        mTabLayout!!.setTextSelectColor(this.mSelectColor)
    }

    fun getmUnSelectColor(): Int {
        return mUnSelectColor
    }

    fun setmUnSelectColor(mUnSelectColor: Int) {
        this.mUnSelectColor = mUnSelectColor
        mTabLayout!!.setTextUnselectColor(this.mUnSelectColor)
    }

    /**
     * Takes a View visibility constant such as View.GONE and needs view_line in the inflated
     * layout.
     */
    fun setLineVisible(visibility: Int) {
        findViewById<View>(R.id.view_line).visibility = visibility
    }

    fun setChildMatch() {
        // Child 0 is the root inflated by initView; it is stretched to fill this view in both
        // directions.
        val viewParent = getChildAt(0)
        val params = viewParent.layoutParams
        params.width = LayoutParams.MATCH_PARENT
        params.height = LayoutParams.MATCH_PARENT
        getChildAt(0).layoutParams = params
    }

    fun initView() {
        LayoutInflater.from(mContext).inflate(layout_id, this)
        val layout = findViewById<RelativeLayout>(R.id.rl_tab)
        // The tab row gets the styled height, truncated to whole pixels.
        layout.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, mTabHeight.toInt())
        mTabLayout = findViewById<CommonTabLayout>(R.id.htjy_view_tablayout)
        if (mSelectColor != 0) {
            mTabLayout!!.setTextSelectColor(mSelectColor)
        }
        if (mUnSelectColor != 0) {
            mTabLayout!!.setTextUnselectColor(mUnSelectColor)
        }
        mTabLayout!!.setIconVisible(false)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // On a swipe, the strip is moved and animated only when the page differs from the recorded
        // tab, which skips work a tap already did. The position is recorded either way.
        if (position != mLastSelectPosition) {
            mTabLayout!!.setCurrentTab(position)
            resetTabs(position)
        }
        mLastSelectPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {}
    protected fun sp2px(spValue: Float): Int {
        val fontScale = mContext.resources.displayMetrics.scaledDensity
        // Adding 0.5 before truncating rounds to the nearest pixel.
        return (spValue * fontScale + 0.5f).toInt()
    }
}
