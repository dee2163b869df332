/*
 * Answers calls to the component named "COMPONENT_PERSONAL". A call without an action name gets an
 * immediate success result carrying MineFragment's class under the key "fragment". The action
 * "COMPONENT_PERSONAL_ACTION_MODIFYPWD" opens MineChangePwdActivity with the Bundle found under
 * "KEY_DATA".
 */
package com.prinetra.kindergarten.component_teacher_personal.component;

import android.os.Bundle;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.prinetra.kindergarten.common_work.util.CcActivityStarter;
import com.prinetra.kindergarten.component_teacher_personal.activity.MineChangePwdActivity;
import com.prinetra.kindergarten.component_teacher_personal.fragment.MineFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PersonalRouteHandler implements IComponent {

    public PersonalRouteHandler(){}

    @Override
    public boolean onCall(@Nullable CC cc) {
        String actionName = cc != null?cc.getActionName():null;
        // The KEY_DATA item is cast to Bundle, so any other type stored there throws
        // ClassCastException.
        Bundle bundle = cc != null?(Bundle)cc.getParamItem("KEY_DATA"):null;
        if (actionName == null){
            CC.sendCCResult(cc != null?cc.getCallId():null, CCResult.success("fragment", MineFragment.class));
        }else {
            // The hashCode switch only narrows the candidates and the equals check confirms the
            // name. Unmatched actions fall through to return false without sending a result.
            switch(actionName.hashCode()) {
                case -210466665:
                    if(actionName.equals("COMPONENT_PERSONAL_ACTION_MODIFYPWD")) {
                        return CcActivityStarter.Companion.startActivity(cc, MineChangePwdActivity.class, 0, true, bundle);
                    }
                    break;
            }
        }

        return false;
    }

    @Override
    @NotNull
    public String getName() {
        return "COMPONENT_PERSONAL";
    }
}
