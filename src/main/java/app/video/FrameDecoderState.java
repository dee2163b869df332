/*
 * Per-stream decode state: the last frame size, a frame counter, an H264 decoder and the list of
 * frames waiting to be decoded.
 */
package app.video;

import com.mivino.h264decoder.H264Decoder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 解码状态*/
public class FrameDecoderState {
	int width = 0;
	
	int height = 0;
	
	int frameCount = 0;
	
	H264Decoder decoder = new H264Decoder();
	
	List<VideoFrame> frames = new CopyOnWriteArrayList<VideoFrame>();
}
