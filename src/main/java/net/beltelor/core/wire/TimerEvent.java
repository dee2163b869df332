/*
 * Plain record of an error code, an index and two adjustment times.
 */
package net.beltelor.core.wire;

import net.beltelor.core.ErrorCode;

public class TimerEvent {

    public ErrorCode error;

    public long last_adjust_time;

    public long adjust_time;

    public long sessionId;
}
