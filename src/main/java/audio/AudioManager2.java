/*
 * Runs the listen flow for a channel's audio. startListen sends a request through the main
 * session. A reply routed through handle with header type 6 supplies a server and a channel id,
 * and a separate TCP channel is then opened to that server. When onIdle reports success, command
 * 209 carrying the channel id is sent; a 210 reply with result 0 starts heartbeats and the
 * AudioPlayer, and 211 packets carry audio that is fed to the player. onSend splits the incoming
 * stream by a 4-byte command and length header and inflates packets marked 0xffff. listenInfo,
 * listening and currentSession are shared across these callbacks, and changes to listenInfo are
 * made under lock.
 */
package audio;

import app.codec.ByteBufferStream;
import app.codec.WireBuffer;
import app.device.Channel;
import app.net.channel.IChannel;
import app.net.channel.ChannelHandler;
import app.net.channel.IChannelManager;
import app.net.channel.ChannelType;
import app.net.channel.EventResult;
import app.net.transport.Status;
import client.session.ClientSession;
import client.session.ErrorCode;
import client.session.SessionConfig;
import protocol.PduHandler;
import protocol.PduHeader;

import java.net.SocketAddress;
import java.util.Timer;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class AudioManager2 implements PduHandler, ChannelHandler {

	/**
	 * Main client session; it supplies the handler used for requests sent through getMainHandler
	 * and the connection manager that creates audio channels.
	 */
	private final ClientSession transport;
    private final AudioPlayer audioPlayer ;

    /**
     * Set on every createSession call; detachSession depends on it, so a channel must be created
     * before any detach.
     */
    private IChannelManager session;

    private ChannelInfo listenInfo = null; // 记录要播放的通道信息
    
    private Timer timer = null;
    /**
     * Channel to the audio server; while it is null, sendToServer fails with
     * CM_DCE_OPERATE_FAILED.
     */
    private IChannel currentSession = null;
    /**
     * Incremented by each reconnect that is attempted and reset to 0 when a listen reply is
     * accepted and after a successful 210 reply.
     */
    private int retryCount = 0; // 尝试连接后台的次数 超过3次就放弃

	private String m_logTag="CM_AudioManager";

	/**
	 * Set when a listen reply is accepted and cleared by stopListen; isListening combines it with
	 * a channel match.
	 */
	private boolean listening = false;
    private byte lock[] = new byte[0]; // 同步锁

    
    public AudioManager2(ClientSession session) {
    	this.transport = session;
    	this.audioPlayer = new AudioPlayer();
    }

    /**
     * Parses the reply body in this order: a 32-bit command that must be 0, the channel id string,
     * a channel config, a server string, a 16-bit stream count and a flag. The reply is rejected
     * unless the pending listenInfo refers to the same channel id as the config.
     */
    private Status handleListenRequest(PduHeader header, IChannel channel, byte[] data, int offset, int length){
    	 WireBuffer bodybuffer = new WireBuffer(data, offset, length, true);

        int command = bodybuffer.readFixed32();
        if (command != 0) {
            return Status.HR_ERROR;
        }

        String channelId = bodybuffer.readString();

        Channel.ChannelConfig channel_cfg = new Channel.ChannelConfig();
        channel_cfg.read(bodybuffer);


        String server = bodybuffer.readString();
        int streamCount = bodybuffer.readShortAsInt();
        boolean forwardVideo = bodybuffer.readBoolean();

        synchronized(lock)
        {
            if (listenInfo == null || listenInfo.channel == null || (listenInfo.channel.getChannelId() != channel_cfg.getChannelId()))
            {
                String m_tag1 = ("channel id error channelid = "
                        + (listenInfo == null || listenInfo.channel == null ? null : listenInfo.channel.getChannelId())
                        + " channelID'id = "+ channel_cfg.getChannelId() );
                return Status.HR_ERROR;
            }

            // Keeps the server and stream count in listenInfo so that reconnect can reopen the
            // same connection later.
            listenInfo.channelId = channelId;
            listenInfo.channelName = server;
            listenInfo.channelType = streamCount;
            listenInfo.listening = forwardVideo;
            listening = true;
            retryCount = 0;

        }

        // 链接真实后台地址
        if (currentSession != null){
            detachSession(currentSession);
        }

        currentSession = createSession(this);
        // The server is the host and the stream count the second argument; reconnect reuses the
        // same pair.
        currentSession.connectToHost(server, streamCount, 0);

        return Status.HR_SUCCESS;
    }

    /**
     * The leading flag, payload type and ssrc are read only to advance the buffer; everything
     * after the duration field goes to the player as ADPCM data, together with timestamp and
     * duration.
     */
    private Status handleAudioData(IChannel channel, byte[] data, int offset, int length)
    {
    	WireBuffer bodybuffer = new WireBuffer(data, offset, length, true);
    	boolean with_rtp_header = bodybuffer.readBoolean();
    	int payload_type = bodybuffer.readShortAsInt();
    	long ssrc = bodybuffer.readVarint64();
    	long timestamp = bodybuffer.readVarint64();
    	short duration = bodybuffer.readShortValue();

        int len = bodybuffer.remaining();
        // Copies the payload into its own array, which is why decodeAndEnqueue gets offset 0.
        byte[] pcm = new byte[len];
        bodybuffer.readBytes(pcm, 0, len);

        audioPlayer.decodeAndEnqueue(pcm, 0, len, 0, timestamp, duration);
    	return Status.HR_SUCCESS;
    }
    

    /**
     * On result 0, posts the TEVT_HEARTBIT event (onCustomEvent answers it by sending command 4),
     * echoes the result and key back as command 210, resets retryCount and starts the player. Any
     * other result is only logged, and HR_SUCCESS is returned either way.
     */
    private Status handleListenTaskResp(IChannel channel, byte[] data, int offset, int length){
    	 WireBuffer bodybuffer = new WireBuffer(data, offset, length, true);

        int result = bodybuffer.readFixed32();
        String key = bodybuffer.readString();

        String msg = ("HandleDvsNewListenTaskResp result = " + result);

        if (result == 0)
        {
            channel.sendMessage(SessionConfig.TaskEvent.TEVT_HEARTBIT.ordinal(), 2000, 0, false);//开启心跳
            channel.canSend(120000);

            ByteBufferStream playbuff = new ByteBufferStream();
            playbuff.reserveDefault();
            playbuff.writeFixed32(0);
            playbuff.writeFixed32(result);
            playbuff.writeString(key);

            // The leading writeFixed32(0) reserves the 4 header bytes that sendPacket overwrites
            // with type and length, so the length passed is the position minus those 4 bytes.
            this.sendToServer(210, playbuff.getBuffer(), playbuff.getOffset(), playbuff.getPosition() - 4, 0);
           retryCount = 0;

            audioPlayer.start2();

        } else 
        {
            System.out.print(m_logTag+"HandleDvsNewListenTaskResp failed"+ "\n");
        }
        return Status.HR_SUCCESS;
    }

    /**
     * Builds a type 7 header whose timestamp slot carries the UI id ordinal, followed by the
     * channel config and the channel id, and sends it through the main handler. skip(4) leaves
     * room for a 4-byte prefix that is excluded from the length passed.
     */
    private void notifyChannelState(ChannelInfo info, SessionConfig.UiId state){
        if (info == null)
            return;

        ByteBufferStream stream = new ByteBufferStream();
        stream.reserveDefault();
        stream.skip(4);

        PduHeader res_header = new PduHeader(7, state.ordinal());
        res_header.write(stream);

        Channel.ChannelConfig channel_cfg =
                new Channel.ChannelConfig(info.channel);
        channel_cfg.write(stream);
        stream.writeString(info.channelId);

        transport.getMainHandler().sendCommand(PduHeader.TYPE_VERSION_RESPONSE, stream.getBuffer(), stream.getOffset(), stream.getPosition() - 4);

    }

    /**
     * Called from onSend with data already positioned past the 4-byte header. Commands other than
     * 4, 210 and 211 yield HR_UNKNOW.
     */
    private Status handlePdu(IChannel channel, int cmd, byte[] data, int offset, int length) {

        String msg = "handlePdu cmd = "+ cmd;
        int cmd_id = cmd;
        switch (cmd_id)
        {
            case 4:
            {
            	return handleHeartbeat(channel, data, offset, length);
            }
            case 210:
            {
            	return handleListenTaskResp(channel, data, offset, length);
            }
            case 211:
            {
            	return handleAudioData(channel, data, offset, length);
            }
            default:{
                return Status.HR_UNKNOW;
            }
        }
    }

    private Status handleHeartbeat (IChannel channel, byte[] data, int offset, int length) {
        return Status.HR_SUCCESS;
    }

    /**
     * While retryCount is 2 or less, posts event 2 with argument 3000 and returns true;
     * onCustomEvent turns event 2 into reconnect, which increments retryCount. Counts 0, 1 and 2
     * pass, so the failure seen at count 3 gives up.
     */
    private boolean shouldRetry(IChannel connect,EventResult eventResult)
    {
        int TRY_TIMES = 2; // 最多可以尝试3次
        if (retryCount <= TRY_TIMES)
        {
            //提交计时器延时处理 
            connect.sendMessage(2, 3000, 0, true);
            return true;
        }
        return false;
    }

    /**
     * Callers reserve the first four bytes of data: the type goes at array index 0 and the length
     * at index 2, then length+4 bytes starting at offset go to receiveData, whose boolean result
     * maps to a success or failure ErrorCode.
     */
    private int sendPacket(IChannel channel, int type, byte [] data ,int offset, int length, long ts){

        WireBuffer bodyBuffer = new WireBuffer(data, offset,  length, true);
        // 将消息类型和消息长度编码到包头
        WireBuffer.encodeIntAsFixed16(bodyBuffer.getBuffer(),0,type);
        WireBuffer.encodeIntAsFixed16(bodyBuffer.getBuffer(),2,length);

        if (channel.receiveData(data, offset, length+ 4, ts)) {
            return ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_SUCCESS);
        } else {
            return ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_FAILED);
        }


    }
    //账号点播通知
    public Status startListen(Channel channel, SessionConfig.UiId uiId, AudioListener listener){
        // Rejects a repeat request for the channel already held. Otherwise it tears down any
        // previous listen (stops the player, notifies, detaches), records a fresh listenInfo, and
        // sends a type 5 header with the channel config and the negation of isParentHidden through
        // the main handler. The outcome arrives later through handle.
        if (channel == null) {
            return Status.HR_ERROR;
        }

        synchronized (lock) {
            if (listenInfo != null) {
                // 同一个通道放弃点播
                if (listenInfo.channel != null && (listenInfo.channel.getGlobalId() == channel.getGlobalId()))
                    return Status.HR_ERROR;

                // 1. 停止播放
                audioPlayer.stop();
                // 2. 通知后台停止原通道的点播
                notifyChannelState(listenInfo, uiId);
                // 3. 将点播信息置空
                listening = false;
                listenInfo = null;
                // 4. 断开原连接
                if (currentSession != null) {
                    detachSession(currentSession);
                }
            }
            // Only the channel, UI id and listener are known at this point; handleListenRequest
            // fills in channelId, channelName and channelType when the reply comes.
            listenInfo = new ChannelInfo();
            listenInfo.listening = false;
            listenInfo.uiId = uiId;
            listenInfo.channel = channel;
            listenInfo.header = listener;
        }
        ByteBufferStream httpbuffer = new ByteBufferStream();
        httpbuffer.reserveDefault();
        httpbuffer.skip(4);

        // 向后台申请点播
        PduHeader header = new PduHeader(5, uiId.ordinal());
        header.write(httpbuffer);
        Channel.ChannelConfig channelConfig = new Channel.ChannelConfig(channel);
        channelConfig.write(httpbuffer);
        httpbuffer.writeBoolean(!channel.isParentHidden());

        transport.getMainHandler().sendCommand(PduHeader.TYPE_VERSION_RESPONSE, httpbuffer.getBuffer(), httpbuffer.getOffset(), httpbuffer.getPosition() - 4);

        return Status.HR_SUCCESS;
    }

    public Status stopListen(Channel channel, SessionConfig.UiId uiId){
        // Succeeds only for the channel recorded in listenInfo, matched by global id. Every
        // teardown step, including the detach, runs under lock.
        if (channel == null)
            return Status.HR_ERROR;

        synchronized (lock) {
            // 没在点播自然是返回 error
            if (listenInfo == null || listenInfo.channel == null || (listenInfo.channel.getGlobalId() != channel.getGlobalId())) {
                return Status.HR_ERROR;
            }

            audioPlayer.stop();
            // 2. 通知后台停止点播
            notifyChannelState(listenInfo, uiId);
            // 3. 将点播信息置空
            listening = false;
            listenInfo = null;
            // 4. 断开原连接
            if (currentSession != null) {
                detachSession(currentSession);
            }

            return Status.HR_SUCCESS;
        }
    }

	@Override
	public void onAccepted(EventResult eventResult, IChannel channel, IChannel accepted) {
		
	}

	@Override
	public void onConnected(EventResult eventResult, IChannel channel) {
		// Every onConnected callback goes through shouldRetry, which schedules a reconnect while
		// retries remain; after that the current listen is stopped.
		if (!shouldRetry(channel,eventResult))
        {
            // 过了重连的次数
            ChannelInfo temp = listenInfo;
            stopListen(temp.channel, listenInfo.uiId);
        }
	}

	@Override
	public Status handle(IChannel channel, int cmd, byte[] data, int offset, int length) {
		// Only TYPE_VERSION_RESPONSE messages from the main session are accepted. The PduHeader is
		// decoded first, and its type selects the listen reply (6) or the stop request (8).
		if (PduHeader.TYPE_VERSION_RESPONSE == cmd) {
			WireBuffer buffer = new WireBuffer(data, offset, length, true);
			PduHeader header = new PduHeader();
			header.read(buffer);
			int type = header.getType();
			if (type == 6) {
				return handleListenRequest(header, channel, buffer.getBuffer(), buffer.getPosition() + offset, length - buffer.getPosition());
			}
			if (type == 8) {
				return handleStopRequest(header, channel, buffer.getBuffer(), buffer.getPosition() + offset, length - buffer.getPosition());
			}
		}
		return Status.HR_UNKNOW;
	}

	@Override
	public void onClosed(EventResult eventResult, IChannel channel) {
	}

	@Override
	public void onEvent(int eventId, Object eventData) {
		
	}

	@Override
	public void onCustomEvent(IChannel channel, int event, Object eventData) {
		// Event 2 is posted by shouldRetry; the heartbeat event is posted after a successful 210
		// reply and sends command 4 through sendToServer.
		if(event == 2)
        {
            // 重新链接
            reconnect();
        }
        else if (event == SessionConfig.TaskEvent.TEVT_HEARTBIT.ordinal())
        { 
            // sendHeartBit
            ByteBufferStream buffer = new ByteBufferStream ();
            buffer.reserveDefault();
            buffer.writeFixed32(0);
            sendToServer(4, buffer.getBuffer(), 0, buffer.getPosition() - 4, 0);
        }
		
	}

	@Override
	public void onIdle(EventResult eventResult, IChannel channel) {
		String error = ("onConnect error = " + eventResult);
        // On SUCCESS, sends command 209 with the stored channel id. On any other result, retries
        // through shouldRetry and stops the listen once retries run out.
        if (eventResult == EventResult.SUCCESS)
        {
            synchronized (lock)
            {
                if (listenInfo == null)
                {
                    System.out.print(m_logTag+"onConnect connectInfo==null \n");
                    return;
                }
                ByteBufferStream deliver = new ByteBufferStream();
                deliver.reserveDefault();
                deliver.writeFixed32(0);
                deliver.writeString(listenInfo.channelId);
                sendToServer(209, deliver.getBuffer(), deliver.getOffset(), deliver.getPosition() - 4, 0);
                channel.isEnabled(4); // 解析服务器发来的指令
            }
        } else {
        	 System.out.print(m_logTag+"audio session onConnect failed \n");
            if (!shouldRetry(channel,eventResult))// 超过重连的次数 不连接
            {
                ChannelInfo temp = listenInfo;
                if (temp != null)
                    stopListen(temp.channel, temp.uiId);
            }
        }
	}

	@Override
	public void onReady(EventResult eventResult, IChannel channel) {
	}

    @Override
    public int onSend(
            EventResult eventResult,
            IChannel channel,
            byte[] data,
            int offset,
            int length){

    	// Reads one packet from the start of data: a 16-bit command, a 16-bit body length, then
    	// the body. It returns the bytes consumed, or 0 when the packet is still incomplete. For
    	// example, a length field of 20 needs 24 bytes; with only 10 buffered, isEnabled(24) is
    	// called and 0 is returned.
    	int cmd_id = WireBuffer.decodeShortBoxValue(data,offset);
        int protocol_length = WireBuffer.decodeShortBoxValue(data,offset+2);

        if (length < protocol_length + 4)
        {
            // 数据不完整，等待整包
            channel.isEnabled(protocol_length + 4);
            return 0;
        }

        // Command 0xffff marks a compressed packet: the 10 bytes after the header are skipped, the
        // rest is inflated into a buffer three times the compressed size, and the inflated data
        // must itself begin with a command and length header.
        if (cmd_id == 0xffff) {
            if (protocol_length < 10) {
                channel.isEnabled(4); // 解析服务器发来的指令
                return protocol_length + 4;
            }
            Inflater decompress = new Inflater();
            decompress.setInput(data,offset+4+10,protocol_length - 10);
            //为内容最大的接收建内存 3倍原始长度
            byte[] decompressed = new byte[protocol_length*3];
            int decompressedLength;
            try {
                decompressedLength = decompress.inflate(decompressed);
            } catch (DataFormatException e) {
                e.printStackTrace();
                decompress.end();
                channel.isEnabled(4); // 解析服务器发来的指令
                return protocol_length + 4;
            }

            // Inflated data too short for a header, or whose body length runs past the inflated
            // bytes, is consumed and dropped without dispatch.
            if (decompressedLength < 4) {
                decompress.end();
                channel.isEnabled(4); // 解析服务器发来的指令
                return protocol_length+ 4;
            }
            cmd_id = WireBuffer.decodeShortBoxValue(decompressed,0);
            int body_length = WireBuffer.decodeShortBoxValue(decompressed,2);
            if (body_length < 0 || body_length > decompressedLength - 4) {
                decompress.end();
                channel.isEnabled(4); // 解析服务器发来的指令
                return protocol_length+ 4;
            }
            this.handlePdu(channel,cmd_id,decompressed,4,body_length);

            // end releases the Inflater's native resources; every exit after the Inflater is
            // created calls it.
            decompress.end();

            channel.isEnabled(4); // 解析服务器发来的指令
            return protocol_length+ 4;
        }
        this.handlePdu(channel,cmd_id,data,offset+ 4,protocol_length);

        channel.isEnabled(4); // 解析服务器发来的指令

        return protocol_length+ 4;
    }

    @Override
    public int onReceiveData(EventResult eventResult, IChannel channel, int length, byte[] data, int offset){
        return 0;
    }

	@Override
	public void onReceiveFrom(EventResult eventResult, IChannel socket, byte[] data, int offset, SocketAddress address) {
		
	}

	@Override
	public void onTimer(EventResult eventResult, IChannel channel) {
		 
	}

    /**
     * Refreshes session from transport on every call and creates a TCP channel served by the given
     * handler.
     */
    public IChannel createSession(ChannelHandler handler) {
        session = transport.getConnection();
        return session.createChannelWithHandler(ChannelType.IST_TCP, handler);
    }

    /**
     * Hands the channel to the connection manager through registerChannel; session must already be
     * set by createSession.
     */
    public void detachSession(IChannel channel){
        session.registerChannel(channel);
    }

    /**
     * True only when listening is set and the given channel has the same global id as the one in
     * listenInfo; a null channel or an empty listenInfo yields false.
     */
    public boolean isListening(Channel channel){
        boolean result = false;
        if(listenInfo != null && listenInfo.channel != null && channel != null)
        {
            boolean sameChannel = listenInfo.channel.getGlobalId() == channel.getGlobalId();
            String m_tag = (  "m_pListenRealTimeData.channel.getKey() = " + listenInfo.channel.getGlobalId()
                                + " channel.getKey() = " + channel.getGlobalId() );
            // 同一个通道正在听
            result = listening && sameChannel;
        }

        String m_tag = "result = " + result + " isListenning = " + listening;
        return result;
    }
    public void reconnect(){

        synchronized (lock)
        {
            // Only handleListenRequest fills channelName and channelId, so no reconnect happens
            // before a listen reply has been accepted, and in that case retryCount is not
            // incremented.
            if (listenInfo == null || listenInfo.channelName == null || listenInfo.channelId == null)
                return;
            if (currentSession != null) {
                detachSession(currentSession);
            }

            currentSession = createSession(this);

            currentSession.connectToHost(listenInfo.channelName, listenInfo.channelType, 0);
        }
        retryCount++;
    }
    /**
     * Returns an ErrorCode value, not a Status.
     */
    public int sendToServer(int type, byte [] data, int offset, int length, long ts) {
        if (currentSession != null){
            return sendPacket(currentSession, type, data, offset, length, ts);
        } else {
            return ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_FAILED);
        }
    }

    private Status handleStopRequest(PduHeader header, IChannel channel, byte[] data, int offset, int length)
    {
        return null;
    }
}
