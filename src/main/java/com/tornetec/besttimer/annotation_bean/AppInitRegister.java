/*
 * Runs the modules' start-up steps (BaseApplication.onCreate): each IAppInit named in INITS is
 * made by its class name and given the application, in this order. A module not in the build is
 * passed over.
 */
package com.tornetec.besttimer.annotation_bean;

import android.app.Application;

public class AppInitRegister {
    static final String[] INITS = {
            "app.ixmera.WorkAppInit",
            "com.prinetra.kindergarten.morningcheck.init.MorningCheckInit",
    };

    public static void register(Application application) {
        for (String name : INITS) {
            Class<?> type;
            try {
                type = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                ((IAppInit) type.getDeclaredConstructor().newInstance()).init(application);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot start " + name, e);
            }
        }
    }
}
