/*
 * Bottom sheet that offers a choice between picking a local picture and taking one with the
 * camera. Each choice goes to the listener given at construction, and then the sheet closes;
 * cancel only closes it.
 */
package com.prinetra.kindergarten.common_work.dialog

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.kindergarten2.R
import com.lxj.xpopup.core.BottomPopupView

class DialogBottomChoosePicTypePopup : BottomPopupView {
    /**
     * Required at construction, so every choice always reaches a listener; it is a var, so it can
     * be replaced before a click.
     */
    var onChoosePicTypePopupListener:OnChoosePicTypePopupListener
    constructor(context: Context,onChoosePicTypePopupListener: OnChoosePicTypePopupListener):super(context){
        this.onChoosePicTypePopupListener=onChoosePicTypePopupListener
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_choose_pic_type

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_local).setThrottledClick {
            onChoosePicTypePopupListener.onChooseLocal()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.ll_take_camera).setThrottledClick {
            onChoosePicTypePopupListener.onTakePic()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setThrottledClick {
            dismiss()
        }
    }

}
