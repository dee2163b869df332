/*
 * Adds a view-less fragment under a fixed tag and passes its create, resume, pause and destroy
 * callbacks on to a LifecycleCallback. getOrCreate returns the fragment already found under the
 * tag, or adds a new one. isAttached checks for it without adding one. The listener is held only
 * in a field of this instance, so a callback reaches it only after setListener has run on that
 * same instance.
 */
package com.prinetra.app.common_util.widget.workstate;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tornetec.besttimer.pluginwidget.lifecycle.listener.LifecycleCallback;

public class WorkStateFragment extends Fragment {
    private static final String TAG = "WorkStateFragment";
    private LifecycleCallback listener;

    public static WorkStateFragment getOrCreate(FragmentManager fragmentManager) {
        // The tag is the lookup key, so at most one fragment added through getOrCreate lives in
        // each FragmentManager.
        WorkStateFragment fragment = (WorkStateFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new WorkStateFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(fragment, TAG);
            fragmentTransaction.commitAllowingStateLoss();
        }
        return fragment;
    }

    public static boolean isAttached(FragmentManager fragmentManager) {
        // Returns false when nothing is found or when another fragment type uses the tag.
        return fragmentManager.findFragmentByTag(TAG) instanceof WorkStateFragment;
    }

    /**
     * 监听宿主生命周期
     */
    public void setListener(LifecycleCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The super call runs first, and the listener is told only if one was set before the
        // fragment was created.
        if (listener != null) listener.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) listener.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listener != null) listener.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) listener.onResume();
    }
}
