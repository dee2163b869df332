/*
 * Holds two int state constants: 0 for none, 1 for done.
 */
package com.prinetra.kindergarten.morningcheck;

public class ViewState {
    public static final int STATE_NONE = 0;
    public static final int STATE_DONE = 1;
}
