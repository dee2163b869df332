/*
 * Maps each TouchStateTracker.TouchState constant's ordinal to a case number from 1 to 6, letting
 * code switch on an int instead of the enum.
 */
package com.prinetra.kindergarten.common_work.ui.activity;

import com.prinetra.app.common_util.widget.TouchStateTracker;

/**
 * 控件状态枚举到 switch 分支序号的映射。
 */
public final class WidgetStateMapping {
    /**
     * Sized by the enum's constant count; any constant without an entry below keeps 0, which
     * matches no case.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[TouchStateTracker.TouchState.values().length];

    static {
        $EnumSwitchMapping$0[TouchStateTracker.TouchState.IDLE.ordinal()] = 1;
        $EnumSwitchMapping$0[TouchStateTracker.TouchState.DO_START.ordinal()] = 2;
        $EnumSwitchMapping$0[TouchStateTracker.TouchState.DO_IN.ordinal()] = 3;
        $EnumSwitchMapping$0[TouchStateTracker.TouchState.DO_OUT.ordinal()] = 4;
        $EnumSwitchMapping$0[TouchStateTracker.TouchState.DONE.ordinal()] = 5;
        $EnumSwitchMapping$0[TouchStateTracker.TouchState.UNDO.ordinal()] = 6;
    }

}
