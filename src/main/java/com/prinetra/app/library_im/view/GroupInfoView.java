/*
 * Contract for a screen that shows a group: it receives member lists and GroupBean info, and it is
 * told whether it is editable, empty or loading.
 */
package com.prinetra.app.library_im.view;

import com.prinetra.app.library_im.bean.GroupBean;
import com.prinetra.app.library_im.bean.MemberBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface GroupInfoView extends BaseMarker {

    void showMembers(@NotNull List<MemberBean> members);

    /**
     * info is nullable, so implementations must handle a missing group.
     */
    void onInfoSuccess(@Nullable GroupBean info);

    void setEditable(boolean editable);

    void showEmpty();

    void setLoading(boolean loading);

    void hideLoading();
}
