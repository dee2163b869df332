/*
 * Plain record of an attachment, buffer, error state and delivery counters.
 */
package net.beltelor.core.wire;

import net.beltelor.core.ErrorCode;

public class Message2 {

	public Object attachment;

	public long delivered_bytes;

	public ErrorCode state;

	public Object buf;

	public long delivered_frame_index;
}
