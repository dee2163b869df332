/*
 * Contract for a chat input screen. It sends text and shows image strings, extras and a title. It
 * scrolls to a position with a top offset, toggles enabled state, shows a TouchState on a bar, and
 * shows notice messages.
 */
package com.prinetra.app.library_im.view;

import com.prinetra.app.common_util.widget.TouchStateTracker.TouchState;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Map;

public interface ChatInputView extends BaseMarker {

    void sendText(@NotNull String text);

    void showImages(@NotNull List<String> imageData);

    void showExtras(@NotNull Map<String, ? extends Object> extras);

    void showTitle(@NotNull String title);

    void scrollTo(int position, int top);

    void setEnabled(boolean enabled);

    void setBarState(@NotNull TouchState state);

    void showNotice(@NotNull String message);
}
