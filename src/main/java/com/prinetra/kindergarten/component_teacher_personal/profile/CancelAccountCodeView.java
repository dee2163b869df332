/*
 * Callbacks for the message-code step of cancelling an account.
 */
package com.prinetra.kindergarten.component_teacher_personal.profile;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CancelAccountCodeView extends BaseMarker {
    void onSendMsgCodeSuccesss(@NotNull String message);
    void onSendMsgCodeFailed(@NotNull String message);
    /**
     * Unlike the two send callbacks, this success message may be null.
     */
    void onCancelAccountSuccess(@Nullable String message);
}
