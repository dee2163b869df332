/*
 * The host screen's lifecycle steps, passed on by a view-less fragment (WorkStateFragment).
 */
package com.tornetec.besttimer.pluginwidget.lifecycle.listener;

public interface LifecycleCallback {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
