/*
 * Receives a bus's passengers as index and passenger rows, or a failure.
 */
package com.prinetra.kindergarten.component_bus_teacher.view;

import com.prinetra.gardener.common_work_teacher.bean.ContactBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_bus_teacher.bean.PassengerBean;

import java.util.ArrayList;

public interface PassengerListView extends BaseMarker {
    void showContacts(ArrayList<ContactBean<PassengerBean>> list);

    void onListFailure();
}
