/*
 * Listener type that com.ez.stream.VoiceTalkEngine takes when it is built; no member of it is
 * called.
 */
package base.common.event.interfaces;

public interface VoiceTalkCallback {
}
