/*
 * Registers the album module under the name COMPONENT_ALBUM. On every call, onCall passes cc.getCallId() and
 * the result built from AlbumHomeFragment to CC.sendCCResult, then returns true. The request is not
 * inspected beyond cc.getCallId().
 */
package com.prinetra.kindergarten.component_album_teacher.component;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.prinetra.kindergarten.component_album_teacher.fragment.AlbumHomeFragment;

import org.jetbrains.annotations.NotNull;

public final class AlbumComponent implements IComponent {

    // Answers every call with the album fragment class under the key "fragment"
    @Override
    public boolean onCall(@NotNull CC cc) {
        CC.sendCCResult(cc.getCallId(), CCResult.success("fragment", AlbumHomeFragment.class));
        return true;
    }

    @Override
    @NotNull
    public String getName() {
        return "COMPONENT_ALBUM";
    }
}
