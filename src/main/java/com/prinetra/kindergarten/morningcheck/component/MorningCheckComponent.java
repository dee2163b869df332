/*
 * Registers a component named COMPONENT_MCHECK. When the component is called, it opens
 * MorningCheckActivity and passes along the Bundle stored under KEY_DATA in the incoming call.
 */
package com.prinetra.kindergarten.morningcheck.component;

import android.os.Bundle;

import com.billy.cc.core.component.c_2;
import com.billy.cc.core.component.l;
import com.prinetra.kindergarten.common_work.util.CcActivityStarter;
import com.prinetra.kindergarten.morningcheck.activity.MorningCheckActivity;

import g.e.b.e_2;

public final class MorningCheckComponent implements l {


    @e_2
    @Override
    public String getName() {
        return "COMPONENT_MCHECK";
    }


    @Override
    public boolean a(@e_2 c_2 cc) {
        cc.w();
        // The cast requires the KEY_DATA value to be a Bundle or null. Any other type throws
        // ClassCastException.
        Bundle bundle = (Bundle) cc.D("KEY_DATA");
        CcActivityStarter.Companion.startActivity(cc, MorningCheckActivity.class, 0, true, bundle);
        return false;
    }
}
