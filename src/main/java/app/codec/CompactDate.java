/*
 * Only the ticks cross the wire, so read keeps whatever day the held date already has, which by
 * default is the day of construction.
 */
package app.codec;

/*
 * this class extends DateTime but reads and writes only the time of day
 */

public class CompactDate extends DateTime
{
  public void read(WireBuffer b) { setTimeOfDay(b.readFixed32()); }

  public void write(WireBuffer b) { b.writeFixed32(timeOfDayTicks()); }
}
