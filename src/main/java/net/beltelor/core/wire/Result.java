/*
 * Plain record of an error code, index, tag object and origin value.
 */
package net.beltelor.core.wire;

import net.beltelor.core.ErrorCode;

public class Result {

    public ErrorCode code;

    public long index;

    public Object tag;

    public long origin;
}
