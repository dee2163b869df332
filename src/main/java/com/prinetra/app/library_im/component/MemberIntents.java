/*
 * Builds route data that opens the member-list condition screen: the ExtraData targets the
 * ImRouteKeys component and show-condition action, and its bundle carries an id and the member
 * list.
 */
package com.prinetra.app.library_im.component;

import com.prinetra.app.common_util.helper.ExtraData;
import com.prinetra.app.library_im.bean.MemberBean;
import com.prinetra.app.library_im.constants.ImRouteKeys;
import com.prinetra.kindergarten.common_work.constants.WorkConstants;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public final class MemberIntents {

    public static final class MemberListIntent extends ExtraData {

        public MemberListIntent(@NotNull String id, @NotNull ArrayList<MemberBean> list) {
            super(ImRouteKeys.INSTANCE.getComponent(), ImRouteKeys.INSTANCE.getShowConditionAction());
            // Both values go in with putSerializable under WorkConstants keys, so the receiving
            // side must read them back with the same keys.
            getBundle().putSerializable(WorkConstants.Companion.getID(), id);
            getBundle().putSerializable(WorkConstants.Companion.getCONDITION_MEMBER(), list);
        }
    }
}
