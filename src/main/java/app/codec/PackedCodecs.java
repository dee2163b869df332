/*
 * Stores a long in one of four widths: the value is shifted left by two, and its two low bits then
 * tag which width was used.
 */
package app.codec;

public interface PackedCodecs extends Persistable
{

  public static class PackedLong
  {
    public static long readPackedLong(WireBuffer b){
      long ret = 0;
      int format = b.readShortValue() & 3;
      b.skip(-1);
      switch(format){
        case 0:
          ret = b.readShortValue() >>> 2;
          break;
        case 1:
          ret = b.readShortAsInt() >>> 2;
          break;
        case 2:
          ret = b.readVarint64();
          ret = ret >>> 2;
          break;
        case 3:
          ret = b.readFixed64();
          ret = ret >>> 2;
          break;
      }
      return ret;
    }

    /* the two low bits of the written value tag its width */
    public static void writePackedLong(WireBuffer wb, long val, int numBits) {
      // The width follows the caller's numBits, not the value; e.g. val 100 with numBits 7 writes
      // 401 as fixed16, and reading gives 401 & 3 = 1 and 401 >>> 2 = 100.
      val = val << 2;
      if (numBits <= 6) {
        wb.writeShortAsByte((short) (val));
      }
      else if (numBits <= 14) {
        wb.writeIntAsFixed16((int) (val | 1L));
      }
      else if (numBits <= 30) {
        wb.writeLength(val | 2L);
      }
      else if (numBits <= 62) {
        wb.writeFixed64(val | 3L);
      }
    }
  }

}
