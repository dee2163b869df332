/*
 * Callbacks of StudentContactPresenter: the students of the chosen class grouped by initial, or
 * the error message. startRefresh asks the tab to load its list.
 */
package com.prinetra.gardener.component_contact_teacher.view;

import com.prinetra.gardener.common_work_teacher.bean.StudentInfo;
import com.prinetra.gardener.component_contact_teacher.bean.ContactBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import java.util.ArrayList;

public interface StudentContactListener extends BaseMarker {
    void showStudentContacts(ArrayList<ContactBean<StudentInfo>> list);

    void onError(String msg);

    void startRefresh();
}
