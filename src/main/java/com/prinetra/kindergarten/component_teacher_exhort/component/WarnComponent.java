/*
 * CC component that, when called by the name "COMPONENT_WARN", opens WarnListActivity with the
 * Bundle the caller passed under "KEY_DATA".
 */
package com.prinetra.kindergarten.component_teacher_exhort.component;

import android.os.Bundle;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.prinetra.kindergarten.common_work.util.CcActivityStarter;
import com.prinetra.kindergarten.component_teacher_exhort.activity.WarnListActivity;

public final class WarnComponent implements IComponent {

    @Override
    public boolean onCall(CC cc) {
        cc.getActionName();
        // The cast throws ClassCastException if the caller stored something other than a Bundle
        // under this key; a null value passes through.
        Bundle bundle = (Bundle) cc.getParamItem("KEY_DATA");
        CcActivityStarter.Companion.startActivity(cc, WarnListActivity.class, 0, true, bundle);
        return false;
    }

    @Override
    public String getName() {
        return "COMPONENT_WARN";
    }
}
