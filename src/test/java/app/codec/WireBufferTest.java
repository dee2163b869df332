/*
 * Round-trips values through ByteBufferStream and WireBuffer: every value written, including a
 * length-framed nested record, reads back in the same order with nothing left over. Malformed
 * input, such as a string length past the buffer or an unknown varint prefix, throws.
 */
package app.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import org.junit.Test;

public class WireBufferTest {

    /** A framed record: WireBuffer writes its length before it and reads no further than that. */
    static class Point implements Nested {
        int x;
        String label;

        public void write(WireBuffer b) {
            b.writeFixed32(x);
            b.writeString(label);
        }

        public void read(WireBuffer b) {
            x = b.readFixed32();
            label = b.readString();
        }
    }

    @Test
    public void valuesWrittenReadBackEqual() throws IOException {
        ByteBufferStream out = new ByteBufferStream();
        out.reserveDefault();
        // The values sit just below and at each power of two from 2^7 to 2^28, plus the largest
        // int.
        int[] varints = {0, 0x7F, 0x80, 0x3FFF, 0x4000, 0x1FFFFF, 0x200000, 0x0FFFFFFF, 0x10000000, Integer.MAX_VALUE};
        for (int v : varints) {
            out.writeVarint32(v);
        }
        out.writeFixed16((short) -2);
        out.writeFixed64(-5L);
        out.writeDouble(2.5);
        out.writeBoolean(true);
        out.writeString("héllo");
        Point p = new Point();
        p.x = 42;
        p.label = "nested";
        out.writeMessage(p);
        out.writeFixed32(7);

        // The reader spans exactly the written bytes, from the stream's offset to its position, so
        // remaining() at zero shows nothing was skipped or left unread.
        WireBuffer in = new WireBuffer(out.getBuffer(), out.getOffset(), out.getPosition(), true);
        for (int v : varints) {
            assertEquals(v, in.readVarint32());
        }
        assertEquals(-2, in.readFixed16());
        assertEquals(-5L, in.readFixed64());
        assertEquals(2.5, in.readDouble(), 0.0);
        assertTrue(in.readBoolean());
        assertEquals("héllo", in.readString());
        Point q = new Point();
        in.readMessage(q);
        assertEquals(42, q.x);
        assertEquals("nested", q.label);
        assertEquals(7, in.readFixed32());
        assertEquals(0, in.remaining());
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void stringLongerThanBufferIsRejected() {
        byte[] data = new byte[4];
        // A string length of 100 is written into a 4-byte array, so the string it announces runs
        // past the end.
        WireBuffer.encodeVarint32(data, 0, 100);
        new WireBuffer(data, 0, data.length, true).readString();
    }

    @Test(expected = IOException.class)
    public void unknownVarintPrefixIsRejected() throws IOException {
        // The zero bytes after 0xF8 give the reader room, so the IOException comes from the prefix
        // rather than from running out of data.
        new WireBuffer(new byte[] {(byte) 0xF8, 0, 0, 0, 0}, 0, 5, true).readVarint32();
    }
}
