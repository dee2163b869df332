/*
 * Decodes the messages ClientSession passes to it and keeps the device's play, enable, lock,
 * record and authorization flags and the last timestamp. It reports each result to the registered
 * listeners. handle chooses a path first by the outer command type and then by the sub-type in a
 * PduHeader read from the payload, and hands larger bodies to private readers. Requests are built
 * as a header in a ByteBufferStream and sent through the session's main command handler. The sync
 * reply uses the session's nickname as its cipher key, and an event-11 reply sets that nickname.
 */
package client.event;

import app.codec.ByteBufferStream;
import app.codec.DateTime;
import app.codec.WireBuffer;
import app.logging.CipherUtil;
import app.net.channel.IChannel;
import app.net.transport.Status;
import client.session.ClientSession;
import client.session.ErrorCode;
import protocol.DefaultPduHandler;
import protocol.PduHeader;

import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Calendar;

public class EventDispatcher extends DefaultPduHandler {
    private final ClientSession session;
    /**
     * Notified from the last added to the first; addListener keeps the entries unique.
     */
    private ArrayList<EventListener> listeners = null;
    private DateTime buffer = null;
    private boolean playing = false;
    private boolean enabled = false;
    private boolean authorized = false;
    private boolean locked = false;
    private boolean recording = false;
    /**
     * Stays -1 until the first 4115 reply of sub-type 51 or 52 is decoded; getTimestamp returns
     * it.
     */
    private long lastTimestamp = -1L;

    public EventDispatcher(ClientSession session) {
        this.session = session;
        this.listeners = new ArrayList<EventListener>();
        this.buffer = new DateTime();
    }

    /**
     * Reads the result code. On failure it only resets the main handler; on success it skips the
     * fields before the last varint, and that varint sets the authorized flag. Listeners get
     * onError with the raw code in both cases, so a success code reaches them too.
     */
    private Status handleLoginReply(IChannel channel, byte[] data, int offset,
            int length) {
        WireBuffer wire = new WireBuffer(data, offset, length, true);
        int code = wire.readFixed32();
        if (ErrorCode.CM_DCE_OPERATE_SUCCESS != ErrorCode.fromCode(code)) {
            session.getMainHandler().reset();
        }
        else {
            // These reads only move the cursor forward. Their count and order must match the reply
            // layout, or the authorization varint is read from the wrong place.
            wire.readFixed32();
            wire.readFixed32();
            wire.readString();
            wire.readString();
            wire.readString();
            wire.readString();
            wire.readString();
            wire.readString();
            wire.readString();
            wire.readString();
            wire.readVarint64();
            wire.readVarint64();
            wire.readVarint64();
            wire.readFixed32();
            wire.readFixed32();
            wire.readFixed32();
            wire.readFixed32();
            wire.readBoolean();
            // Values 0 and 1 grant authorization; 2, for example, leaves it false.
            authorized = wire.readVarint64() <= 1L;
        }
        for (int i = listeners.size() - 1; i >= 0; --i)
            listeners.get(i).onError(code);
        return Status.HR_SUCCESS;
    }

