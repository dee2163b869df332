/* Stand-in for SmartRefreshLayout 1.x's RefreshFooter: the view shown below the content while pulling up. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {

    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Shows whether all data is loaded; returns true when the footer shows that state. */
    boolean setNoMoreData(boolean noMoreData);
}
