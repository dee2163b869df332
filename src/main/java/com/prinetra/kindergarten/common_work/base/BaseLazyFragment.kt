/*
 * Base fragment that delays a single onLazyLoad call until its view exists and the fragment is
 * shown, whether through setUserVisibleHint or onHiddenChanged. onCreateView inflates getLayoutId
 * once, keeps that root view and sets viewCreated. onActivityCreated then runs restoreState,
 * initView2, the lazy-load check and initData, in that order. The visibility callbacks set or
 * clear userVisible and retry the check, and onDestroyView clears both flags.
 */
package com.prinetra.kindergarten.common_work.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils

abstract class BaseLazyFragment : com.trello.rxlifecycle2.components.support.RxFragment(), BaseMarker {
    protected lateinit var TAG: String
    private var viewCreated = false
    private var userVisible = false

    lateinit var mActivity: Activity

    private var rootView: View? = null

    private var eventBusRegistered = false
    private var position = 0
    abstract fun getLayoutId(): Int
    abstract fun initView2()

    abstract fun initData()
    abstract fun restoreState(savedInstanceState: Bundle?)
    open fun isEventBusEnabled(): Boolean {
        return false
    }

    protected fun setEventBusRegistered(eventBusRegistered: Boolean) {
        this.eventBusRegistered = eventBusRegistered
    }

    protected fun setRootView(rootView: View?) {
        this.rootView = rootView
    }

    open fun setPositionAndFlag(
        firstVisible: Boolean,
        position: Int
    ) {
        setPosition(position)
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    protected fun setViewCreated(viewCreated: Boolean) {
        this.viewCreated = viewCreated
    }

    // 视图已创建且对用户可见时才执行一次懒加载
    private fun tryLazyLoad() {
        if (viewCreated && userVisible) {
            onLazyLoad()
            // Clearing both flags makes the load run once. Another load needs a new onCreateView
            // and a new visible signal, for example after the view is destroyed and created again.
            viewCreated = false
            userVisible = false
        }
    }

    fun getThisActivity(): Activity {
        return mActivity
    }

    open fun onLazyLoad() {}

    protected fun prepareFragment(savedInstanceState: Bundle?) {
        // initView2 runs before the lazy-load check so onLazyLoad can use the views it set up. If
        // the fragment was marked visible before its view existed, the deferred load fires here.
        initView2()
        tryLazyLoad()
        initData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        restoreState(savedInstanceState)
        prepareFragment(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        // The host must be an AppCompatActivity or this cast throws. mActivity is set before
        // super, so subclasses that call super first can read it at once.
        mActivity = getContext() as AppCompatActivity
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView outlives onDestroyView, so a recreated view reuses the first inflation. A
        // getLayoutId of zero or less inflates nothing and returns null, unless setRootView
        // supplied a view.
        if (rootView == null) {
            val layoutId = getLayoutId()
            if (layoutId > 0) {
                rootView = inflater.inflate(layoutId, container, false)
            }
        }
        TAG = this.javaClass.name
        // Read again on each view creation so that onDestroyView makes the matching call for the
        // same flag.
        eventBusRegistered = isEventBusEnabled()
        if (eventBusRegistered) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this)
        }
        if (rootView != null) {
            // A View can have only one parent, so the cached view is detached from its old
            // container before the fragment adds it again.
            if (rootView!!.parent != null) {
                (rootView!!.parent as ViewGroup).removeView(rootView)
            }
        }
        viewCreated = true
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (eventBusRegistered) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        }
        viewCreated = false
        userVisible = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            userVisible = true
            tryLazyLoad()
        } else {
            userVisible = false
        }
    }

    protected fun isEventBusRegistered(): Boolean {
        return eventBusRegistered
    }

    protected fun getRootView(): View? {
        return rootView
    }

    fun getPosition2(): Int {
        return position
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            userVisible = true
            tryLazyLoad()
        } else {
            userVisible = false
        }
    }

    protected fun isViewCreated(): Boolean {
        return viewCreated
    }


    fun toast(res: Int) {
        ToastUtils.showShort(res)
    }

    fun toast(msg: CharSequence) {
        ToastUtils.showShort(msg)
    }

    fun toastLong(res: Int) {
        ToastUtils.showLong(res)
    }

    fun toastLong(msg: CharSequence) {
        ToastUtils.showLong(msg)
    }
}
