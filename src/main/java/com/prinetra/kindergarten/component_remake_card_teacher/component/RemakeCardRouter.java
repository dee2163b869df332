/*
 * Component router registered under the name "COMPONENT_REMAKE". When a call carries no action, it
 * opens RemakeCardActivity and forwards the Bundle stored under "KEY_DATA".
 */
package com.prinetra.kindergarten.component_remake_card_teacher.component;

import android.os.Bundle;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.prinetra.kindergarten.common_work.util.CcActivityStarter;
import com.prinetra.kindergarten.component_remake_card_teacher.activity.RemakeCardActivity;

import org.jetbrains.annotations.NotNull;

public final class RemakeCardRouter implements IComponent {

	@Override
	public boolean onCall(@NotNull CC cc) {
		String cc_action = cc.getActionName();
		Bundle data = (Bundle) cc.getParamItem("KEY_DATA");

		// Only a null action starts the activity; any other action is ignored.
		if (cc_action == null) {
			CcActivityStarter.Companion.startActivity(cc, RemakeCardActivity.class, 0, true, data);
		}
		// Every path returns false, whether or not an activity was started.
		return false;
	}
	
	@Override
	@NotNull
	public String getName() {
		return "COMPONENT_REMAKE";
	}

}
