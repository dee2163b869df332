/*
 * Bottom sheet listing share targets (WeChat, Moments, QQ, Qzone and Weibo) plus a cancel area.
 * Each target tap calls the matching method on the optional listener and then dismisses. Title,
 * content and url are stored as public properties set at construction.
 */
package com.prinetra.kindergarten.common_work.dialog

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.kindergarten2.R
import com.lxj.xpopup.core.BottomPopupView

class DialogSharePopup : BottomPopupView {
    var title: String
    var content: String
    var url: String
    /**
     * Optional; with no listener set, every tap just closes the sheet.
     */
    private var mShareListener: OnShareListener? = null

    constructor(context: Context, title: String, content: String, url: String) : super(context) {
        this.title = title
        this.content = content
        this.url = url
    }

    fun setOnShareListener(shareListener: OnShareListener) {
        mShareListener = shareListener
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_share_pop
    }

    override fun initPopupContent() {
        super.initPopupContent()
        // Every target handler notifies the listener first and then dismisses; cancel only
        // dismisses.
        findViewById<FrameLayout>(R.id.layout_cancel).setThrottledClick{ dismiss() }
        findViewById<LinearLayout>(R.id.layout_wechat).setThrottledClick{ mShareListener?.onWechatClick(); dismiss() }
        findViewById<LinearLayout>(R.id.layout_moment).setThrottledClick{ mShareListener?.onMomentClick(); dismiss() }
        findViewById<LinearLayout>(R.id.layout_qq).setThrottledClick{ mShareListener?.onQQClick(); dismiss() }
        findViewById<LinearLayout>(R.id.layout_qzone).setThrottledClick{ mShareListener?.onQzoneClick(); dismiss() }
        findViewById<LinearLayout>(R.id.layout_weibo).setThrottledClick{ mShareListener?.onWeiboClick(); dismiss() }
    }

    /**
     * One callback per share target; none receives title, content or url, so implementations must
     * get them from the popup or their own state.
     */
    interface OnShareListener{
        fun onWechatClick()
        fun onMomentClick()
        fun onQQClick()
        fun onQzoneClick()
        fun onWeiboClick()
    }

}
