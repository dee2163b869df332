package com.prinetra.kindergarten.common_work.util;

import android.content.Context;
import android.content.Intent;

import org.jetbrains.annotations.NotNull;

public final class IntentFactory {
    public static final IntentFactory instance = new IntentFactory();

    private IntentFactory() {
    }

    /**
     * 创建限定在本应用内的 Intent，并带上 CLEAR_TOP 与 SINGLE_TOP 标志。
     *
     * @param context Context
     * @param action  Intent 的 action
     * @return Intent
     */
    @NotNull
    public static Intent createPackageIntent(@NotNull Context context, @NotNull String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }
}
