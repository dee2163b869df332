package com.prinetra.kindergarten.common_work.ui.activity;

import com.prinetra.app.common_util.widget.StateView;

/**
 * 控件状态枚举到 switch 分支序号的映射。
 */
public final class WidgetStateMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[StateView.State.values().length];

    static {
        $EnumSwitchMapping$0[StateView.State.IDLE.ordinal()] = 1;
        $EnumSwitchMapping$0[StateView.State.DO_START.ordinal()] = 2;
        $EnumSwitchMapping$0[StateView.State.DO_IN.ordinal()] = 3;
        $EnumSwitchMapping$0[StateView.State.DO_OUT.ordinal()] = 4;
        $EnumSwitchMapping$0[StateView.State.DONE.ordinal()] = 5;
        $EnumSwitchMapping$0[StateView.State.UNDO.ordinal()] = 6;
    }

}
