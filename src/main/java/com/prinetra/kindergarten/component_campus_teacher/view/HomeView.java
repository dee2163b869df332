/*
 * Callbacks of the school tab (campus HomeFragment) from HomePagePresenter: the ad and banner
 * lists, the function grid's ops, the two baby course lists, an empty banner result and errors.
 */
package com.prinetra.kindergarten.component_campus_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.common_work.bean.Ads;
import com.prinetra.kindergarten.common_work.bean.BabyCourseBean;
import com.prinetra.kindergarten.common_work.bean.Op;

import java.util.List;

public interface HomeView extends BaseMarker {
    void showAds(List<Ads> list);

    void showBanners(List<Ads> list);

    void showModules(List<Op> list);

    void showBabyClasses(List<BabyCourseBean> list);

    void showHomeCourses(List<BabyCourseBean> list);

    void showEmptyState();

    void showError(String message);
}
