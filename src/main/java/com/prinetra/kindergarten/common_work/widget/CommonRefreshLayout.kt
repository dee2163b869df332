/*
 * Wraps SmartRefreshLayout so that ending a refresh or load-more also switches between a caller's
 * data view and a placeholder view. A companion initializer registers global header and footer
 * creators once, before any instance exists. Callers pass their own views to finishSuccess or
 * finishFailure. Both methods close the pending refresh and load-more, toggle visibility by the
 * empty flag, and fill the placeholder's iv_empty, tv_empty and tv_refresh children. They then
 * enable load-more only when there is data. updateEmpty and updateError change the icons and texts
 * that later calls use.
 */
package com.prinetra.kindergarten.common_work.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import com.prinetra.kindergarten2.R
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

class CommonRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SmartRefreshLayout(context, attrs) {
    companion object {
        /**
         * Runs once, when the companion is first initialized. The creators apply to every
         * SmartRefreshLayout built after that, and the header is drawn over the content instead of
         * pushing it down.
         */
        init {
            //开启矢量图兼容
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

            //设置全局的Header构建器
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                layout.setEnableHeaderTranslationContent(false)
                MaterialHeader(context)
            }
            //设置全局的Footer构建器
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
        }
    }

    /**
     * Load-more may trigger even when the list does not fill the screen, and the content can be
     * dragged past its edges.
     */
    init {
        setEnableLoadMoreWhenContentNotFull(true)
        setEnableOverScrollDrag(true)
    }

    private var emptyIcon = R.drawable.null_all
    private var emptyTip = "暂无数据"
    private var errorIcon = R.drawable.null_network
    private var errorHint = "网络连接失败"
    private var refreshTip = "刷新"

    /**
     * 初始化Empty和Error布局
     */
    fun finishFailure(dataView: View?, errorView: View?, mIsEmpty: Boolean, useLoadMore: Boolean, errorHint: String = this.errorHint) {
        // The errorHint parameter defaults to the field, so a text set through updateError is used
        // unless the caller passes its own.
        finishRefresh(false)
        finishLoadMore(false)
        dataView?.visibility = if (mIsEmpty) View.GONE else View.VISIBLE
        errorView?.apply {
            visibility = if (mIsEmpty) View.VISIBLE else View.GONE

            findViewById<ImageView>(R.id.iv_empty).setImageResource(errorIcon)
            findViewById<TextView>(R.id.tv_empty).apply {
                text = errorHint
            }
            findViewById<TextView>(R.id.tv_refresh).run {
                visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_refresh).text = refreshTip
                // A listener is attached only if none exists, so one installed earlier through
                // setOnEmptyClickListener takes the place of the default autoRefresh.
                if (!findViewById<TextView>(R.id.tv_refresh).hasOnClickListeners()) {
                    findViewById<TextView>(R.id.tv_refresh).setOnClickListener {
                        autoRefresh()
                    }
                }
            }
        }
        // For example, mIsEmpty false with useLoadMore true enables load-more; an empty result
        // always disables it.
        setEnableLoadMore(!mIsEmpty && useLoadMore)
    }

    /**
     * 初始化Empty和Error布局
     */
    fun finishSuccess(dataView: View?, emptyView: View?, mIsEmpty: Boolean, noMoreData: Boolean, useLoadMore: Boolean, hint:String = "") {
        finishRefresh(true)
        // Completes load-more after a 100 ms delay; noMoreData true puts the footer into its
        // no-more-data state.
        finishLoadMore(100, true, noMoreData)
        dataView?.visibility = if (mIsEmpty) View.GONE else View.VISIBLE
        emptyView?.apply {
            visibility = if (mIsEmpty) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.iv_empty).setImageResource(emptyIcon)
            // An empty hint, which is the default, falls back to emptyTip.
            if (!TextUtils.isEmpty(hint)){
                findViewById<TextView>(R.id.tv_empty).apply {
                    text = hint
                }
            }else{
                findViewById<TextView>(R.id.tv_empty).apply {
                    text = emptyTip
                }
            }

            findViewById<TextView>(R.id.tv_refresh).run {
                visibility = View.GONE
            }
        }
        setEnableLoadMore(!mIsEmpty && useLoadMore)
    }

    fun setOnEmptyClickListener(errorView: View?, click: OnClickListener) {
        errorView?.apply {
            findViewById<TextView>(R.id.tv_refresh)?.apply {
                setOnClickListener(click)
            }
        }
    }

    /**
     * Only stores the values; they take effect on the next finishSuccess or finishFailure, not on
     * a placeholder already shown.
     */
    fun updateEmpty(emptyIcon: Int, emptyTip: String) {
        this.emptyIcon = emptyIcon
        this.emptyTip = emptyTip
    }

    fun updateError(errorIcon: Int, errorHint: String, refreshTip: String) {
        this.errorIcon = errorIcon
        this.errorHint = errorHint
        this.refreshTip = refreshTip
    }
}
