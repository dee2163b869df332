/*
 * Registers the login screen as a CC component: a call routed to the name from getName opens
 * LoginActivity through CcActivityStarter.
 */
package com.prinetra.gardener.component_login_teacher.component;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.prinetra.gardener.component_login_teacher.activity.LoginActivity;
import com.prinetra.kindergarten.common_work.util.CcActivityStarter;

import org.jetbrains.annotations.NotNull;

public final class LoginComponent implements IComponent {
    @Override
    public boolean onCall(@NotNull CC cc) {
        CcActivityStarter.instance.start(cc, LoginActivity.class, 0, true);
        return false;
    }

    @Override
    @NotNull
    public String getName() {
        // Callers reach this component only by this exact string, so renaming it breaks every call
        // that routes by name.
        return "COMPONENT_LOGIN";
    }
}
