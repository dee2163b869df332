/*
 * Models one video channel of a Device, with its format, stream type and frame rate. ChannelConfig
 * persists a reduced record of device id, channel id, flags and stream type. The path is fixed at
 * construction from the device's path. getGlobalId merges the device and channel ids, and the
 * quality code packs the stream type and format into two bits.
 */
package app.device;

import app.codec.Persistable;
import app.codec.WireBuffer;
import app.tree.TreeNode;

import java.util.ArrayList;

public class Channel implements Comparable<Channel>, Node<Device, Object> {
	private long channelId = 0;
	private int frameRate = 4;
	private VideoFormat format = VideoFormat.CM_MMT_QCIF;
	/**
	 * The default stream type is the CST_VICE ordinal, 1.
	 */
	private short streamType = (short)StreamType.CST_VICE.ordinal();
	private String path;
	private String name;
	private Device device;
	private TreeNode node = null;
	
	public Channel(Device device, long id, String name) {
		this.device = device;
		this.channelId = id;
		this.name = name;
		// The path is computed only here, so a later setName or setDevice leaves it showing the
		// construction-time name and device.
		buildPath();
	}
	
	private void buildPath() {
		if (this.getParent() == null)
			this.path = name;
		else
			this.path = this.getParent().getPath() + "/" + this.name;
	}
	

	@Override
	public String getPath() {
		return this.path;
	}

	@Override
	public NodeType getNodeType() {
		return NodeType.CHANNEL;
	}

	@Override
	public String getLabel() {
		// For example, channel id 3 gives "3_channel".
		return String.format("%d_channel", this.getChannelId());
	}

	@Override
	public TreeNode getNode() {
		return this.node;
	}
	
	/**
	 * Compares the merged device/channel id, so equal channel ids on different devices differ as
	 * long as the channel ids fit in 16 bits.
	 */
	public boolean isSameAs(Channel other) {
		return this.getGlobalId() == other.getGlobalId();
	}

	public VideoFormat getFormat() {
		return format;
	}

	// Bit 1: set when the stream type is 0; bit 0: video format ordinal.
	public int getQualityCode() {
		int contex = streamType == 0 ? 1 << 1 : 0;
		int quality = format.ordinal();
		return contex | quality;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public long getChannelId() {
		return channelId;
	}

	// Channel id in the low bits, device id shifted above it.
	public long getGlobalId() {
		// Example: device 2 and channel 5 give 5 | 0x20000 = 131077. A channel id of 65536 or more
		// overlaps the device bits.
		return channelId | (device.getDeviceId() << 16);
	}

	public short getStreamType() {
		return this.streamType;
	}

	@Override
	public Device getParent() {
		return device;
	}

	public boolean isParentHidden() {
		return device.isHidden();
	}

	public void setFormat(VideoFormat format) {
		this.format = format;
	}

	public void setQualityCode(int code) {
		// Reverses getQualityCode: any code with a bit above bit 0 set, such as 2 or 3, selects
		// stream type 0, and 0 or 1 selects 1. Bit 0 then picks the format; with two formats, one
		// branch always matches.
		streamType = (short) ((code >> 1) > 0 ? 0 : 1);
		if ((code & 1) == VideoFormat.CM_MMT_QCIF.ordinal())
			this.format = VideoFormat.CM_MMT_QCIF;
		else if ((code & 1) == VideoFormat.CM_MMT_CIF.ordinal())
			this.format = VideoFormat.CM_MMT_CIF;
	}

	public void setFrameRate(int rate) {
		this.frameRate = rate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	@Override
	public String toString() {
		return name;
	}

	public void setStreamType(short type) {
		this.streamType = type;
	}

	public static class ChannelConfig implements Persistable {
		private long deviceId = 0;
		private long channelId = 0;
		private short flags = 0;
		private short streamType = (short) StreamType.CST_VICE.ordinal();

		/**
		 * Sets streamType to 0, which replaces the CST_VICE value from the field initializer.
		 */
		public ChannelConfig() {
			deviceId = 0;
			channelId = 0;
			flags = 0;
			streamType = 0;
		}

		/**
		 * The channel must have a non-null device, because its id is read here.
		 */
		public ChannelConfig(Channel channel) {
			deviceId = channel.getParent().getDeviceId();
			channelId = channel.getChannelId();
			flags = 0;
			streamType = channel.getStreamType();
		}

		public long getDeviceId() {
			return deviceId;
		}

		public long getChannelId() {
			return channelId;
		}

		@Override
		public void read(WireBuffer wire) {
			deviceId = wire.readVarint64();
			channelId = wire.readVarint64();
			flags = wire.readFixed16();
			streamType = wire.readFixed16();
		}

		@Override
		public void write(WireBuffer wire) {
			wire.writeLength(deviceId);
			wire.writeLength(channelId);
			wire.writeFixed16(flags);
			wire.writeFixed16(streamType);
		}

		public short getStreamType() {
			return streamType;
		}

		public short getFlags() {
			return flags;
		}

		public void setDeviceId(long deviceId) {
			this.deviceId = deviceId;
		}

		public void setChannelId(long channelId) {
			this.channelId = channelId;
		}

		public void setStreamType(short streamType) {
			this.streamType = streamType;
		}

		public void setFlags(short flags) {
			this.flags = flags;
		}
	}

	public static enum VideoFormat {
		CM_MMT_QCIF, CM_MMT_CIF
	}

	public static enum StreamType {
		CST_MAIN, CST_VICE
	}

	@Override
	public int compareTo(Channel another) {
		return 0;
	}


	@Override
	public ArrayList<Object> getChildren() {
		return null;
	}
}
