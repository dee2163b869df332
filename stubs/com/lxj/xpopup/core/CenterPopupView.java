/* Stand-in for XPopup's CenterPopupView: a popup centred over its activity. Placement is done by BasePopupView. */
package com.lxj.xpopup.core;

import android.content.Context;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }
}
