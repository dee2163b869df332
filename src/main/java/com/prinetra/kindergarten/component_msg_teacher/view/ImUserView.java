/*
 * Callbacks delivering loaded IM user info and group data to a screen.
 */
package com.prinetra.kindergarten.component_msg_teacher.view;

import com.prinetra.app.library_im.bean.GroupBean;
import com.prinetra.app.library_im.bean.IMUserInfo;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ImUserView extends BaseMarker {

    void onUserInfoLoaded(@NotNull IMUserInfo data);
    /**
     * The group may be null, while the user info passed above is non-null.
     */
    void onGroupLoaded(@Nullable GroupBean data);
}
