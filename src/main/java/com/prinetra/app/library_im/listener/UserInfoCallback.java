/*
 * Reports whether user info loaded, and also exposes the same listener-based lookups for
 * IMUserInfo and tsid as UserInfoView.
 */
package com.prinetra.app.library_im.listener;

import com.prinetra.app.library_im.bean.IMUserInfo;
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UserInfoCallback {

    /**
     * info is nullable, so check success before using it.
     */
    void onUserInfoLoaded(boolean success, @Nullable IMUserInfo info);

    void getUserMsg(@NotNull OnAdapterClickListener<IMUserInfo> result);

    void getTsid(@NotNull OnAdapterClickListener<String> resultTsid);
}
