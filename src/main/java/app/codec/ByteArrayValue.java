/*
 * Carries a slice of a byte array, given by array, offset and length, and moves it through
 * WireBuffer as a varint32 length followed by that many bytes. Writing sends only the slice, while
 * reading installs a fresh array whose slice starts at 0 and covers the whole array. The
 * constructors keep the caller's array by reference, so changes made to it before write show up in
 * the output.
 */
package app.codec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

/**
 * Byte array value converter.
 * 
 * Used to send the byte array in the distributed wire format sequence. The bytes are written after their length; a
 * missing or empty array is written as a length of 0.
 */
public class ByteArrayValue implements Persistable {

    /** The bit string whose value this is */
    private byte[] data = null;
    /** Where the used bytes start in the array */
    private int offset = 0;
    /** How many bytes of the array are used */
    private int length = 0;

    /** How many bytes are read from the buffer at a time */
    private static final int READ_CHUNK = 8192;

    /** Default constructor */
    public ByteArrayValue() {
        // The default holds one zero byte, so writing it sends length 1 and that byte rather than
        // the zero-length form.
        this(new byte[1], 0, 1);
    }

    /**
     * Common constructor
     * 
     * @param data the byte array
     */
    public ByteArrayValue(byte[] data) {
        // The slice covers the whole array; a null array fails here when its length is read.
        this(data, 0, data.length);
    }

    /**
     * Common constructor
     * 
     * @param data the byte array
     * @param offset where the data starts
     * @param length how many bytes to output
     */
    public ByteArrayValue(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    // ============================================================
    /**
     * Getter method.
     * 
     * @return the bit string whose value this is
     */
    public byte[] getData() {
        return data;
    }

    /**
     * @return the offset of the data source where the array starts
     */
    public int getOffset() {
        return offset;
    }

    /**
     * @return the length of the array
     */
    public int getLength() {
        return length;
    }

    /**
     * Converts from the distributed wire format byte sequence. This method lets <code>instance.read(buf)</code> act
     * like a constructor such as <code>new ByteArrayValue(buf)</code> would.
     * 
     * @param buffer
     */
    @Override
    public void read(WireBuffer buffer) {
        int len;

        try {
            len = buffer.readVarint32();
            if (len > 0) {
                // The first allocation is capped at READ_CHUNK, so a large declared length does
                // not allocate its full size up front; the array then grows as chunks are read.
                byte[] bytes = new byte[Math.min(len, READ_CHUNK)];
                int done = 0;
                while (done < len) {
                    int n = Math.min(len - done, READ_CHUNK);
                    // Grows to double the size, capped at len. For example, len 20000 reads 8192
                    // bytes into an 8192-byte array, grows to 16384 for the next 8192, then to
                    // 20000 for the last 3616.
                    if (done + n > bytes.length) {
                        bytes = Arrays.copyOf(bytes, (int) Math.min((long) len, 2L * bytes.length));
                    }
                    buffer.readBytes(bytes, done, n);
                    done += n;
                }
                // The fields change only after every chunk has been read. An IOException leaves
                // the previous data, offset and length in place.
                data = bytes;
                offset = 0;
                length = len;
            } else {
                data = new byte[0];
                offset = 0;
                length = 0;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Converts to the distributed wire format byte sequence.
     * 
     * @param buffer
     */
    @Override
    public void write(WireBuffer buffer) {
        // Null data and a non-positive length both become a single zero length, which read then
        // treats as carrying no bytes.
        if (data == null || length <= 0) {
            buffer.writeVarint32(0);
        } else {
            buffer.writeVarint32(length);
            buffer.writeBytes(data, offset, length);
        }
    }
}

// end
