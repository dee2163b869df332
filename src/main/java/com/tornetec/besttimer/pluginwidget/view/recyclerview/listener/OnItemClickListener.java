/*
 * Reports a tapped list item with its position.
 */
package com.tornetec.besttimer.pluginwidget.view.recyclerview.listener;

public interface OnItemClickListener<T> {
    void onItemClick(T t, int position);
}
