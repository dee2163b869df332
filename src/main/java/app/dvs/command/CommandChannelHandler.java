/*
 * Runs the DVS command connection over one TCP channel. login opens it, and onIdle then sends a
 * version check. The reply drives handleVersionResponse, which sends the login request, and
 * dispatchPdu reacts to the login results. Incoming bytes are split into frames by onSend, each a
 * 16-bit command id and 16-bit length plus payload, and outgoing commands get the same 4-byte
 * prefix in sendRaw. State is held in commandSession, dvsOnline, verified and retryCount, and
 * resetLogin uses it to choose between a delayed re-login (custom event 2) and reporting an error
 * through serviceHub.dispatchData. Events for any other channel are handed to
 * ioService.registerChannel.
 */
package app.dvs.command;

import app.codec.ByteBufferStream;
import app.codec.WireBuffer;
import app.device.AddressUtils;
import protocol.PduHeader;
import client.session.ClientSession;
import client.session.ErrorCode;
import client.session.SessionConfig;
import app.logging.Assertions;
import app.net.channel.IChannel;
import app.net.channel.ChannelHandler;
import app.net.channel.IChannelManager;
import app.net.channel.ChannelType;
import app.net.channel.DefaultChannelHandler;
import app.net.channel.EventResult;
import app.net.transport.Status;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * DVS命令通道的处理器：负责连接、版本检测、登录、心跳、重连以及定时广播探测DVS。
 */
public class CommandChannelHandler extends DefaultChannelHandler {
    /**
     * Assigned only in login, so the branches that hand foreign channels to ioService assume login
     * has already run.
     */
    private IChannelManager ioService;

    /**
     * The TCP channel created by login; every event callback compares its channel against this one
     * to decide whether to handle it.
     */
    private IChannel commandSession = null;
    private String loginName = null;
    /**
     * Holds the port passed to login, reused by custom event 2 to reconnect.
     */
    private Short loginKey = 0;
    private Timer heartbeatTimer; // 定时广播探测DVS的计时器
    private final ClientSession serviceHub;
    private boolean verified = false;
    /**
     * Counts re-login attempts; zeroed by a successful type-3 reply and by reset.
     */
    private int retryCount = 0;
    private BroadcastSender broadcaster = null;
    /**
     * Set false by DvsLoginHandler.login before connecting and true on a successful type-3 reply;
     * resetLogin and onIdle only retry while it is true.
     */
    public boolean dvsOnline = false;
    private String channelName = "CM_CommandChannelHandler";

    public CommandChannelHandler(ClientSession serviceHub) {
        this.serviceHub = serviceHub;
    }

    private BroadcastSender getBroadcaster() {
        return broadcaster;
    }

    private Status sendPdu(int sessionID, int commandID, PduHeader pduCommandID, int commandData) {
        // Holds the header followed by the 4-byte commandData, so the header must fit in the first
        // 14 bytes.
        int BufferSize = 4 + 14;
        byte[] buffer = new byte[BufferSize];

        WireBuffer stream = new WireBuffer(buffer, 0, BufferSize, false);
        pduCommandID.write(stream);
        stream.writeFixed32(commandData);

        // The PDU is passed to serviceHub.dispatchData, not to the network, so local listeners see
        // a result as if it came from the DVS.
        return serviceHub.dispatchData(sessionID, commandID, buffer, 0, BufferSize);
    }

