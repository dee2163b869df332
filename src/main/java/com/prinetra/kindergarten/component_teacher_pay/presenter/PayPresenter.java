/*
 * Presenter for PayView that adds nothing to BasePresenter and uses only inherited behavior.
 */
package com.prinetra.kindergarten.component_teacher_pay.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_teacher_pay.view.PayView;

public final class PayPresenter extends BasePresenter<PayView> {
}
