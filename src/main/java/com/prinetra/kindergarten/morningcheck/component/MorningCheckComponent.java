/*
 * Registers a component named COMPONENT_MCHECK. When the component is called, it opens
 * MorningCheckActivity and passes along the Bundle stored under KEY_DATA in the incoming call.
 */
package com.prinetra.kindergarten.morningcheck.component;

import android.os.Bundle;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.prinetra.kindergarten.common_work.util.CcActivityStarter;
import com.prinetra.kindergarten.morningcheck.activity.MorningCheckActivity;

import org.jetbrains.annotations.NotNull;

public final class MorningCheckComponent implements IComponent {


    @NotNull
    @Override
    public String getName() {
        return "COMPONENT_MCHECK";
    }


    @Override
    public boolean onCall(@NotNull CC cc) {
        cc.getActionName();
        // The cast requires the KEY_DATA value to be a Bundle or null. Any other type throws
        // ClassCastException.
        Bundle bundle = (Bundle) cc.getParamItem("KEY_DATA");
        CcActivityStarter.Companion.startActivity(cc, MorningCheckActivity.class, 0, true, bundle);
        return false;
    }
}
