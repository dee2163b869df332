/*
 * Receives a destroyed fragment so that state tied to it can be dropped.
 */
package com.prinetra.app.common_util.fragment;

import androidx.fragment.app.Fragment;

import g.e.b.e_2;

public interface FragmentDestroyListener {

    void onFragmentDestroyed(@e_2 Fragment fragment);
}
