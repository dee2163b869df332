/*
 * Fragment transactions for a container view. showFragment shows the fragment under a tag (the
 * class name when the tag is null), adding a new one made from the class and arguments when none
 * is there yet, and hides the container's other fragments; it commits at once, so findFragment
 * finds it right after. findFragment looks up by tag, or by container when the tag is null.
 */
package com.tornetec.besttimer.pluginwidget.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtil {
    public static Fragment showFragment(FragmentManager fm, int containerId, Class<? extends Fragment> clazz, Bundle args, String tag) {
        String key = tag != null ? tag : clazz.getName();
        Fragment target = fm.findFragmentByTag(key);
        FragmentTransaction transaction = fm.beginTransaction();
        if (target == null) {
            target = newInstance(clazz, args);
            transaction.add(containerId, target, key);
        }
        for (Fragment fragment : fm.getFragments()) {
            if (fragment != target && fragment.getId() == containerId) {
                transaction.hide(fragment);
            }
        }
        transaction.show(target).commitNowAllowingStateLoss();
        return target;
    }

    public static Fragment findFragment(FragmentManager fm, int containerId, String tag) {
        return tag != null ? fm.findFragmentByTag(tag) : fm.findFragmentById(containerId);
    }

    public static Fragment newInstance(Class<? extends Fragment> clazz, Bundle args) {
        try {
            Fragment fragment = clazz.getDeclaredConstructor().newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
        }
    }
}
