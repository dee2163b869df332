/*
 * Hands one value back to the caller: a tapped item, a dialog's answer or a request's result.
 */
package com.tornetec.besttimer.pluginwidget.view.recyclerview.listener;

public interface OnAdapterClickListener<T> {
    void onClick(T t);
}
