/*
 * Start-up hook that initialises the TempGunManager singleton with the application object, but
 * only when ProcessUtils.isMainProcess() returns true.
 */
package com.prinetra.kindergarten.morningcheck.init;

import android.content.Context;

import com.blankj.utilcode.util.ProcessUtils;
import com.prinetra.kindergarten.common_work.application.BaseApplication;
import com.prinetra.kindergarten.morningcheck.bluetooth.TempGunManager;
import com.tornetec.besttimer.annotation_bean.IAppInit;

import org.jetbrains.annotations.NotNull;

public final class MorningCheckInit implements IAppInit {

    @Override
    public void init(@NotNull Context context) {
        if (ProcessUtils.isMainProcess()) {
            // Takes the BaseApplication singleton instead of the passed context, so the manager
            // always receives the application instance.
            BaseApplication application = BaseApplication.Companion.getInstance();
            TempGunManager.Companion.get()
                    .init(application);
        }
    }
}
