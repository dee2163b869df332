/*
 * Outcome codes passed to channel callbacks; CALLBACK reports a close requested with notify.
 */
package app.net.transport;

public enum CallbackResult {
    SUCCESS, FAIL, CALLBACK, TIMEOUT;
}
