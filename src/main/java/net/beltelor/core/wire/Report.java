/*
 * Plain record of a count, error code, options and option data.
 */
package net.beltelor.core.wire;

import net.beltelor.core.ErrorCode;

public class Report {
    public long sessionId;

    public ErrorCode error;

    public Options message;

    public Object userContext;

    public long userTag;
}
