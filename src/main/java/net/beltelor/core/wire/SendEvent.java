/*
 * Plain record of an attachment, buffer, error state and delivery counters.
 */
package net.beltelor.core.wire;

import net.beltelor.core.ErrorCode;

public class SendEvent {

	public Object userContext;

	public long sessionId;

	public ErrorCode error;

	public Object userData;

	public long userTag;
}
