/*
 * Starts and stops video streams for device channels through the session's main handler and
 * handles the replies. openVideo and closeVideo register or drop a listener in VideoService, and
 * they send a request only for a new stream or for the last listener. Replies of message type 4100
 * reach handle, which routes header type 1 to onConnectResponse and type 3 to onStopResponse. A
 * successful connect reply stores the ticket and address as ChannelInfo, and closeVideo needs that
 * ChannelInfo to build the stop request.
 */
package app.video;

import app.codec.ByteBufferStream;
import app.codec.WireBuffer;
import app.device.Channel;
import app.device.Channel.ChannelConfig;
import app.device.Device;
import app.net.channel.IChannel;
import app.net.transport.Status;
import client.session.ClientSession;
import client.session.ErrorCode;
import client.session.SessionConfig;
import client.session.SessionConfig.UiId;
import protocol.DefaultPduHandler;
import protocol.PduHeader;

public class VideoManager extends DefaultPduHandler
{
	public String tag = "CM_VideoManager";
	private VideoService videoService;
	private ClientSession sdk;

	/**
	 * Uses one worker; both constructors call initHelper at once because registerVideo needs a
	 * worker to assign to each new stream.
	 */
	public VideoManager(ClientSession sdk)
	{
		this.sdk = sdk;
		this.videoService = new VideoService(sdk);
		videoService.initHelper(1);
	}

	public VideoManager(ClientSession sdk, int helper)
	{
		this.sdk = sdk;
		this.videoService = new VideoService(sdk);
		videoService.initHelper(helper);
	}

	/**
	 * Drops the reply without telling any listener if the device, channel or UiId cannot be found.
	 * On success it reads the ticket, address, port, a skipped flag and two more strings, updates
	 * or creates the channel's ChannelInfo and calls attach(0) on its handler. Otherwise listeners
	 * get the raw result code.
	 */
	private Status onConnectResponse(PduHeader header, IChannel channel,
			byte[] data, int offset, int length) {
		WireBuffer stream = new WireBuffer(data, offset, length, true);

		int result = stream.readFixed32(); //open channel result
		String log = "onChannelConnectResponse result = " + result;
		ChannelConfig config = new ChannelConfig();
		config.read(stream);

		Device device = sdk.getListener()
				.findDevice(config.getDeviceId());
		if (device == null)
		{
			for (int i = offset; i < offset+length; i++)
			{
			}
			return Status.HR_SUCCESS;
		}

		Channel remoteChannel = device.findChannel(config.getChannelId());
		if (remoteChannel == null)
		{
			return Status.HR_SUCCESS;
		}

		UiId dw = uiIdOf(header.getTimestamp());
		if (dw == null)
		{
			return Status.HR_SUCCESS;
		}
		if (ErrorCode.CM_DCE_OPERATE_SUCCESS == ErrorCode.fromCode(result))
		{
			String tk = stream.readString();
			String ip = stream.readString();
			int port = stream.readShortAsInt();
			stream.readBoolean();
			String dic = stream.readString();
			String protocol = stream.readString();
			ChannelInfo dt = videoService.getDecodeInfo(remoteChannel.getGlobalId());
			if (dt != null)
			{
				dt.setAll(ip, port, tk, dic, protocol);
			}
			else
			{
				dt = new ChannelInfo(ip, port, tk, dic, protocol);
				videoService.setDecodeInfo(remoteChannel.getGlobalId(), dt);
			}

			videoService.resetBuffer(remoteChannel.getGlobalId(), 0);
		}

		videoService.notifyResponse(result, remoteChannel, dw, channel);
		return Status.HR_SUCCESS;
	}

	private Status onStopResponse(PduHeader header, IChannel channel,
			byte[] data, int offset, int length) {
		WireBuffer stream = new WireBuffer(data, offset, length, true);
		int result = stream.readFixed32();

		ChannelConfig config = new ChannelConfig();
		config.read(stream);

		String ticket = stream.readString();

		Device tdevice = sdk.getListener()
				.findDevice(config.getDeviceId());
		if (tdevice == null)
		{
			return Status.HR_SUCCESS;
		}
		Channel td = tdevice.findChannel(config.getChannelId());
		UiId dw = uiIdOf(header.getTimestamp());
		ErrorCode e = ErrorCode.fromCode(result);
		return Status.HR_SUCCESS;
	}

	/**
	 * Maps a header value to a UiId by ordinal: with three constants, 2 gives ids[2], while 3 or
	 * -1 give null.
	 */
	private static UiId uiIdOf(long value) {
		UiId[] ids = SessionConfig.UiId.values();
		if (value < 0 || value >= ids.length)
		{
			return null;
		}
		return ids[(int) value];
	}

