/*
 * Callbacks of TeacherContactPresenter: the teacher rows grouped by initial, or the error message.
 * startRefresh asks the tab to load its list.
 */
package com.prinetra.gardener.component_contact_teacher.view;

import com.prinetra.gardener.common_work_teacher.bean.Info;
import com.prinetra.gardener.component_contact_teacher.bean.ContactBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import java.util.ArrayList;

public interface TeacherContactListener extends BaseMarker {
    void showTeacherContacts(ArrayList<ContactBean<Info>> result);

    void onError(String msg);

    void startRefresh();
}
