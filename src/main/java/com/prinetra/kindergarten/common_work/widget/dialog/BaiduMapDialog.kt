/*
 * Shows the dialog_map layout as a centered XPopup popup and keeps the longitude and latitude
 * passed to it. Its lifecycle overrides only defer to the base popup.
 */
package com.prinetra.kindergarten.common_work.widget.dialog

import android.content.Context
import com.prinetra.kindergarten2.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * 百度地图展示界面
 */
class BaiduMapDialog(
    context: Context,
    private var longitude: Double,
    private var latitude: Double
) : CenterPopupView(context) {

    private fun initLocation() {
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_map
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
    }
}