	/**
	 * A later listener for an already registered channel joins the existing stream and gets the
	 * success code with no request sent. The request carries header type 0 with dw's ordinal, the
	 * ChannelConfig and two flags, the second being the negation of isParentHidden.
	 */
	public int openVideo(Channel channel, UiId dw, VideoListener dl) {
		if (!videoService.registerVideo(channel, dw, dl))
		{
			return ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_SUCCESS);
		}
		ByteBufferStream stream = new ByteBufferStream();
		stream.reserveDefault();
		// Four bytes are reserved ahead of the header and are left out of the length passed to
		// sendCommand.
		stream.skip(4);
		PduHeader header = new PduHeader(0, dw.ordinal());
		header.write(stream);
		ChannelConfig config = new ChannelConfig(channel);
		config.write(stream);
		stream.writeBoolean(true);
		stream.writeBoolean(!channel.isParentHidden());
		return this.sdk
				.getMainHandler()
				.sendCommand(4100, stream.getBuffer(), stream.getOffset(),
						stream.getPosition() - 4);
	}

	@Override
	public void onEvent(int t, Object obj) {
	}

	/**
	 * Message types other than 4100, and header types other than 1 and 3, return HR_UNKNOW.
	 */
	@Override
	public Status handle(IChannel channel, int type, byte[] data, int offset,
			int length) {
		// channel business PDU
		if (4100 == type)
		{
			WireBuffer stream = new WireBuffer(data, offset, length, true);
			PduHeader ph = new PduHeader();
			ph.read(stream);
			int packetType = ph.getType();
			switch (packetType)
			{
				case 1:
					return onConnectResponse(ph, channel,
							stream.getBuffer(), offset + stream.getPosition(),
							length - stream.getPosition());
				case 3:
					return onStopResponse(ph, channel, stream.getBuffer(),
							offset + stream.getPosition(), length - stream.getPosition());
			}
		}
		return Status.HR_UNKNOW;
	}

	/**
	 * The status reset runs on the caller's thread and the rest on a new thread. A stop request
	 * with header type 2, the config and the stored ticket goes out only for the last listener of
	 * a stream that has ChannelInfo. The stream's state is released after the send.
	 */
	public void closeVideo(final Channel channel, final UiId dw, final VideoListener dl) {
		if(sdk.getLiveHandler().isReady(channel.getGlobalId()))
		{
			sdk.getLiveHandler().resetStatus(channel.getGlobalId());
		}

		new Thread() {
			@Override
			public void run() {
				if (!videoService.isLastListener(channel.getGlobalId(), dl, dw))
				{
					return;
				}

				ByteBufferStream stream = new ByteBufferStream();
				stream.reserveDefault();
				stream.skip(4);

				PduHeader header = new PduHeader(2, dw.ordinal());
				header.write(stream);
				ChannelConfig config = new ChannelConfig(channel);
				config.write(stream);
				ChannelInfo dt = videoService
						.getDecodeInfo(channel.getGlobalId());
				if (dt == null)
				{
					return;
				}
				stream.writeString(dt.getTicket());

				sdk.getMainHandler().sendCommand(4100, stream.getBuffer(),
						stream.getOffset(), stream.getPosition() - 4);

				videoService.releaseThread(channel.getGlobalId());
			}
		}.start();
	}

	/**
	 * Sends device id, channel id, format ordinal and frame rate under header type 103; no stream
	 * needs to be registered.
	 */
	public int sendInfo(Channel channel, UiId dw) {
		ByteBufferStream bs = new ByteBufferStream();
		bs.reserveDefault();
		bs.skip(4);
		PduHeader header = new PduHeader(103, dw.ordinal());
		header.write(bs);
		bs.writeLength(channel.getParent().getDeviceId());
		bs.writeLength(channel.getChannelId());
		bs.writeFixed32(channel.getFormat().ordinal());
		bs.writeFixed32(channel.getFrameRate());
		return sdk
				.getMainHandler()
				.sendCommand(4100, bs.getBuffer(), bs.getOffset(),
						bs.getPosition() - 4);
	}

	public String getVideoTag(long channelId) {
		return videoService.getVideoName(channelId);
	}

	public boolean isReady(long channelId)
	{
		return videoService.isVideoReady(channelId);
	}

	public void setStatus(long channelId, String name) {
		videoService.setVideoStatus(channelId, name);
	}

	public void resetStatus(long channelId) {
		videoService.resetVideoStatus(channelId);
	}

	public void release() {
		videoService.releaseAll();
	}
}
