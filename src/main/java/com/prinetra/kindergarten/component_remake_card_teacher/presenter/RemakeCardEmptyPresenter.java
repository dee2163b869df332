/*
 * Presenter with no members of its own, bound to RemakeCardEmptyView; all behavior is inherited
 * from BasePresenter.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_remake_card_teacher.view.RemakeCardEmptyView;

public final class RemakeCardEmptyPresenter extends BasePresenter<RemakeCardEmptyView> {
}
