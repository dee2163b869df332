/* Stand-in for XPopup's HorizontalAttachPopupView: a popup beside its anchor view (atView), to the right where it fits, else to the left. Placement is done by BasePopupView. */
package com.lxj.xpopup.core;

import android.content.Context;

public class HorizontalAttachPopupView extends BasePopupView {

    public HorizontalAttachPopupView(Context context) {
        super(context);
    }
}
