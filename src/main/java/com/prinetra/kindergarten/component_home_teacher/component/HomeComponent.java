/*
 * Component named "COMPONENT_HOME": a call without an action (after login, HomeLauncher) or with
 * "COMPONENT_HOME_ACTION_PUSH" (a tapped push, the crash handler) opens HomePageActivity with the
 * Bundle found under "KEY_DATA" as its extras (type, id, hid, st, POSITION). Other actions are
 * not answered.
 */
package com.prinetra.kindergarten.component_home_teacher.component;

import android.os.Bundle;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.prinetra.kindergarten.common_work.util.CcActivityStarter;
import com.prinetra.kindergarten.component_home_teacher.activity.HomePageActivity;

import org.jetbrains.annotations.NotNull;

public final class HomeComponent implements IComponent {
    @Override
    public boolean onCall(@NotNull CC cc) {
        String actionName = cc.getActionName();
        Bundle bundle = cc.getParamItem("KEY_DATA");
        if (actionName == null || "COMPONENT_HOME_ACTION_PUSH".equals(actionName)) {
            return CcActivityStarter.Companion.startActivity(cc, HomePageActivity.class, 0, true, bundle);
        }
        return false;
    }

    @NotNull
    @Override
    public String getName() {
        return "COMPONENT_HOME";
    }
}