    @SuppressWarnings("unused")
    private Status dispatchPdu(final IChannel session, int commandID, byte[] buffer, int offset, int size) {
        // Cases that break fall through to the forwarding at the end; cases that return (0x1014,
        // 0x1002, unknown ids) are not forwarded.
        switch (commandID) {
        case 0x1013:
            break;
        case 0x1014:
            return handleVersionResponse(session, commandID, buffer, offset, size);
        case 0x1000:
            WireBuffer stream = new WireBuffer(buffer, offset, size, true);
            PduHeader header = new PduHeader();
            header.read(stream);

            switch (header.getType()) {
            case 1:
                int resultCommand = stream.readFixed32();
                ErrorCode result = ErrorCode.fromCode(resultCommand);
                if (ErrorCode.CM_DCE_OPERATE_SUCCESS == result) {
                    // Posts custom event 1, which onCustomEvent turns into a heartbeat request.
                    session.sendMessage(1, 2000, 0, false);
                    session.canSend(30 * 1000);
                } else if (ErrorCode.CM_DCE_USER_HAVE_INLINE == result) {
                    //在线重复 
                    if (session != null && dvsOnline) {
                        // When the user is already logged in elsewhere, a re-login (event 2) is
                        // posted with 31 * 1000, but only if the DVS had been marked online.
                        session.sendMessage(2, 31 * 1000, 0, true);
                    }
                }

                break;
            case 3:
                int opStatus = stream.readFixed32();
                if (ErrorCode.CM_DCE_OPERATE_SUCCESS == ErrorCode.fromCode(opStatus)) {
                    this.dvsOnline = true;
                    verified = true;
                    retryCount = 0;
                    // broadcaster is null before the first timer run and after disconnect closed
                    // it, so a new timer is started only then.
                    if (broadcaster == null) {
                        // The daemon timer thread does not keep the JVM alive; the task runs at
                        // once and then every 30000 ms.
                        heartbeatTimer = new Timer("dvsCheck", true);
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Each run closes the previous UDP sender and creates a fresh one
                                // before broadcasting.
                                if (broadcaster != null) {
                                    broadcaster.close();
                                    broadcaster = null;
                                }
                                broadcaster = new BroadcastSender();
                                getBroadcaster().broadcast(); // 广播探测可用的DVS
                            }
                        };
                        heartbeatTimer.schedule(timerTask, 0L, 30000L);
                    }
                }
                break;
            default:
                break;
            }

