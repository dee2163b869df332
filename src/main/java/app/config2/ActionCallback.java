/*
 * Two-outcome result callback: success with no data, or failure with a numeric code and a message.
 */
package app.config2;

import org.jetbrains.annotations.NotNull;

public interface ActionCallback {
    void onSuccess();

    void onError(int code, @NotNull String msg);
}
