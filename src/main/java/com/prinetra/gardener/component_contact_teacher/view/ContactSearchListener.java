/*
 * Callbacks of ContactSearchPresenter: the teacher or student rows found for the typed text, or
 * the error message.
 */
package com.prinetra.gardener.component_contact_teacher.view;

import com.prinetra.gardener.common_work_teacher.bean.Info;
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo;
import com.prinetra.gardener.component_contact_teacher.bean.ContactBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import java.util.ArrayList;

public interface ContactSearchListener extends BaseMarker {
    void teacherSearchcallBack(ArrayList<ContactBean<Info>> beanList);

    void studentSearchcallBack(ArrayList<ContactBean<StudentInfo>> beanList);

    void onError(String errorMsg);
}
