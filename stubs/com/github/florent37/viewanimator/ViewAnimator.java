/* Stand-in for ViewAnimator (com.github.florent37.viewanimator): animate(views) starts a chain; start() runs it. */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the builder's animators together in one AnimatorSet; the stop listener runs when the set
 * ends, which also happens after cancel.
 */
public class ViewAnimator {

    private final AnimatorSet animatorSet = new AnimatorSet();

    private ViewAnimator() {
    }

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(new ViewAnimator(), views);
    }

    ViewAnimator start(List<Animator> animators, long duration, final AnimationListener.Stop stop) {
        animatorSet.playTogether(new ArrayList<>(animators));
        animatorSet.setDuration(duration);
        if (stop != null) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    stop.onStop();
                }
            });
        }
        animatorSet.start();
        return this;
    }

    public void cancel() {
        animatorSet.cancel();
    }
}
