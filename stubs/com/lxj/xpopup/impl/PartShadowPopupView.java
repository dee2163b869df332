/*
 * Stand-in for XPopup's PartShadowPopupView: a full-width popup that drops down under its anchor
 * view (atView), with the dim shadow only below the anchor. Placement is done by BasePopupView.
 */
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(Context context) {
        super(context);
    }
}
