/*
 * View contract of the contact list screen: ContactListActivity only hosts the teacher and student
 * tabs, so nothing is reported back to it.
 */
package com.prinetra.gardener.component_contact_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface ContactView extends BaseMarker {
}
