/*
 * A WireBuffer over a byte array with two exclusive modes. For writing, reserve allocates blocks
 * of blockSize bytes and transfer grows the array once data passes its limit. For reading, setup
 * or the array constructor wraps an existing array slice without copying it. initialized lets only
 * the first reserve or setup take effect, and transfer is the one path that moves bytes and
 * advances position in both modes.
 */
package app.codec;

import app.logging.Assertions;
import java.io.IOException;

public class ByteBufferStream extends WireBuffer
{
  protected boolean initialized;

  protected int blockSize;

  private static final int DEFAULT_SIZE = 2048;

  public void reserveDefault() { reserve(DEFAULT_SIZE, false); }

  public void reserve(int argBlockSize, boolean argReading) {
    Assertions.assertTrue(!argReading);
    Assertions.assertTrue(argBlockSize > 0);
    if (!initialized) {
      blockSize = argBlockSize;
      reading = argReading;
      initialized = true;
      grow(1);
    }
  }

  /**
   * Allocates blockCount blocks, copies the position bytes written so far from offset to the
   * start, and rebases offset to 0; in read mode it does nothing and returns false.
   */
  protected boolean grow(int blockCount) {
    if (reading) return false;
    byte[] tempBuffer = new byte[blockSize * blockCount];
    if (buffer != null) {
      System.arraycopy(buffer, offset, tempBuffer, 0, position);
    }
    offset = 0;
    limit = blockSize * blockCount;
    buffer = tempBuffer;
    return true;
  }

  protected void checkBounds(int pos, int size) throws IOException {
    if (reading) {
      if ((pos < 0) || ((pos + size) > limit)) {
        throw new IOException(reading ? "ERROR_READ_BUF" : "ERROR_WRITE_BUF");
      }
    }
  }

  /**
   * pos is relative to the current position, and a null buf only advances position, so the call
   * acts as a skip.
   */
  protected void transfer(int pos, int size, byte[] buf, int bufOffset) {
    pos += position;
    try {
      checkBounds(pos, size);
    }
    catch (IOException ex) {
      throw new IndexOutOfBoundsException(ex.getMessage());
    }
    if (isWriting()) {
      if ((pos + size) > limit) {
        // Rounds up past the needed end; e.g. blockSize 2048 and an end of 2100 give grow(2), a
        // 4096-byte array.
        grow((pos + size + blockSize) / blockSize);
      }
    }
    position = pos + size;
    if (buf == null) {
      return;
    }
    if (reading) {
      System.arraycopy(buffer, pos + offset, buf, bufOffset, size);
    }
    else {
      if (buffer != null) {
        System.arraycopy(buf, bufOffset, buffer, pos + offset, size);
      }
    }
  }

  public void setup(byte[] buf, int ofs, int len, boolean argReading) {
    Assertions.assertTrue(argReading);
    if ((!initialized) && (buf != null)  && (len > 0)) {
      initialized = true;
      buffer = buf;
      offset = ofs;
      position = 0;
      limit = len;
      reading = argReading;
      blockSize = 0;
    }
  }

  public ByteBufferStream() {
    initialized = false;
  }

  public ByteBufferStream(byte[] buf, int ofs, int len, boolean argReading) {
    Assertions.assertTrue(argReading);
    initialized = false;
    if (!argReading) return;
    setup(buf, ofs, len, argReading);
  }

}
