/*
 * Handles one video stream over a TCP channel, where each packet starts with a 2-byte type and a
 * 2-byte payload size. onSend waits for a whole packet, inflates it when the type is 65535, and
 * sends it through dispatchPacket to the heartbeat, status, chunk-assembly or video-frame handler.
 * Finished frames go to VideoService.cacheFrame. attach opens the connection, registers the
 * channel as pending with its decode worker and takes that worker's lock, which lockState and
 * unlockState use from then on. When a connection fails, tryReconnect schedules event 2, which
 * releases the connection and attaches again, until heartbeatCount goes past 2.
 */
package app.video;

import app.codec.ByteBufferStream;
import app.codec.WireBuffer;
import app.device.Channel;
import app.logging.Assertions;
import app.net.channel.IChannel;
import app.net.channel.ChannelType;
import app.net.channel.DefaultChannelHandler;
import app.net.channel.EventResult;
import app.net.transport.Status;
import client.session.ErrorCode;
import client.session.SessionConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 视频流通道句柄
 *
 */
public class VideoChannelHandler extends DefaultChannelHandler {
	
	/**
	 * 日志标识
	 */
	private String tag = "VideoChannelHandler";
	
	/**
	 * Taken from the DecodeWorker in attach. While it is null, lockState and unlockState do
	 * nothing, so the handler runs without locking until the first attach that succeeds.
	 */
	private ReentrantLock lock;
	
	/**
	 * 与服务器的连接
	 */
	private IChannel connection = null;
	
	/**
	 * 视频管理器
	 */
	private VideoService manager;
	
	/**
	 * 频道ID
	 */
	private long channelId;
	
	/**
	 * 重连计数器
	 */
	private int heartbeatCount = 0;
	
	/**
	 * 是否已收到关键帧
	 */
	private boolean videoStarted = false;
	
	/**
	 * 图像宽度
	 */
	int width = 0;
	
	/**
	 * 图像高度
	 */
	int height = 0;
	
	/**
	 * 缓存的数据帧
	 */
	private byte[] pendingData = null;
	
	/**
	 * 缓存帧的时间戳
	 */
	private long pendingTimestamp = 0;

	/**
	 * 缓存帧的数据类型
	 */
	private int pendingType = 0;
	
	/**
	 * 缓存帧的当前索引
	 */
	private int pendingSeq = 0;
	
	/**
	 * 缓存帧的数据标识
	 */
	private int pendingFlags = 0;
	
	/**
	 * 当前缓存的数据长度
	 */
	private int pendingLength = 0;
	
	/**
	 * 缓存帧的数据长度
	 */
	private long pendingSize = 0;
	
	/**
	 * 最后一帧数据的时间戳
	 */
	private long lastTimestamp;
	
	/**
	 * 构造函数，初始化成员变量
	 * @param manager 播放管理器
	 * @param channelId 频道ID
	 */
	public VideoChannelHandler(VideoService manager, long channelId) {
		this.manager = manager;
		this.channelId = channelId;
	}
	
