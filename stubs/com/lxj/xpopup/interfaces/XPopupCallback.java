/* Stand-in for XPopup's XPopupCallback: the life-cycle events of a popup. */
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {

    /** Once, after the popup's content is made. */
    void onCreated(BasePopupView popupView);

    void beforeShow(BasePopupView popupView);

    void onShow(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);

    /** True when the back key is consumed here and the popup stays. */
    boolean onBackPressed(BasePopupView popupView);
}
