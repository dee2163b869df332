/*
 * Callbacks for a video list screen: the list result arrives as a VideoListBean or as a failure
 * with no reason, camera states arrive as a list of HkCameraBean, and device channels arrive
 * through mivinoData.
 */
package com.prinetra.kindergarten.component_online_teacher.contract;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_online_teacher.bean.HkCameraBean;
import com.prinetra.kindergarten.component_online_teacher.bean.VideoListBean;

import java.util.List;

import app.device.Channel;
import org.jetbrains.annotations.NotNull;

public interface VideoListView extends BaseMarker {


    void mivinoData(@NotNull List<? extends Channel> channels);

    void onListSuccess(@NotNull VideoListBean data);

    void onListFailure();

    void onHkListSuccess(@NotNull List<HkCameraBean> data);
}
