/*
 * Plain record of a used flag, a time and a length.
 */
package net.beltelor.core.wire;

public class Slot {

	public boolean used;

	public long time;

	public int length;

}