	/**
	 * 解压数据包
	 * @param data 待解压的数据包
	 * @return 解压后的数据
	 */
	public static byte[] inflate(byte[] data) {
		
		// The scratch buffer is three times the input size. The loop inflates into it again and
		// again until the stream is finished, or until it stalls for lack of input or a
		// dictionary, so output larger than the buffer is still collected in full.
		Inflater decompresser = new Inflater();
		decompresser.reset();
		decompresser.setInput(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
		try {
			byte[] buff = new byte[data.length * 3];
			while (!decompresser.finished()) {
				int i = decompresser.inflate(buff);
				if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					break;
				}
				baos.write(buff, 0, i);
			}
			// The input array is replaced only after the loop ends normally. If an exception is
			// thrown, the original compressed bytes are returned unchanged.
			data = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		decompresser.end();
		return data;
	}
	
	/**
	 * 处理数据包
	 * @param png 通道句柄
	 * @param type 包类型
	 * @param data 包数据
	 * @param offset 偏移
	 * @param length 长度
	 */
	private Status dispatchPacket(IChannel png, int type, byte[] data, int offset, int length) {
		Status nRet = Status.HR_SUCCESS;
		// Each packet type goes to its own handler: 204 is a media chunk, 201 a heartbeat, 4 a
		// status packet and 202 a whole video frame. Any other type returns HR_UNKNOW and is
		// otherwise ignored.
		switch (type) {
		case 204: // 媒体包
			nRet = assembleChunk(png, data, offset, length);
			break;
		case 201: // 心跳包
			nRet = handleHeartbeat(png, data, offset, length);
			break;
		case 4: // 状态包
			nRet = handleStatus(png, data, offset, length);
			break;
		case 202: // 视频帧包
			nRet = handleVideoFrame(png, data, offset, length);
			break;
		default:
			nRet = Status.HR_UNKNOW;
			break;
		}
		return nRet;
	}
	
	/**
	 * 处理状态包，不做任何处理
	 * @param png 状态包
	 * @param data 数据
	 * @param offset 空间偏移
	 * @param length 数据长度
	 * @return 状态码
	 */
	private Status handleStatus(IChannel png, byte[] data, int offset, int length) {
		return Status.HR_SUCCESS;
	}
	
	/**
	 * 处理心跳包
	 * @param png 通道句柄
	 * @param data 数据缓冲区
	 * @param offset 偏移量
	 * @param length 数据长度
	 * @return 状态码
	 */
	private Status handleHeartbeat(IChannel png, byte[] data, int offset, int length) {
		Status nRet = Status.HR_SUCCESS;
		WireBuffer buffer = new WireBuffer(data, offset, length, true);
		// The heartbeat payload is a fixed32 sequence number, a digest string and a boolean. The
		// boolean is read only to move past it.
		int seq = buffer.readFixed32();
		String digest = buffer.readString();
		buffer.readBoolean();
		// Only sequence 0 gets an answer. Any other sequence is read and then dropped.
		if (seq == 0) {
			// 设置计时器，2秒后发送下一个心跳包
			png.sendMessage(SessionConfig.TaskEvent.TEVT_HEARTBIT.ordinal(), 2000, 0, false);
			png.canSend(120000);
			
			// 回应收到心跳包
			ByteBufferStream stream = new ByteBufferStream();
			stream.reserveDefault();
			stream.writeFixed32(0);
			stream.writeFixed32(seq);
			stream.writeString(digest);
			stream.writeBoolean(true);
			// Subtracting 4 keeps the 4-byte header slot out of the length. sendPacket fills that
			// slot with the command and length before sending length + 4 bytes.
			sendCommand(201, stream.getBuffer(), stream.getOffset(), stream.getPosition() - 4, 0);
			// A heartbeat that gets an answer resets the retry budget that tryReconnect checks.
			heartbeatCount = 0;
		}
		return nRet;
	}
	
	/**
	 * 处理视频帧数据
	 * @param png 通道句柄
	 * @param data 数据缓冲区
	 * @param offset 偏移量
	 * @param length 数据长度
	 * @return 状态码
	 */
	private Status handleVideoFrame(IChannel png, byte[] data, int offset, int length) {
		WireBuffer buffer = new WireBuffer(data, offset, length, true);
		int flags = 0;
		Channel.VideoFormat quality = null;
		boolean keyframe = buffer.readBoolean();
		// Until the first keyframe arrives, every non-key frame is dropped. After that, non-key
		// frames keep the width and height of the last keyframe, with flags 0 and quality null.
		if (!videoStarted && !keyframe) {
			return Status.HR_SUCCESS;
		}
		if (keyframe) {
			flags = buffer.readShortAsInt();
			width = buffer.readShortAsInt();
			height = buffer.readShortAsInt();
			if (!videoStarted) {
				videoStarted = true;
			}
			// A frame counts as QCIF only when both sides are smaller. For example, 176x144 gives
			// QCIF, while 320x240 and 352x200 both give CIF.
			if (320 > width && 240 > height) {
				quality = Channel.VideoFormat.CM_MMT_QCIF;
			} else {
				quality = Channel.VideoFormat.CM_MMT_CIF;
			}
		}
		
		// The index and timestamp are read straight from the array at fixed positions after the
		// current read position, without moving it. Those bytes therefore stay part of the frame
		// data copied below.
		int index = WireBuffer.decodeShortBoxValue(buffer.getBuffer(), buffer.getPosition() + offset + 4);
		if (index == 65535) {
			String msg = "onTaskDataResponse index = " + index;
		}
		
		long timestamp = WireBuffer.decodeVarint64(buffer.getBuffer(), buffer.getPosition() + offset + 6);
		lastTimestamp = timestamp;
		int outbufSize = WireBuffer.decodeShortBoxValue(buffer.getBuffer(), buffer.getPosition() + offset);
		int bufSize = buffer.remaining();
		byte[] outbuf = new byte[bufSize];
		// Everything from the current position to the end becomes the frame payload.
		buffer.readBytes(outbuf, 0, bufSize);
		VideoFrame frame = new VideoFrame();
		frame.keyFrame = keyframe;
		frame.timestamp = timestamp;
		frame.data = outbuf;
		frame.flags = flags;
		frame.width = width;
		frame.height = height;
		frame.index = index;
		frame.quality = quality;
		manager.cacheFrame(channelId, frame);
		try {
			// When this is reached from onSend, the state lock is held, so each frame keeps other
			// lock users waiting for at least 1 ms.
			Thread.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return Status.HR_SUCCESS;
	}
	
	/**
	 * 组包
	 * @param png 通道
	 * @param data 数据缓冲区
	 * @param offset 偏移
	 * @param length 数据长度
	 * @return 状态码
	 */
	private Status assembleChunk(IChannel png, byte[] data, int offset, int length) {
		Status nRet = Status.HR_SUCCESS;
		WireBuffer buffer = new WireBuffer(data, offset, length, true);
		// Each chunk header holds a varint timestamp, short flags, a varint total size, a short
		// type and a short sequence number. The short chunk length is read later, in each branch.
		long timestamp = buffer.readVarint64();
		int flags = buffer.readShortAsInt();
		long size = buffer.readVarint64();
		int type = buffer.readShortAsInt();
		int seq = buffer.readShortAsInt();
		if (seq == 0) {
			// Sequence 0 starts a new frame. A total size that cannot be an int index drops any
			// partial frame.
			if (size < 0 || size > Integer.MAX_VALUE) {
				pendingData = null;
				pendingLength = 0;
				return nRet;
			}
			int chunkSize = buffer.readShortAsInt();
			if (chunkSize < 0 || chunkSize > size || chunkSize > buffer.remaining()) {
				pendingData = null;
				pendingLength = 0;
				return nRet;
			}
			// The whole frame buffer is allocated up front from the declared size. Later chunks
			// fill it in order, from pendingLength onward.
			pendingData = new byte[(int) size];
			pendingSize = size;
			pendingTimestamp = timestamp;
			pendingType = type;
			pendingSeq = seq;
			pendingFlags = flags;
			buffer.readBytes(pendingData, 0, chunkSize);
			pendingLength = chunkSize;
		} else if (timestamp == pendingTimestamp && size == pendingSize && flags == pendingFlags && type == pendingType && seq == pendingSeq + 1 && pendingData != null) {
			// This branch runs only when the timestamp, size, flags and type all match the frame
			// in progress and the sequence is exactly one more than the last. Any gap or repeat
			// drops the partial frame.
			int chunkSize = buffer.readShortAsInt();
			// A chunk that would run past the declared size, or past the bytes in this packet,
			// throws away the whole partial frame.
			if (chunkSize < 0 || chunkSize > pendingData.length - pendingLength || chunkSize > buffer.remaining()) {
				pendingData = null;
				pendingLength = 0;
				return nRet;
			}
			buffer.readBytes(pendingData, pendingLength, chunkSize);
			pendingLength = pendingLength + chunkSize;
			pendingSeq += 1;
		} else {
			pendingData = null;
			pendingLength = 0;
		}
		
		// A frame is emitted once the filled length equals the declared size. For example, size
		// 3000 sent as chunks of 1400, 1400 and 200 with sequences 0, 1 and 2 is emitted after the
		// third chunk. A declared size of 0 is never emitted.
		if (pendingData != null && pendingSize == pendingLength && pendingSize != 0) {
			handleVideoFrame(null, pendingData, 0, pendingLength);
		}
		return nRet;
	}
	
	/**
	 * 发送数据包
	 * @param png 通道句柄
	 * @param maxDelay 命令类型
	 * @param data 数据
	 * @param offset 偏移
	 * @param length 长度
	 * @return 状态码
	 */
	private int sendPacket(IChannel png, int maxDelay, byte[] data, int offset, int length, long timeToLive) {
		int nRet = 0;
		WireBuffer buffer = new WireBuffer(data, offset, length, true);
		// The command id is written into the first two bytes of the wrapped buffer, and the
		// payload length, which excludes this 4-byte header, into the next two.
		WireBuffer.encodeIntAsFixed16(buffer.getBuffer(), 0, maxDelay);
		WireBuffer.encodeIntAsFixed16(buffer.getBuffer(), 2, length);
		// The channel's boolean result is turned into a session error code for success or failure.
		if (png.receiveData(data, offset, length + 4, timeToLive)) {
			nRet = ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_SUCCESS);
		} else {
			nRet = ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_FAILED);
		}
		return nRet;
	}
	
