/*
 * Receives the members loaded by MemberListPresenter, which turns a null result into an empty
 * list; onError takes a message.
 */
package com.prinetra.app.library_im.view;

import com.prinetra.app.library_im.bean.MemberBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface MemberListView extends BaseMarker {

    void showMembers(@NotNull List<MemberBean> members);

    void onError(@NotNull String s);
}
