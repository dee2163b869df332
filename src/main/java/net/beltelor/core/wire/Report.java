/*
 * Plain record of a count, error code, options and option data.
 */
package net.beltelor.core.wire;

import net.beltelor.core.ErrorCode;

public class Report {
    public long count;

    public ErrorCode error;

    public Options options;

    public Object opt_bytes;

    public long opt_count;
}
