/*
 * CC component that, when called by the name "COMPONENT_PAY", opens PayHomeActivity with the
 * Bundle the caller passed under "KEY_DATA".
 */
package com.prinetra.kindergarten.component_teacher_pay.component;

import android.os.Bundle;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.prinetra.kindergarten.common_work.util.CcActivityStarter;
import com.prinetra.kindergarten.component_teacher_pay.activity.PayHomeActivity;

public final class PayComponent implements IComponent {
    @Override
    public boolean onCall(CC cc) {
        cc.getActionName();
        // Throws ClassCastException if the value is not a Bundle; a missing value arrives as null.
        Bundle bundle = (Bundle) cc.getParamItem("KEY_DATA");
        CcActivityStarter.Companion.startActivity(cc, PayHomeActivity.class, 0, true, bundle);
        return false;
    }

    @Override
    public String getName() {
        return "COMPONENT_PAY";
    }
}
