/*
 * Single callback that gives the screen a non-null string for jumping to an agreement.
 */
package com.prinetra.kindergarten.component_teacher_personal.profile;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

public interface AgreementJumpView extends BaseMarker{
    void jumpAgreement(@NotNull String message);
}
