/*
 * Presenter of the contact list screen; the two tabs load their lists through their own
 * presenters, so it adds nothing to BasePresenter.
 */
package com.prinetra.gardener.component_contact_teacher.presenter;

import com.prinetra.gardener.component_contact_teacher.view.ContactView;
import com.prinetra.kindergarten.common_work.base.BasePresenter;

public final class ContactPresenter extends BasePresenter<ContactView> {
}
