/*
 * Lookup table that turns a PlayCallback.Status into a switch case number by indexing with
 * ordinal(): SUCCESS gives 1, FAILED gives 2, EXCEPTION gives 3, and any other status gives 0.
 */
package com.prinetra.kindergarten.component_online_teacher.video;

import com.hikvision.hatomplayer.PlayCallback;

/**
 * PlayCallback.Status 到 switch 分支序号的映射
 */
public final class PlayStatusMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[PlayCallback.Status.values().length];

    static {
        $EnumSwitchMapping$0[PlayCallback.Status.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$0[PlayCallback.Status.FAILED.ordinal()] = 2;
        $EnumSwitchMapping$0[PlayCallback.Status.EXCEPTION.ordinal()] = 3;
    }
}
