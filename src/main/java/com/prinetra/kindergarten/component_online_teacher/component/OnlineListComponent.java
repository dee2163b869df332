/*
 * Component entry point for the CC router: registered under the name "COMPONENT_ONLINE", it opens
 * OnlineListActivity with the Bundle stored under "KEY_DATA" whenever the call's cc.getActionName() value is
 * null.
 */
package com.prinetra.kindergarten.component_online_teacher.component;

import android.os.Bundle;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.prinetra.kindergarten.common_work.util.CcActivityStarter;
import com.prinetra.kindergarten.component_online_teacher.activity.OnlineListActivity;

import org.jetbrains.annotations.NotNull;

/**
 * 路由注册
 */
public final class OnlineListComponent implements IComponent {
    @Override
    public boolean onCall(@NotNull CC cc) {
        String actionName = cc.getActionName();
        Bundle bundle = (Bundle) cc.getParamItem("KEY_DATA");
        // A non-null cc.getActionName() value starts nothing, and the method still returns false.
        if (actionName == null) {
            CcActivityStarter.Companion.startActivity(cc, OnlineListActivity.class, 0, true, bundle);
        }
        return false;
    }

    @NotNull
    @Override
    public String getName() {
        return "COMPONENT_ONLINE";
    }
}
