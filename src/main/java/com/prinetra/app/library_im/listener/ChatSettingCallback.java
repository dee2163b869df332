/*
 * Callbacks that hand over a GroupMemberAdapter and report a name change, either as old and new
 * values or as the final name.
 */
package com.prinetra.app.library_im.listener;

import com.prinetra.app.library_im.adapter.GroupMemberAdapter;

import org.jetbrains.annotations.NotNull;

public interface ChatSettingCallback {

    void adapterSet(@NotNull GroupMemberAdapter adapter);

    void nameToSet(@NotNull String oldName, @NotNull String val);

    void nameUpdate(@NotNull String name);
}
