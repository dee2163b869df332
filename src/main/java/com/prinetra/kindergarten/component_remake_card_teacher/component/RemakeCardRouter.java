/*
 * Component router registered under the name "COMPONENT_REMAKE". When a call carries no action, it
 * opens RemakeCardActivity and forwards the Bundle stored under "KEY_DATA".
 */
package com.prinetra.kindergarten.component_remake_card_teacher.component;

import android.os.Bundle;

import com.billy.cc.core.component.c_2;
import com.billy.cc.core.component.l;
import com.prinetra.kindergarten.common_work.util.CcActivityStarter;
import com.prinetra.kindergarten.component_remake_card_teacher.activity.RemakeCardActivity;

import g.e.b.e_2;

public final class RemakeCardRouter implements l {

	@Override
	public boolean a(@e_2 c_2 cc) {
		String cc_action = cc.w();
		Bundle data = (Bundle) cc.D("KEY_DATA");

		// Only a null action starts the activity; any other action is ignored.
		if (cc_action == null) {
			CcActivityStarter.instance.startActivity(cc, RemakeCardActivity.class, 0, true, data);
		}
		// Every path returns false, whether or not an activity was started.
		return false;
	}
	
	@Override
	@e_2
	public String getName() {
		return "COMPONENT_REMAKE";
	}

}
