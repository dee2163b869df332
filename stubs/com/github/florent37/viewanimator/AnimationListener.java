/* Stand-in for ViewAnimator's AnimationListener: callbacks of an animation chain. */
package com.github.florent37.viewanimator;

public interface AnimationListener {

    interface Stop {
        void onStop();
    }
}
