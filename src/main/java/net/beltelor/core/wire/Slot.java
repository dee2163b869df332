/*
 * Plain record of a active flag, a time and a length.
 */
package net.beltelor.core.wire;

public class Slot {

	public boolean active;

	public long time;

	public int length;

}
