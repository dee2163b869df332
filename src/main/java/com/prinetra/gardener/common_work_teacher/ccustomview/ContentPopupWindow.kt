/*
 * A pop-up window showing the given content view at the given size (SendRemarkActivity's menu).
 */
package com.prinetra.gardener.common_work_teacher.ccustomview

import android.view.View
import android.widget.PopupWindow

class ContentPopupWindow(contentView: View, width: Int, height: Int, focusable: Boolean) :
    PopupWindow(contentView, width, height, focusable)
