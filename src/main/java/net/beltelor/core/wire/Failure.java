/*
 * Plain record of an error code, an index, an object and a data size.
 */
package net.beltelor.core.wire;

import net.beltelor.core.ErrorCode;

public class Failure {

	public ErrorCode error;

	public long sessionId;

	public Object userContext;

	public long userTag;
}
