/*
 * Presenter bound to a GroupView, with no behaviour beyond BasePresenter.
 */
package com.prinetra.app.library_im.presenter;

import com.prinetra.app.library_im.view.GroupView;
import com.prinetra.kindergarten.common_work.base.BasePresenter;

public final class ChatInfoPresenter extends BasePresenter<GroupView> {

}
