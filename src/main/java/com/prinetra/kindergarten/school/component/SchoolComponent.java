/*
 * Component registered as "COMPONENT_SCHOOL" that answers calls where cc.getActionName() is null with
 * HomeFragment.class under the "fragment" key.
 */
package com.prinetra.kindergarten.school.component;

import android.os.Bundle;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.prinetra.kindergarten.component_campus_teacher.campus.HomeFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SchoolComponent implements IComponent {

    @Override
    public boolean onCall(@Nullable CC cc) {
        // A null cc yields null for both params and data, so the branch below still runs and
        // passes null as CC.sendCCResult's first argument.
        String params = cc != null ? cc.getActionName() : null;
        Bundle data = cc != null ? cc.getParamItem("KEY_DATA") : null;
        // Only calls without an action get the fragment as result
        if (params == null) {
            CC.sendCCResult(cc != null ? cc.getCallId() : null, CCResult.success("fragment", HomeFragment.class));
        }

        // Returns false on every path, including when cc.getActionName() is non-null and no result is built.
        return false;
    }

    @NotNull
    @Override
    public String getName() {
        return "COMPONENT_SCHOOL";
    }
}