	/**
	 * 重新连接
	 * @param png 通道
	 * @param result 连接结果
	 * @return 成功返回true
	 */
	private boolean tryReconnect(IChannel png, EventResult result) {
		// heartbeatCount goes up each time event 2 fires and is reset by an answered heartbeat.
		// Starting from 0, retries are scheduled at counts 0, 1 and 2, and a further failure at 3
		// returns false so the caller can report an error.
		if (heartbeatCount <= 2) {
			png.sendMessage(2, 3000, 0, true);
			return true;
		}
		return false;
	}
	
	@Override
	public void onConnected(EventResult result, IChannel png) {
		lockState();
		try {
			// The event is reported as RECONNECT_ERROR only once the retry budget is used up.
			if (tryReconnect(png, result)) {
				return;
			}
			manager.notifyEvent(channelId, VideoEvent.RECONNECT_ERROR);
		} finally {
			unlockState();
		}
	}

	@Override
	public void onClosed(EventResult result, IChannel png) {
		super.onClosed(result, png);
	}
	
	public ChannelInfo getInfo() {
		return manager.getDecodeInfo(channelId);
	}

	@Override
	public void onCustomEvent(IChannel png, int eventId, Object args) {
		if (eventId == SessionConfig.TaskEvent.TEVT_HEARTBIT.ordinal()) {
			// 发送心跳包
			ByteBufferStream stream = new ByteBufferStream();
			stream.reserveDefault();
			stream.writeFixed32(0);
			lockState();
			try {
				// Offset 0 is passed here, and the command carries only a single fixed32 of 0.
				sendCommand(4, stream.getBuffer(), 0, stream.getPosition() - 4, 0);
			} finally {
				unlockState();
			}
			return;
		} else if (eventId == 2) {
			// 记录当前的重连次数
			heartbeatCount++;
			StreamState info;
			lockState();
			try {
				// If the stream is no longer known to the manager, the handler returns without
				// releasing the connection or attaching again.
				info = manager.findVideoInfo(channelId);
				if (info == null) {
					return;
				}
				if (info.worker != null) {
					info.worker.removePending(channelId);
				}
			} finally {
				unlockState();
			}
			// release and attach are called after the lock is let go, and in this order. attach
			// does nothing while a connection is still set, so release must clear it first.
			release();
			attach(0);
		}
		
	}

