/*
 * Reads and writes a DateTime through a WireBuffer as one 4-byte little-endian int.
 */
package app.codec;

public class BytePayload extends DateTime {

        @Override
        public void read(WireBuffer io) {
                setDayKeepingTime(io.readFixed32());
        }

        @Override
        public void write(WireBuffer io) {
                io.writeFixed32(epochDay());
        }
        
}
