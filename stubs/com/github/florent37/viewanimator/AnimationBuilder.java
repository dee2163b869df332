/* Stand-in for ViewAnimator's AnimationBuilder: the property animations of one chain step. */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers scaleX and scaleY animators for the non-null views; start hands them, the duration (300
 * ms unless set) and the stop listener to its ViewAnimator.
 */
public class AnimationBuilder {

    private final ViewAnimator viewAnimator;
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = 300;
    private AnimationListener.Stop stop;

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    /** Scales every view through the values, in x and y. */
    public AnimationBuilder scale(float... scale) {
        for (View view : views) {
            if (view != null) {
                animators.add(ObjectAnimator.ofFloat(view, "scaleX", scale));
                animators.add(ObjectAnimator.ofFloat(view, "scaleY", scale));
            }
        }
        return this;
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stopListener) {
        this.stop = stopListener;
        return this;
    }

    public ViewAnimator start() {
        return viewAnimator.start(animators, duration, stop);
    }
}