	@Override
	public void onTimer(EventResult result, IChannel png) {
		// Unlike the other callbacks, this runs without the state lock. It reports CONNECT_ERROR
		// once the retry budget is spent.
		if (!tryReconnect(png, result)) {
			manager.notifyEvent(channelId, VideoEvent.CONNECT_ERROR);
		}
	}

	@Override
	public void onIdle(EventResult result, final IChannel png) {
		lockState();
		try {
			if (result == EventResult.SUCCESS) {
				ChannelInfo info = getInfo();
				if (info == null) {
					return;
				}
				ByteBufferStream stream = new ByteBufferStream();
				stream.reserveDefault();
				stream.writeFixed32(0);
				// Command 200 carries the ticket from the manager's ChannelInfo. If no info is
				// found, nothing is sent.
				stream.writeString(info.getTicket());
				stream.writeBoolean(true);
				sendCommand(200, stream.getBuffer(), stream.getOffset(), stream.getPosition() - 4, 0);
				// Sets the channel to wait for the next 4-byte packet header.
				png.isEnabled(4);
			} else {
				System.out.print(tag + "video handler onConnect failed \n");
				// 先进行掉线重连，重连失败再通知给客户端
				if (tryReconnect(png, result)) {
					return;
				}
				manager.notifyEvent(channelId, VideoEvent.CONNECT_ERROR);
			}
		} finally {
			unlockState();
		}
	}

