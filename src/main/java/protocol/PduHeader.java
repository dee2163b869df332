/*
 * Header of a protocol data unit that carries a type code, a timestamp, a sequence number and
 * flags, serialized through WireBuffer under the Persistable contract. The type is written as a
 * fixed 16-bit field and the other three as variable-length values, so read must take the fields
 * in exactly the order write emits them.
 */
package protocol;

import app.codec.Persistable;
import app.codec.WireBuffer;

public final class PduHeader implements Persistable {

    /**
     * Message type codes; AudioManager2 accepts incoming messages only when the command equals
     * TYPE_VERSION_RESPONSE, and also sends its own requests under that code.
     */
    public final static int TYPE_HEARTBEAT = 0x1000;
    public final static int TYPE_LISTEN_REQUEST = 0x1001;
    public final static int TYPE_LISTEN_RESPONSE = 0x1002;
    public final static int TYPE_VERSION_DETECT = 0x1003;
    public final static int TYPE_VERSION_RESPONSE = 0x1004;
    public final static int TYPE_DVS_REQUEST = 0x1013;
    public final static int TYPE_DVS_RESPONSE = 0x1014;
    public final static int TYPE_AUDIO_DATA = 0x10c8;


    public enum DvsPduType {
        CM_PDU_DVS_HEART_BEAT_REQUEST,
        CM_PDU_DVS_HEART_BEAT_RESPONSE,
    }



    public enum VersionPduType {
        CM_PDU_VERSION_DETECT_REQUEST,
        CM_PDU_VERSION_DETECT_RESPONSE,
    }


    private int type;
    private long timestamp;
    private long sequence;
    private long flags;

    public PduHeader() {
        type = 0;
        timestamp = 0;
        sequence = 0;
        flags = 0;
    }

    /**
     * AudioManager2 passes a UI id ordinal as ts, so this slot does not always hold a time.
     */
    public PduHeader(int t, long ts) {
        type = t;
        timestamp = ts;
        sequence = 0;
        flags = 0;
    }

    public PduHeader(int t, long ts, long seq, long fs) {
        type = t;
        timestamp = ts;
        sequence = seq;
        flags = fs;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    @Override
    public void read(WireBuffer buf) {
        // Field order here must mirror write: type, timestamp, sequence, flags.
        type = buf.readShortAsInt();
        timestamp = buf.readVarint64();
        sequence = buf.readVarint64();
        flags = buf.readVarint64();
    }

    @Override
    public void write(WireBuffer buf) {
        buf.writeIntAsFixed16(type);
        // The three 64-bit fields go out through writeLength and come back through readVarint64,
        // so those two encodings must agree for a round trip to work.
        buf.writeLength(timestamp);
        buf.writeLength(sequence);
        buf.writeLength(flags);
    }
}