    /**
     * On failure, listeners are told before the reset. On success, the reply's 32-byte block is
     * decrypted and then re-encrypted with the nickname bytes as key. It is sent back on command
     * 4096 under header type 2, after the nonce taken from the reply.
     */
    private Status handleSyncReply(IChannel channel, byte[] data, int offset,
            int length) {
        WireBuffer wire = new WireBuffer(data, offset, length, true);
        int code = wire.readFixed32();
        if (ErrorCode.CM_DCE_OPERATE_SUCCESS != ErrorCode.fromCode(code)) {
            for (int i = listeners.size() - 1; i >= 0; --i)
                listeners.get(i).onError(code);
            session.getMainHandler().reset();
        }
        else {
            String nonce = wire.readString();
            Calendar ts = Calendar.getInstance();
            int year = wire.readShortAsInt();
            int month = wire.readShortAsInt();
            int day = wire.readShortAsInt();
            // A short between day and hour is read and discarded so the cursor stays aligned with
            // the later fields.
            wire.readShortAsInt();
            int hour = wire.readShortAsInt();
            int min = wire.readShortAsInt();
            int sec = wire.readShortAsInt();
            int millis = wire.readShortAsInt();
            ts.set(year, month, day, hour, min, sec);
            buffer.setTimeOfDay((int) ts.getTimeInMillis());
            buffer.setTimeOfDay(millis);
            byte[] buf = new byte[32];
            wire.readBytes(buf, 0, 32);
            byte key[] = session.getNickname().getBytes();
            try {
                byte[] result = CipherUtil
                        .encrypt(CipherUtil.decrypt(key, buf, CipherUtil.defaultMode()), key, CipherUtil.defaultMode());
                // The first 4 bytes are skipped before the header, and the length sent is the
                // position minus those 4, so a message ending at position 60 is sent as 56 bytes.
                ByteBufferStream stream = new ByteBufferStream();
                stream.reserveDefault();
                stream.skip(4);
                PduHeader header = new PduHeader(2, 0L);
                header.write(stream);
                stream.writeString(nonce);
                stream.writeBytes(result, 0, 32);
                session.getMainHandler()
                        .sendCommand(4096,
                                stream.getBuffer(), stream.getOffset(),
                                stream.getPosition() - 4);
            }
            catch (InvalidKeyException ex) {
                ex.printStackTrace();
                code = ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_FAILED);
                for (int i = listeners.size() - 1; i >= 0; --i)
                    listeners.get(i).onError(code);
                session.getMainHandler().reset();
            }
        }
        return Status.HR_SUCCESS;
    }

    /**
     * The body is a single fixed32, passed unchanged to onAlarm.
     */
    private Status handleStatusReply(IChannel channel, byte[] data, int offset,
            int length) {
        WireBuffer wire = new WireBuffer(data, offset, length, true);
        int status = wire.readFixed32();
        for (int i = listeners.size() - 1; i >= 0; --i)
            listeners.get(i).onAlarm(status);
        return Status.HR_SUCCESS;
    }

    /**
     * contains compares with equals, so adding the same listener twice leaves one entry.
     */
    public void addListener(EventListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * Returns HR_SUCCESS for every decoded message and HR_UNKNOW for any outer type or sub-type it
     * does not handle.
     */
    @Override
    public Status handle(IChannel channel, int nType, byte[] buf, int nOffset,
            int nLen) {
        PduHeader header;
        WireBuffer wire;
        int event;
        int status;
        // Command 4296 is acknowledged without reading its payload.
        if (4296 == nType)
            return Status.HR_SUCCESS;
        if (4096 == nType) {
            wire = new WireBuffer(buf, nOffset, nLen, true);
            header = new PduHeader();
            header.read(wire);
            event = header.getType();
            // Sub-handlers get the slice after the header. With nOffset 4, nLen 40 and the header
            // ending at wire position 8, they receive offset 12 and length 32.
            if (event == 1) {
                return handleSyncReply(channel,
                        wire.getBuffer(),
                        wire.getPosition() + nOffset, nLen - wire.getPosition());
            }
            else if (event == 3) {
                return handleLoginReply(channel,
                        wire.getBuffer(),
                        wire.getPosition() + nOffset, nLen - wire.getPosition());
            }
            else if (event == 11) {
                // The status always goes on to onStoreFull. The nickname is replaced only on
                // success, from the second string; the first string is skipped.
                status = wire.readFixed32();
                if( ErrorCode.CM_DCE_OPERATE_SUCCESS == ErrorCode.fromCode( status ) ) {
                	wire.readString();
                	String key = wire.readString();
                    session.setNickname(key);
                }
                for (int i = listeners.size() - 1; i >= 0; --i)
                    listeners.get(i).onStoreFull(status);
                return Status.HR_SUCCESS;
            }
            switch (event) {
                // Both 999 and 1000 reset the main handler. 999 passes the status to onTaskEvent,
                // and 1000 reports the reconnect error code to onConnectResult.
                case 999:
                    status = wire.readFixed32();
                    session.getMainHandler().reset();
                    for (int i = listeners.size() - 1; i >= 0; --i)
                        listeners.get(i).onTaskEvent(status);
                    return Status.HR_SUCCESS;
                case 1000:
                    session.getMainHandler().reset();
                    for (int i = listeners.size() - 1; i >= 0; --i)
                        listeners
                                .get(i)
                                .onConnectResult(
                                        ErrorCode
                                                .toCode(ErrorCode.CM_RECONNECT_ERROE));
                    return Status.HR_SUCCESS;
                case 1001:
                    return handleStatusReply(channel, wire.getBuffer(),
                            wire.getPosition() + nOffset, nLen - wire.getPosition());
                default:
                    return Status.HR_UNKNOW;
            }
        }
        else if (4097 == nType) {
            wire = new WireBuffer(buf, nOffset, nLen, true);
            header = new PduHeader();
            header.read(wire);
            event = header.getType();
            if (event == 101) {
                status = wire.readFixed32();
                playing = wire.readBoolean();
                enabled = wire.readBoolean();
                locked = wire.readBoolean();
                recording = wire.readBoolean();
                for (int i = listeners.size() - 1; i >= 0; --i)
                    listeners.get(i).onPlayState(status, playing);
                return Status.HR_SUCCESS;
            }
            else if (event == 102) {
                playing = wire.readBoolean();
                enabled = wire.readBoolean();
                locked = wire.readBoolean();
                recording = wire.readBoolean();
                for (int i = listeners.size() - 1; i >= 0; --i)
                    listeners.get(i).onStateChanged(playing, enabled);
                return Status.HR_SUCCESS;
            }
        }
        else if (4115 == nType) {
            wire = new WireBuffer(buf, nOffset, nLen, true);
            header = new PduHeader();
            header.read(wire);
            event = header.getType();
            if (event == 51) {
                status = wire.readFixed32();
                long lastSeq = wire.readVarint64();
                this.lastTimestamp = wire.readVarint64();
                for (int i = listeners.size() - 1; i >= 0; --i)
                    listeners.get(i).onRecordTime(status, lastSeq,
                            this.lastTimestamp);
                return Status.HR_SUCCESS;
            }
            else if (event == 52) {
                long lastSeq = wire.readVarint64();
                this.lastTimestamp = wire.readVarint64();
                for (int i = listeners.size() - 1; i >= 0; --i)
                    listeners.get(i).onSyncTime(lastSeq, this.lastTimestamp);
                return Status.HR_SUCCESS;
            }
        }
        // Reached for unknown outer types and for 4097 or 4115 sub-types other than 101/102 and
        // 51/52.
        return Status.HR_UNKNOW;
    }

    /**
     * Sends a header of type 50 with no body on command 4115; handle decodes the 4115 replies of
     * sub-types 51 and 52.
     */
    public void requestSettings() {
        ByteBufferStream stream = new ByteBufferStream();
        stream.reserveDefault();
        stream.skip(4);
        PduHeader header = new PduHeader(50, 0L);
        header.write(stream);
        session.getMainHandler().sendCommand(4115,
                stream.getBuffer(), stream.getOffset(), stream.getPosition() - 4);
    }

    /**
     * Sends a header of type 100 with no body on command 4097, whose sub-types 101 and 102 handle
     * decodes.
     */
    public void requestStatus() {
        ByteBufferStream stream = new ByteBufferStream();
        stream.reserveDefault();
        stream.skip(4);
        PduHeader header = new PduHeader(100, 0L);
        header.write(stream);
        session.getMainHandler().sendCommand(4097,
                stream.getBuffer(), stream.getOffset(), stream.getPosition() - 4);
    }

    /**
     * Adds nothing to the superclass behaviour.
     */
    @Override
    public void onEvent(int nEvenetId, Object object) {
        super.onEvent(nEvenetId, object);
    }

    public long getTimestamp() {
        return lastTimestamp;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Removes the first equal entry and does nothing if the listener was never added.
     */
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }
}
