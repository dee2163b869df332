/* Stand-in for XPopup's BottomPopupView: a popup that sits at the bottom of its activity. Placement is done by BasePopupView. */
package com.lxj.xpopup.core;

import android.content.Context;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }
}
