/*
 * Receives a destroyed fragment so that state tied to it can be dropped.
 */
package com.prinetra.app.common_util.fragment;

import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;

public interface FragmentDestroyListener {

    void onFragmentDestroyed(@NotNull Fragment fragment);
}
