/*
 * Each request hands its result back through an OnAdapterClickListener instead of returning it: a
 * user's IMUserInfo, a tsid string, or a list of strings for a picked list of LocalMedia images.
 */
package com.prinetra.app.library_im.listener;

import com.prinetra.app.library_im.bean.IMUserInfo;
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener;
import com.luck.picture.lib.entity.LocalMedia;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface UserInfoView {

    void getUserMsg(@NotNull OnAdapterClickListener<IMUserInfo> result);

    void getTsid(@NotNull OnAdapterClickListener<String> resultTsid);

    void updateImg(@NotNull List<? extends LocalMedia> imageList, @NotNull OnAdapterClickListener<List<String>> result);
}
