/*
 * Plain record of an error code, index, tag object and origin value.
 */
package net.beltelor.core.wire;

import net.beltelor.core.ErrorCode;

public class Result {

    public ErrorCode error;

    public long sessionId;

    public Object userContext;

    public long userTag;
}
