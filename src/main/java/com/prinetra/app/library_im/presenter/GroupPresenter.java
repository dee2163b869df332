/*
 * Presenter bound to a ContactView, with no behaviour beyond BasePresenter.
 */
package com.prinetra.app.library_im.presenter;

import com.prinetra.app.library_im.view.ContactView;
import com.prinetra.kindergarten.common_work.base.BasePresenter;

public final class GroupPresenter extends BasePresenter<ContactView> {

}
