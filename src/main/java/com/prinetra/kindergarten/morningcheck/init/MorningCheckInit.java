/*
 * Start-up hook that initialises the TempGunManager singleton with the application object, but
 * only when r0.g() returns true.
 */
package com.prinetra.kindergarten.morningcheck.init;

import android.content.Context;

import com.blankj.utilcode.util.r0;
import com.prinetra.kindergarten.common_work.application.BaseApplication;
import com.prinetra.kindergarten.morningcheck.bluetooth.TempGunManager;
import com.tornetec.besttimer.annotation_bean.IAppInit;

import g.e.b.e_2;

public final class MorningCheckInit implements IAppInit {

    @Override
    public void init(@e_2 Context context) {
        if (r0.g()) {
            // Takes the BaseApplication singleton instead of the passed context, so the manager
            // always receives the application instance.
            BaseApplication application = BaseApplication.Companion.getInstance();
            TempGunManager.HOLDER.getInstance()
                    .init(application);
        }
    }
}