	@Override
	public int onSend(EventResult result, IChannel png, byte[] data, int offset, int length) {
		int nRet = 0;
		lockState();
		try {
			// The first two bytes of the data are the packet type and the next two the payload
			// size, and a whole packet is size + 4 bytes.
			Assertions.assertTrue(png.getType() == ChannelType.IST_TCP);
			int type = WireBuffer.decodeShortBoxValue(data, offset);
			int size = WireBuffer.decodeShortBoxValue(data, offset + 2);
			// While fewer than size + 4 bytes are present, the method returns 0. Otherwise it
			// handles the packet and returns size + 4.
			if (length < size + 4) {
				// 等待剩余数据包到达
				png.isEnabled(size + 4);
				return 0;
			} else {
				// 压缩数据，先解压再处理数据包
				if (type == 65535) {
					// A compressed packet has 10 bytes after the header that are skipped. The
					// remaining size - 10 bytes are inflated once into a buffer three times the
					// size, so for size 110, 100 bytes are inflated into 330.
					Inflater decompresser = new Inflater();
					decompresser.setInput(data, offset + 4 + 10, size - 10);
					byte[] outbuf = new byte[size * 3];
					try {
						decompresser.inflate(outbuf);
					} catch (DataFormatException e) {
						e.printStackTrace();
						decompresser.end();
						png.isEnabled(4);
						return size + 4;
					}
					// The inflated bytes start with their own 4-byte type and size header, so
					// dispatch starts at offset 4.
					type = WireBuffer.decodeShortBoxValue(outbuf, 0);
					int payloadSize = WireBuffer.decodeShortBoxValue(outbuf, 2);
					dispatchPacket(png, type, outbuf, 4, payloadSize);
					decompresser.end();
				} else {
					dispatchPacket(png, type, data, offset + 4, size);
				}
				// 再次等待数据包数据
				png.isEnabled(4);
			}
			// Also reached after a compressed packet, whatever the inner packet's size was.
			nRet = size + 4;
		} finally {
			unlockState();
		}
		return nRet;
	}
	
	/**
	 * 发送命令包
	 * @param commandId 命令类型
	 * @param data 数据缓冲区
	 * @param offset 偏移
	 * @param length 数据包长度
	 * @param timeToLive 生存时间
	 * @return 状态码
	 */
	public int sendCommand(int commandId, byte[] data, int offset, int length, long timeToLive) {
		// With no open connection, this fails without sending anything.
		if (connection != null) {
			return sendPacket(connection, commandId, data, offset, length, timeToLive);
		}
		return ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_FAILED);
	}
	
	/**
	 * 挂载解码线程
	 */
	public void attach(int delay) {
		// attach needs a decode thread for this channel, and it does nothing while a connection is
		// already open.
		if (manager.getDecodeThread(channelId) == null) {
			return;
		}
		if (connection != null) {
			return;
		}
		connection = manager.openConnection(this);
		if (connection != null) {
			DecodeWorker decodeWorker = manager.getDecodeThread(channelId);
			// Every later lockState and unlockState call uses this worker-owned lock, so this
			// handler and the decode worker share one mutex.
			lock = decodeWorker.lock;
			ChannelInfo info = getInfo();
			if (info == null) {
				release();
				return;
			}
			lock.lock();
			try {
				decodeWorker.addPending(channelId);
				// The channel is registered as pending and the worker is woken under the worker's
				// lock, before the connection to the host is started.
				decodeWorker.hasWork.signalAll();
			} finally {
				lock.unlock();
			}
			// The host and port come from the manager's ChannelInfo, and the connection starts
			// after the given delay.
			connection.connectToHost(info.getHost(), info.getPort(), delay);
		}
	}
	
	/**
	 * 注销回调函数
	 */
	public void release() {
		new RuntimeException();
		lockState();
		try {
			// Under the lock, the connection is handed back to the manager and the field is
			// cleared, so the next attach can open a new one.
			if (connection != null) {
				manager.sendPacket(connection);
				connection = null;
			}
		} finally {
			unlockState();
		}
	}
	
	private void unlockState() {
		// Both helpers do nothing before attach has set the lock.
		if (null != lock) {
			lock.unlock();
		}
	}
	
	private void lockState() {
		if (null != lock) {
			lock.lock();
		}
	}
}