            break;
        case 0x1001:
        case 0x1003:
        case 0x1004:
            break;
        // The heartbeat reply is read and consumed here; it is never forwarded to serviceHub.
        case 0x1002:
            WireBuffer streamHeartbeatHeader = new WireBuffer(buffer, offset, size, true);
            long timestamp = streamHeartbeatHeader.readVarint64();
            int pdu = PduHeader.DvsPduType.CM_PDU_DVS_HEART_BEAT_RESPONSE.ordinal();
            return Status.HR_SUCCESS;
        default:
            return Status.HR_SUCCESS;
        }
        // 其余命令交给serviceHub分发
        return serviceHub.dispatchData(session.getPendingCount(), commandID, buffer, offset, size);
    }

    private Status handleVersionResponse(IChannel session, int commandID, byte[] buffer, int offset, int size) {
        WireBuffer stream = new WireBuffer(buffer, offset, size, true);
        PduHeader receiverPduHeader = new PduHeader();
        receiverPduHeader.read(stream);

        // A non-matching PDU type is handled like a failed version check and reaches the error
        // report below.
        if (PduHeader.VersionPduType.CM_PDU_VERSION_DETECT_RESPONSE.ordinal() == receiverPduHeader.getType()) {

            int result = stream.readFixed32();
            ErrorCode versionResult = ErrorCode.fromCode(result);
            if (ErrorCode.CM_DCE_OPERATE_SUCCESS == versionResult) {

                // 版本检测通过，发送登录请求
                ByteBufferStream dataBuffer = new ByteBufferStream();
                dataBuffer.reserveDefault();
                // Four bytes are reserved in front for the command id and length prefix; the size
                // passed on excludes them.
                dataBuffer.skip(4);

                // Login request layout: PDU type 0, user name, local IPv4 address as a dword, then
                // the local port as a 16-bit value.
                PduHeader loginPdu = new PduHeader(0, 0L);
                loginPdu.write(dataBuffer);
                dataBuffer.writeString(serviceHub.getUserName());
                int ip = (int) AddressUtils.bytesToAddress(((InetSocketAddress) commandSession.getLocalAddress())
                        .getAddress().getAddress());
                dataBuffer.writeLength(ip);
                int port = ((InetSocketAddress) commandSession.getLocalAddress()).getPort();
                dataBuffer.writeIntAsFixed16(port);

                serviceHub.getMainHandler().sendCommand(0x1000, dataBuffer.getBuffer(), dataBuffer.getOffset(),
                        dataBuffer.getPosition() - 4);
                return Status.HR_SUCCESS;
            }
        }

        // On a version mismatch, a type-1 PDU carrying CM_DCE_ERR_VERSION is dispatched under
        // 0x1000, so listeners see it as a failed login result.
        receiverPduHeader = new PduHeader(1, 0L);
        sendPdu(session.getPendingCount(), 0x1000, receiverPduHeader, ErrorCode.toCode(ErrorCode.CM_DCE_ERR_VERSION));
        return Status.HR_SUCCESS;
    }

    /**
     * 重试次数未超过15次时安排一次重连事件。
     * 
     * @param session
     * @return 是否安排了重试
     */
    private boolean scheduleRetry(IChannel session) {
        boolean handled = true;
        // retryCount is incremented in event 2 before each reconnect, so checks run with counts 0
        // to 15, allowing 16 scheduled retries before this returns false.
        if (this.retryCount <= 15) {
            // Posts custom event 2 (re-login) with 3000 as its delay argument.
            session.sendMessage(2, 3000, 0, true);
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * 重置当前登入：DVS在线时尝试重连，否则通知并重置连接。
     * 
     * @param session
     */
    private void resetLogin(IChannel session) {
        // Cleared on every connect, timer or ready callback that reaches here, until a new type-3
        // success sets it again.
        this.verified = false;
        if (this.dvsOnline) {
            if (!scheduleRetry(session)) { // 超过重试次数，停止重试
                // Retries exhausted: type 1000 is reported with a success result code and no
                // further retry is posted.
                PduHeader retryPdu = new PduHeader(1000, 0L);
                sendPdu(session.getPendingCount(), 0x1000, retryPdu,
                        ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_SUCCESS));
            }
        } else {
            PduHeader connectErrorPdu = new PduHeader(1001, 0L);
            sendPdu(session.getPendingCount(), 0x1000, connectErrorPdu,
                    ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_SUCCESS));

            // 重置DVS
            reset();
        }
    }

    // 在数据前4字节写入命令号与长度后发送
    private int sendRaw(IChannel session, int commandId, byte[] buffer, int offset, int size, long timeout) {
        WireBuffer header = new WireBuffer(buffer, offset, size, true);
        // Command id and length go to array indexes 0 and 2. Example: the heartbeat has 10 payload
        // bytes after 4 reserved ones, so 0x1002 and 10 are written and 14 bytes are handed to
        // receiveData.
        WireBuffer.encodeIntAsFixed16(header.getBuffer(), 0, commandId);
        WireBuffer.encodeIntAsFixed16(header.getBuffer(), 2, size);
        // The boolean result of receiveData becomes the success or failed code returned to
        // callers.
        if (session.receiveData(buffer, offset, size + 4, timeout)) {
            return ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_SUCCESS);
        } else {
            return ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_FAILED);
        }
    }

    /**
     * 释放命令会话；没有会话时关闭广播探测及其计时器。
     * 
     * @return 结果码
     */
    public synchronized int disconnect() {
        if (commandSession != null) {
            // commandSession is cleared here, so a later call stops the broadcaster and its timer.
            commandSession.hasOption(1);
            serviceHub.getConnection().registerChannel(commandSession);
            commandSession = null;
            return ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_SUCCESS);
        }
        if (broadcaster != null) {
            broadcaster.close();
            broadcaster = null;
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        return ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_FAILED);
    }

    public void reset() {
        // The first disconnect releases the command session and the second, with no session left,
        // stops the broadcaster and its timer. retryCount is zeroed after, so the next login
        // starts with a full retry budget.
        disconnect();
        disconnect();
        retryCount = 0;
    }

    @Override
    public synchronized void onConnected(EventResult event, IChannel channel) {
        // For the command channel a connect callback restarts the login cycle rather than sending
        // anything.
        if (commandSession != null && channel.equals(commandSession)) {
            resetLogin(channel);
        } else {
            ioService.registerChannel(channel);
        }
        return;
    }

    /**
     * 事件1发送心跳请求，事件2重新登录。
     */
    @Override
    public synchronized void onCustomEvent(IChannel channel, int eventId, Object event) {
        if (commandSession != null && channel.equals(commandSession)) {
            switch (eventId) {
            case 1:
                // Heartbeat layout: 4 reserved prefix bytes, a 16-bit request type and a 64-bit
                // current time in milliseconds.
                int prefixLen = 4;
                int bufferSize = 32;
                byte[] buffer = new byte[bufferSize];
                WireBuffer stream = new WireBuffer(buffer, 0, bufferSize, false);
                stream.skip(prefixLen);
                stream.writeIntAsFixed16(PduHeader.DvsPduType.CM_PDU_DVS_HEART_BEAT_REQUEST.ordinal());
                stream.writeFixed64(System.currentTimeMillis());
                int result = sendRaw(channel, 0x1002, stream.getBuffer(), 0, stream.getPosition() - prefixLen, 0L);
                break;
            case 2:
                // Incremented before reconnecting so scheduleRetry sees the attempt count on the
                // next failure.
                retryCount++;
                disconnect();
                // Reconnects with the name and port saved by the last login call, which creates a
                // new TCP channel.
                login(loginName, loginKey);
                break;
            default:
                break;
            }
        } else {
            ioService.registerChannel(channel);
        }
        return;
    }

    @Override
    public synchronized void onTimer(EventResult event, IChannel channel) {
        resetLogin(channel);
        return;
    }

    /**
     * 成功时发送版本检测请求，超时时尝试重试，其余情况通知连接错误。
     * 
     * @param event
     * @param channel
     */
    @Override
    public synchronized void onIdle(EventResult event, IChannel channel) {
        if (commandSession != null && channel.equals(commandSession)) {
            // SUCCESS starts the exchange with a version check request, PDU type
            // VERSION_DETECT_REQUEST, the version string and then a 32-bit value of 107.
            if (EventResult.SUCCESS == event) {
                ByteBufferStream stream = new ByteBufferStream();
                stream.reserveDefault();
                stream.skip(4);

                PduHeader header = new PduHeader(PduHeader.VersionPduType.CM_PDU_VERSION_DETECT_REQUEST.ordinal(), 0L);
                header.write(stream);
                stream.writeString(this.serviceHub.getVersion());

                stream.writeFixed32(107);
                serviceHub.getMainHandler().sendCommand(0x1014, stream.getBuffer(), stream.getOffset(),
                        stream.getPosition() - 4);
                // The same call onSend uses to ask for the next 4-byte frame header, followed by a
                // 30000 ms receive wait.
                channel.isEnabled(4);
                boolean result = channel.canReceive(30000);
            } else if (event == EventResult.TIMEOUT) {
                // A timeout while offline does nothing; while online it retries, and once retries
                // are exhausted it reports type 1000 with data 0.
                if (this.dvsOnline) { // 当前dvs server在线&登入失败 重试
                    if (!scheduleRetry(channel)) {
                        PduHeader retryPdu = new PduHeader(1000, 0L);
                        sendPdu(channel.getPendingCount(), 0x1000, retryPdu, 0);
                    }
                }
            } else {
                // Any other result is reported locally as type 999 with CM_CONNECT_ERROR.
                PduHeader connectErrorPdu = new PduHeader(999, 0L);
                sendPdu(channel.getPendingCount(), 0x1000, connectErrorPdu,
                        ErrorCode.toCode(ErrorCode.CM_CONNECT_ERROR));
            }
        } else {
            ioService.registerChannel(channel);
        }
        return;
    }

    /**
     * 从缓冲区解析一条完整的命令并分发；数据不足时返回0。
     * 
     * @param event
     * @param channel
     * @param buffer
     * @param offset
     * @param available
     * @return 已处理的字节数
     */
    @Override
    public synchronized int onSend(EventResult event, IChannel channel, byte[] buffer, int offset, int available) {
        if (commandSession != null && channel.equals(commandSession)) {

            int size = 0;
            Assertions.check(channel.getType() == ChannelType.IST_TCP);
            // Fewer than 4 bytes, or a header that would run past the array, consumes nothing and
            // asks for 4 bytes.
            if (available < 4 || buffer == null || offset < 0 || offset > buffer.length - 4) {
                channel.isEnabled(4);
                return size;
            }
            int commandId = WireBuffer.decodeShortBoxValue(buffer, offset);
            // Masking makes the length unsigned, so one frame carries at most 65535 payload bytes.
            int commandSize = WireBuffer.decodeShortBoxValue(buffer, offset + 2) & 0xFFFF;
            int messageSize = 4 + commandSize;
            // Example: length 10 gives messageSize 14; with 12 bytes available it asks for 14 and
            // returns 0, and with 20 available it dispatches 10 bytes and returns 14, leaving 6
            // for the next call.
            if (available < messageSize || offset > buffer.length - messageSize) {
                channel.isEnabled(messageSize);
            } else {
                Status result = dispatchPdu(channel, commandId, buffer, offset + 4, commandSize);
                channel.isEnabled(4);
                size = messageSize;
            }
            return size;

        } else {
            ioService.registerChannel(channel);
        }
        return 0;
    }

    @Override
    public void onReady(EventResult event, IChannel channel) {
        resetLogin(channel);
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * The caller's buffer must start with 4 spare bytes for the prefix, and size counts only the
     * payload after them.
     */
    public synchronized int sendCommand(int commandId, byte[] buffer, int offset, int size) {
        if (commandSession != null) {
            return sendRaw(commandSession, commandId, buffer, offset, size, 0L);
        } else {
            return ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_FAILED);
        }
    }

    /**
     * Same framing as sendCommand, with the timeout passed through to receiveData.
     */
    public synchronized int sendCommandWithTimeout(int commandId, byte[] buffer, int offset, int size, long timeout) {
        if (commandSession != null) {
            return sendRaw(commandSession, commandId, buffer, offset, size, timeout);
        } else {
            return ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_FAILED);
        }
    }

    /**
     * Sends on a caller-chosen channel instead of commandSession.
     */
    public int sendCommandOn(IChannel session, int commandId, byte[] buffer, int offset, int size) {
        if (session != null) {
            return sendRaw(session, commandId, buffer, offset, size, 0L);
        } else {
            return ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_FAILED);
        }
    }

    public int sendCommandOnWithTimeout(IChannel session, int commandId, byte[] buffer, int offset, int size,
            long timeout) {
        if (session != null) {
            return sendRaw(session, commandId, buffer, offset, size, timeout);
        } else {
            return ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_FAILED);
        }
    }

    /**
     * Stores name and port for later re-logins; on a failed connect commandSession is cleared and
     * CM_DCE_OPERATE_FAILED is returned.
     */
    public int login(String name, Short port) {
        synchronized (this) {
            // Fetched again on every login, so ioService always follows serviceHub's current
            // connection.
            this.ioService = this.serviceHub.getConnection();
            new StringBuilder("login ioService is null = ").append(this.ioService == null).toString();
            commandSession = ioService.createChannelWithHandler(ChannelType.IST_TCP, this);
            new StringBuilder("login commandSession is null = ").append(commandSession == null).toString();
            // Channel creation is attempted once more before giving up.
            if (commandSession == null) {
                synchronized (this) {
                    commandSession = ioService.createChannelWithHandler(ChannelType.IST_TCP, this);
                }
            }
            new StringBuilder("login commandSession is null = ").append(commandSession == null).toString();
            if (commandSession == null) {
                return ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_FAILED);
            }
            loginName = name;
            loginKey = port;
            String data = "login " + name + " " + port;
            // name is used as the host to connect to, and loginKey as its port.
            boolean result = commandSession.connectToHost(name, loginKey & 0xFFFF, 0);
            if (result == false) {
                ioService.registerChannel(commandSession);
                commandSession = null;
                return ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_FAILED);
            } else {
                return ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_SUCCESS);
            }
        }
    }

    // 通过UDP广播探测局域网内的DVS
    class BroadcastSender {
        private IChannelManager ioService;
        private IChannel session = null;

        /**
         * Each sender opens its own UDP channel, using a new handler from serviceHub's listener.
         */
        public BroadcastSender() {
            ChannelHandler handler = serviceHub.getListener().createHandler();
            ioService = serviceHub.getConnection();
            session = ioService.createChannelWithHandler(ChannelType.IST_UDP, handler);
        }

        public void close() {
            if (null != ioService)
                ioService.registerChannel(session);
        }

        /**
         * Always returns the success code, even when nothing could be sent.
         */
        public synchronized int broadcast() {
            if (session != null) {
                InetSocketAddress addr = null;
                InetAddress ip = null;
                try {
                    // If resolution fails, ip stays null and no packet is sent.
                    ip = InetAddress.getByName(SessionConfig.broadcastAddress);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                if (ip != null) {
                    // The listener is prepared before sending, ahead of any replies.
                    serviceHub.getListener().prepare();
                    addr = new InetSocketAddress(ip, 5002);
                    // 8-byte payload: two 16-bit values followed by a 32-bit value, sent to port
                    // 5002.
                    ByteBufferStream stream = new ByteBufferStream();
                    stream.reserveDefault();
                    stream.writeIntAsFixed16(0x0065);
                    stream.writeIntAsFixed16(0x0004);
                    stream.writeFixed32(4008);
                    session.isEnabled(4);
                    session.sendTo(addr, stream.getBuffer(), stream.getOffset(), stream.getPosition());
                    // After sending, the channel is set up for 4-byte reads with a 3000 wait.
                    session.canSend(3000);
                }
            }
            return ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_SUCCESS);
        }
    }

}
