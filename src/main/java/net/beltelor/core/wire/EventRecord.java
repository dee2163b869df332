/*
 * Plain record of an error code, start time, route holder, callback object and payload number.
 */
package net.beltelor.core.wire;

import net.beltelor.core.ErrorCode;
import net.beltelor.core.RouteHolder;

public class EventRecord {

    public ErrorCode success_code;

    public long start_time;

    public RouteHolder value;

    public Object callback;

    public long payload;

}
