/*
 * Plain record of an error code, an index, an object and a data size.
 */
package net.beltelor.core.wire;

import net.beltelor.core.ErrorCode;

public class Failure {

	public ErrorCode event_id_failed;

	public long index;

	public Object routeholder_error;

	public long data_size;
}
