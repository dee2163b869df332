/*
 * Registers the album module under the name COMPONENT_ALBUM. On every call, a passes cc.y() and
 * the result built from AlbumHomeFragment to c_2.h0, then returns true. The request is not
 * inspected beyond cc.y().
 */
package com.prinetra.kindergarten.component_album_teacher.component;

import com.billy.cc.core.component.c_2;
import com.billy.cc.core.component.e_2;
import com.billy.cc.core.component.l;
import com.prinetra.kindergarten.component_album_teacher.fragment.AlbumHomeFragment;

import org.jetbrains.annotations.NotNull;

public final class AlbumComponent implements l {

    // Answers every call with the album fragment class under the key "fragment"
    @Override
    public boolean a(@NotNull c_2 cc) {
        c_2.h0(cc.y(), e_2.z("fragment", AlbumHomeFragment.class));
        return true;
    }

    @Override
    @NotNull
    public String getName() {
        return "COMPONENT_ALBUM";
    }
}
