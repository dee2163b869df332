/*
 * A plain holder for one decoded-stream frame: its payload, timing, size, flags, index and
 * quality.
 */
package app.video;

import app.device.Channel;

/**
 * 视频帧数据
 *
 */
public class VideoFrame {
	public int index = 0;
	public boolean keyFrame = false;
	public long timestamp =  0;
	public int width = 0;
	public int height = 0;
	public int flags = 0;
	public byte[] data = null;
	public Channel.VideoFormat quality = null;
}
