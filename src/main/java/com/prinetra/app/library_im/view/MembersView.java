/*
 * Implemented by GroupMembersPresenter's view; onMembersSuccess gets a non-null member list plus
 * that presenter's targetId, in the parameter named noPhoto.
 */
package com.prinetra.app.library_im.view;

import com.prinetra.app.library_im.bean.MemberBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface MembersView extends BaseMarker {

    void onMembersSuccess(@NotNull List<MemberBean> data, @NotNull String noPhoto);
}
