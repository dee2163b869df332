/*
 * Holds per-stream decoding state: the frame size last seen, a frame counter, an H264 decoder and
 * a list of frames waiting to be decoded.
 */
package app.video;

import com.mivino.h264decoder.H264Decoder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FrameDecoderCache  {
	
	/** 视频宽度*/
	int width = 0;
	
	/** 视频高度*/
	int height = 0;
	
	/** 帧计数器*/
	int frameCount = 0;
	
	/** 解码器*/
	H264Decoder decoder = new H264Decoder();
	
	/** 待解码帧列表*/
	List<VideoFrame> frames = new CopyOnWriteArrayList<VideoFrame>();
}
