/*
 * Callbacks of the campus page (CampusPageFragment) from CampusPresenter: ads, banners, the
 * function grid's ops, the attendance summary and an empty banner result.
 */
package com.prinetra.kindergarten.component_campus_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.common_work.bean.Ads;
import com.prinetra.kindergarten.common_work.bean.CampusCheckBean;
import com.prinetra.kindergarten.common_work.bean.Op;

import java.util.List;

public interface AttendanceView extends BaseMarker {
    void showAds(List<Ads> list);

    void showBanners(List<Ads> list);

    void showModules(List<Op> list);

    void showAttendance(List<CampusCheckBean> list);

    void showEmptyState();
}
