/*
 * Callbacks for a cancel-account screen: one success callback carries an agreement URL, another a
 * CancelAccount list, and failures a non-null message.
 */
package com.prinetra.kindergarten.component_teacher_personal.profile;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.common_work.bean.CancelAccount;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface CancelAccountView extends BaseMarker{
    void onAgreementSuccess(@NotNull String url);
    void onSuccess(@NotNull List<CancelAccount> list);
    void onError(@NotNull String message);
}
