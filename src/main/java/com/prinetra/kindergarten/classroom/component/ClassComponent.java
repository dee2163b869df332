/*
 * Component named "COMPONENT_CLASS" that always answers with ClassOnlineFragment.class under
 * "fragment", adding a fixed "POSITION" of 3 and passing the caller's "KEY_DATA" value through
 * unchanged.
 */
package com.prinetra.kindergarten.classroom.component;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.prinetra.kindergarten.component_classonline_parent.view.ClassOnlineFragment;

import org.jetbrains.annotations.NotNull;

public final class ClassComponent implements IComponent {
    @Override
    public boolean onCall(@NotNull CC cc) {
        Object data = cc.getParams().get("KEY_DATA");
        CCResult builder = CCResult.success("fragment", ClassOnlineFragment.class);
        builder.addData("POSITION",3);
        builder.addData("KEY_DATA",data);
        CC.sendCCResult(cc.getCallId(),builder);
        // Returns true on every path, whereas SchoolComponent returns false.
        return true;
    }

    @NotNull
    @Override
    public String getName() {
        return "COMPONENT_CLASS";
    }
}
