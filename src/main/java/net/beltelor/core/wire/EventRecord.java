/*
 * Plain record of an error code, start time, route holder, callback object and payload number.
 */
package net.beltelor.core.wire;

import net.beltelor.core.ErrorCode;
import net.beltelor.core.RouteHolder;

public class EventRecord {

    public ErrorCode error;

    public long sessionId;

    public RouteHolder transport;

    public Object userContext;

    public long userTag;

}
