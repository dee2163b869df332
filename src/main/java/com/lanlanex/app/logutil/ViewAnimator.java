/*
 * Loads an animation resource through the context given at construction and attaches it to a view
 * with setAnimation rather than startAnimation.
 */
package com.lanlanex.app.logutil;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ViewAnimator {

	private Context context;

	public ViewAnimator(Context c) {
		this.context = c;
	}

	public void playAnimation(View view, int animation) {
			Animation ani = AnimationUtils.loadAnimation(context, animation);
			view.setAnimation(ani);
	}
}
