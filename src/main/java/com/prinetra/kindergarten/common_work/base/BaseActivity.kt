/*
 * Base activity that builds the content view, optionally stacking an HtToolbar above the subclass
 * layout, and then calls initViews, initListener and initData in that order. Event-bus
 * registration and the keyboard listener are opt-in hooks that run only after those init calls.
 * While the activity is resumed, the eye-protection brightness is applied and re-applied whenever
 * the system brightness changes; on stop it is reset and the observer is removed. Raw keyboard
 * events are corrected against the previous height and then pushed recursively to every
 * BaseLazyFragment in the fragment tree. getResources re-applies AutoSize density on every call.
 */
package com.prinetra.kindergarten.common_work.base

import android.content.res.Resources
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.util.CommonUtil
import com.prinetra.kindergarten.common_work.util.ScreenBrightnessUtil
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.common_work.widget.listener.KeyboardChangeListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent
import me.jessyan.autosize.AutoSizeCompat

abstract class BaseActivity : RxAppCompatActivity(), BaseMarker {

    /**
     * Filled with the runtime class name, so each subclass gets its own tag.
     */
    protected lateinit var TAG: String
    protected lateinit var mBaseToolbar: HtToolbar
    protected lateinit var mActivity: RxAppCompatActivity
    protected var eventBusEnabled = false
    protected var keyboardListenerEnabled = false
    /**
     * These two fields hold the last height recorded for a show event and for a hide event; 0
     * means none has been recorded since the last reset.
     */
    private var keyboardShowHeight = 0
    private var keyboardHideHeight = 0
    private var keyboardListener: KeyboardChangeListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TAG = this.javaClass.name
        // Subclasses opt in by overriding toSetLightStatusBar; the default is false.
        if (toSetLightStatusBar()) {
            com.luck.picture.lib.immersive.LightStatusBarUtils.setLightStatusBar(this, true)
        }
        mActivity = this
        if (shouldShowToolbar()) {
            // The builder comes preset with a back icon, a white background and a title colour,
            // and a subclass may adjust it or return null to get a plain layout without a toolbar.
            val builder = setToolbar(
                HtToolbar.Builder(this)
                    .setBackButton(R.drawable.nav_icon_back_black)
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                    .setTitleTextColor(ContextCompat.getColor(this, R.color.color_42424D))
            )
            // When a toolbar is built, it is placed above the inflated subclass layout in a
            // full-size vertical LinearLayout and also becomes the support action bar.
            if (builder != null) {
                mBaseToolbar = builder.build()
                val layout = LinearLayout(this)
                layout.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                layout.orientation = LinearLayout.VERTICAL
                layout.addView(mBaseToolbar)
                layout.addView(
                    layoutInflater.inflate(
                        getCreateViewLayoutId(),
                        layout,
                        false
                    )
                )
                setContentView(layout)
                setSupportActionBar(mBaseToolbar)
            } else {
                setContentView(getCreateViewLayoutId())
            }
        } else {
            setContentView(getCreateViewLayoutId())
        }
        // Views exist before initListener and initData run; the event bus and keyboard listener
        // are set up only after initData returns.
        initViews(savedInstanceState)
        initListener()
        initData()
        // The flag is stored so that onDestroy unregisters only when this activity actually
        // registered.
        eventBusEnabled = shouldRegisterEventBus()
        if (eventBusEnabled) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this)
        }
        keyboardListenerEnabled = shouldListenKeyboard()
        if (keyboardListenerEnabled) {
            initKeyboardListener()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (eventBusEnabled) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        }
    }

    abstract fun getCreateViewLayoutId(): Int

    override fun onPause() {
        super.onPause()
        // Analytics pause and resume are reported only after the user has agreed to the privacy
        // terms.
        if (CommonUtil.isPrivacyAgreed()) {
            MobclickAgent.onPause(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (CommonUtil.isPrivacyAgreed()) {
            MobclickAgent.onResume(this)
        }
        // Brightness follows the stored eye-protection flag, and the observer registered next
        // re-applies it whenever the system brightness setting changes.
        ScreenBrightnessUtil.setWindowBrightness(
            window,
            SPUtils.getInstance().getBoolean(WorkConstants.EYE_PRO_MODE)
        )
        contentResolver.unregisterContentObserver(brightnessObserver)
        contentResolver.registerContentObserver(
            Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true,
            brightnessObserver
        )
    }

    override fun onStop() {
        super.onStop()
        // Passing false here drops the eye-protection brightness while the activity is not
        // visible; onResume applies it again.
        ScreenBrightnessUtil.setWindowBrightness(window, false)
        contentResolver.unregisterContentObserver(brightnessObserver)
    }

    abstract fun initViews(savedInstanceState: Bundle?)
    abstract fun initListener()
    abstract fun initData()
    abstract fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder?

    protected open fun shouldShowToolbar(): Boolean {
        return true
    }

    open fun showDialog(content: String, text: String) {
        ConfirmDialog.Builder(this)
            .setOneText(text, R.color.colorPrimary, EmptyConfirmListener())
            .setContent(content, R.color.color_333333)
            .build()
            .show()
    }

    open fun showDialog(content: String, text: String, listener: OnConfirmDialogListener) {
        ConfirmDialog.Builder(this)
            .setOneText(text, R.color.colorPrimary, DelegatingConfirmListener(listener))
            .setContent(content, R.color.color_333333)
            .build()
            .show()
    }

    open fun toSetLightStatusBar(): Boolean {
        return false
    }

    /**
     * The finish call is posted to the decor view with zero delay, so it runs after the current
     * message is handled rather than during it.
     */
    fun finishPost() {
        val decorView = window.decorView
        decorView.postDelayed({ finish() }, 0)
    }

    /**
     * Every resource lookup first re-applies AutoSize's density conversion to the global resources
     * before returning them.
     */
    override fun getResources(): Resources {
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        return super.getResources()
    }

    protected open fun shouldRegisterEventBus(): Boolean {
        return false
    }

    protected open fun shouldListenKeyboard(): Boolean {
        return false
    }

    ///////////////////////////////////////////////////////////////////////////
    // 软键盘的隐藏显示
    ///////////////////////////////////////////////////////////////////////////
    protected open fun onKeyboardVisibilityChanged(show: Boolean, height: Int) {
        // Walks the entries returned by getAllFragments for the support fragment manager, so nested fragments
        // are reached as well.
        val fragments = FragmentUtils.getAllFragments(supportFragmentManager)
        notifyFragments(fragments, show, height)
    }

    // 根据前后两次的高度变化修正键盘的显示状态
    private fun dispatchKeyboardChange(show: Boolean, height: Int) {
        // A show event reporting a smaller height than the last recorded show is treated as a
        // hide. For example, show 800 followed by show 600 resets keyboardShowHeight to 0, stores
        // 600 as the hide height and reports false. The hide branch mirrors this: hide 100
        // followed by hide 300 reports true. In all other cases the new height is stored and the
        // event is passed on unchanged.
        if (show) {
            if (keyboardShowHeight == 0) {
                keyboardShowHeight = height
            } else if (height < keyboardShowHeight) {
                keyboardShowHeight = 0
                keyboardHideHeight = height
                onKeyboardVisibilityChanged(false, height)
                return
            } else {
                keyboardShowHeight = height
            }
            onKeyboardVisibilityChanged(true, height)
        } else {
            if (keyboardHideHeight == 0) {
                keyboardHideHeight = height
            } else if (height > keyboardHideHeight) {
                keyboardHideHeight = 0
                keyboardShowHeight = height
                onKeyboardVisibilityChanged(true, height)
                return
            } else {
                keyboardHideHeight = height
            }
            onKeyboardVisibilityChanged(false, height)
        }
    }

    private fun notifyFragments(
        fragments: List<FragmentUtils.FragmentNode>,
        show: Boolean,
        height: Int
    ) {
        // Recursion is depth-first: only BaseLazyFragment entries receive setPositionAndFlag, but
        // every entry's getNext() list is visited whatever its type.
        for (value in fragments) {
            //如果是BaseLazyFragment，那么处理
            val fragment = value.getFragment()
            if (fragment is BaseLazyFragment) {
                fragment.setPositionAndFlag(show, height)
            }
            //无论如何都对子fragment进行递归
            val childList = value.getNext()
            notifyFragments(childList, show, height)
        }
    }

    private fun initKeyboardListener() {
        // An existing listener is reused, and setting the callback again replaces the previous
        // one.
        if (keyboardListener == null) {
            keyboardListener = KeyboardChangeListener(this)
        }
        keyboardListener!!.setKeyBoardListener(object : KeyboardChangeListener.KeyBoardListener {
            override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {
                dispatchKeyboardChange(isShow, keyboardHeight)
            }
        })
    }

    private fun destroyKeyboardListener() {
        if (keyboardListener != null) {
            keyboardListener!!.destroy()
        }
    }

    fun toast(text: CharSequence) {
        ToastUtils.showShort(text)
    }

    fun toastLong(text: CharSequence) {
        ToastUtils.showLong(text)
    }

    fun toast(id: Int) {
        ToastUtils.showShort(id)
    }

    fun toastLong(id: Int) {
        ToastUtils.showLong(id)
    }

    /**
     * The single button on the dialog then only dismisses it, with no extra action.
     */
    private class EmptyConfirmListener : OnConfirmDialogListener() {
        override fun onClick() {}
    }

    /**
     * Forwards clicks to the caller's listener through the dialog's own listener type.
     */
    private class DelegatingConfirmListener(private val delegate: OnConfirmDialogListener) : OnConfirmDialogListener() {
        override fun onClick() {
            delegate.onClick()
        }
    }

    /**
     * Initialized when the activity object is constructed, so Handler() binds to that thread's
     * looper and onChange callbacks run on it.
     */
    private val brightnessObserver: ContentObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            ScreenBrightnessUtil.setWindowBrightness(
                window,
                SPUtils.getInstance().getBoolean(WorkConstants.EYE_PRO_MODE)
            )
        }
    }
}
