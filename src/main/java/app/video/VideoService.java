/*
 * Keeps one StreamState per global channel id in a map and ties each one to a WorkerManager
 * worker, a VideoChannelHandler and a listener list. registerVideo creates the state on first use,
 * and later calls add listeners. isLastListener and removeListener undo this, and releaseThread or
 * releaseAll tear the state down. The notify methods fan results, errors, events and frames out to
 * every listener, and cacheFrame feeds frames into the decoder state and the queue of copies. Map
 * inserts and listener removals run under the stream's worker lock, and the ready flag and tag are
 * guarded by the state's headerBytes monitor.
 */
package app.video;

import app.device.Channel;
import app.net.channel.IChannel;
import app.net.channel.ChannelHandler;
import app.net.channel.IChannelManager;
import app.net.channel.ChannelType;
import client.session.ClientSession;
import client.session.ErrorCode;
import client.session.SessionConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;

public class VideoService {
	private ClientSession sdk;
	private IChannelManager channelManager;
	private String tag = "CM_VideoService";
	private final HashMap<Long, StreamState> videoInfos = new HashMap<Long, StreamState>();
	private WorkerManager helper;

	public VideoService(ClientSession sdk) {
		this.sdk = sdk;
	}

	/**
	 * Ignores unknown channels and skips listeners already present, so a listener registered twice
	 * gets each callback only once.
	 */
	public synchronized void addListener(long channelId, VideoListener l) {
		if (videoInfos.get(Long.valueOf(channelId)) == null) {
			return;
		}
		StreamState info = videoInfos.get(channelId);
		// 排重
		if (!info.tracks.contains(l)) {
			info.tracks.add(l);
		}
	}


	/**
	 * Removal runs under the stream's worker lock when there is a worker; registerVideo and
	 * removeListener take the same lock.
	 */
	public void releaseThread(long channelId) {
		StreamState info = videoInfos.get(channelId);
		if (info == null) {
			return;
		}

		DecodeWorker thread = info.worker;
		if (thread != null) {
			Lock lock = thread.lock;
			lock.lock();
			try {
				removeVideo(info);
			} finally {
				lock.unlock();
			}
		}
		else {
			removeVideo(info);
		}

		info.worker = null;
	}

	public void resetBuffer(long channelId, long msg) {
		StreamState dtf = videoInfos.get(channelId);
		if (dtf == null) {
			return;
		}
		dtf.source.attach(0);
	}

	public IChannel openConnection(ChannelHandler dcp) {
		channelManager = sdk.getConnection();
		return channelManager.createChannelWithHandler(ChannelType.IST_TCP, dcp);
	}

	/**
	 * Acts only while the stream's id is still in the map, so a second call for the same state
	 * just prints a message. It also drops work pending on the worker and releases the handler.
	 */
	public void removeVideo(StreamState dtf) {
		if (videoInfos.containsKey(dtf.streamId)) {
			videoInfos.remove(dtf.streamId);
			dtf.tracks.clear();
			DecodeWorker thread = dtf.worker;
			if(thread != null)
				thread.removePending(dtf.streamId);
			VideoChannelHandler dataProcesser = dtf.source;
			if (dataProcesser != null) {
				dataProcesser.release();
				dtf.source = null;
			}
			dtf.sync = null;
			dtf.recorder = null;
			dtf.channel = null;
			dtf.decodedQueue.clear();
		} else {
			System.out.print("videoInfos does nor contains key " +  dtf.streamId);
		}
	}

	public void sendPacket(IChannel channel) {
		channelManager.registerChannel(channel);
	}

	public ChannelInfo getDecodeInfo(long channelId) {
		StreamState dtf = videoInfos.get(channelId);
		if (dtf == null) {
			return null;
		}
		return dtf.sync;
	}

	public int getVideoCount() {
		return videoInfos.size();
	}

	public String getVideoName(long channelId) {
		StreamState dtf = findVideoInfo(channelId);
		if (dtf != null) {
			return dtf.tag;
		}
		return null;
	}

	public DecodeWorker getDecodeThread(long channelId) {
		StreamState infos = this.videoInfos.get(channelId);
		if (infos == null) {
			System.out.print(tag + "getThreadDecode" + "infos==null");
			return null;
		} else {
			return infos.worker;
		}
	}

	public StreamState findVideoInfo(long channelId) {
		return this.videoInfos.get(channelId);
	}

	public WorkerManager getHelper() {
		return this.helper;
	}

	/**
	 * Must run before registerVideo, which asks the new WorkerManager for its least loaded worker.
	 */
	public void initHelper(int num) {
		helper = new WorkerManager(this);
		helper.startWorkers(num);
	}

	/**
	 * Returns true only when the channel had no state yet, which tells the caller to send an open
	 * request. Otherwise it adds the listener and returns false.
	 */
	public synchronized boolean registerVideo(Channel dc, SessionConfig.UiId dw, VideoListener l) {
		long channelId = dc.getGlobalId();
		if (this.videoInfos.get(channelId) == null) {
			StreamState info = new StreamState(channelId);
			info.recorder = dw;
			info.tracks.add(l);
			info.source = new VideoChannelHandler(this,channelId);
			info.channel = new FrameDecoderState();
			info.worker = helper.findLeastLoaded(channelId);
			Lock lock = info.worker.lock;
			lock.lock();
			try {
				this.videoInfos.put(dc.getGlobalId(), info);
			} finally {
				lock.unlock();
			}
			return true;
		} else {
			addListener(channelId, l);
			return false;
		}
	}

	/**
	 * Decides whether closing may send a stop request. Unknown channels or listeners give false,
	 * and a stream without ChannelInfo is released outright and gives false. With two or more
	 * listeners, the closing one gets onError with the success code, is removed, and false is
	 * returned. A sole listener gives true and stays registered.
	 */
	public boolean isLastListener(long channelId, VideoListener dl, SessionConfig.UiId dw) {
		StreamState info = videoInfos.get(channelId);
		if (info == null) {
			return false;
		}

		if (!info.tracks.contains(dl)) {
			return false;
		}

		if(info.sync == null) {
			releaseThread(channelId);
			return false;
		}

		if (info.tracks.size() > 1) {
			dl.onError(ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_SUCCESS),
					channelId, dw);
			removeListener(channelId, dl);
			return false;
		} else {
			return true;
		}
	}

	public boolean isVideoReady(long channelId) {
		StreamState info = findVideoInfo(channelId);
		if(info != null)
		{
			synchronized (info.headerBytes)
			{
				return info.finished;
			}
		}

		return false;
	}

	public void notifyResponse(int errorCode, Channel dc, SessionConfig.UiId w, IChannel channel) {
		StreamState info = videoInfos.get(dc.getGlobalId());
		if(info == null) {
			return;
		}

		for (int i = 0; i < info.tracks.size(); i++) {
			VideoListener p = info.tracks.get(i);
			p.onResponse(errorCode, dc.getGlobalId(), dc, w, channel);
		}
	}

	public void notifyError(Long channelId, int errorCode, SessionConfig.UiId w) {
		StreamState info = videoInfos.get(channelId);
		if(info == null)
			return;
		for (int i = 0; i < info.tracks.size(); i++) {
			VideoListener p = info.tracks.get(i);
			p.onError(errorCode, channelId, w);
		}
	}

	public void notifyEvent(Long channelId, VideoEvent event) {
		StreamState info = videoInfos.get(channelId);
		if(info == null)
			return;
		for (int i = 0; i < info.tracks.size(); i++) {
			VideoListener p = info.tracks.get(i);
			p.onEvent(channelId, event);
		}
	}

	public void notifyData(long channelId, VideoFrame frame)
	{
		StreamState info = videoInfos.get(channelId);
		if(info == null)
			return;

		for (int i = 0; i < info.tracks.size(); i++) {
			VideoListener p = info.tracks.get(i);
			p.onData(channelId, frame);
		}
	}

	public void cacheFrame(long channelId, VideoFrame dt) {
		StreamState dtf = videoInfos.get(channelId);
		if (dtf == null) {
			return;
		}

		FrameDecoderState tcl = dtf.channel;
		if(tcl == null)
		{
			return;
		}

		// On a key frame the decoder is opened, or it is closed and reopened when the width or
		// height differ from the stored size. The stored size is updated after that.
		if (dt.keyFrame) {
			if (!tcl.decoder.isOpen()) {
				dtf.channel.decoder.open();
			} else {

				if (dt.width != tcl.width
						|| dt.height != tcl.height) {
					dtf.channel.decoder.close();
					dtf.channel.decoder.open();
				}
			}

			tcl.width = dt.width;
			tcl.height = dt.height;
		}

		dtf.channel.frames.add(dt);

		// Once the stream is marked ready, every frame with a non-zero size is copied into
		// encodedQueue. Before that, only key frames are kept, and each one clears the queue
		// first. For example, K1, P, K2 arriving before ready leave only a copy of K2.
		if (isVideoReady(channelId))
		{
			if (dt.width != 0 && dt.height != 0)
			{
				VideoFrame f = new VideoFrame();
				f.width = dt.width;
				f.height = dt.height;
				f.index = dt.index;
				f.keyFrame = dt.keyFrame;
				// Each queued frame gets its own copy of the data array instead of sharing the
				// incoming frame's array.
				f.data = new byte[dt.data.length];
				System.arraycopy(dt.data, 0, f.data, 0, dt.data.length);
				dtf.encodedQueue.offer(f);
			}
		}
		else if(dt.keyFrame)
		{
			dtf.encodedQueue.clear();
			VideoFrame f = new VideoFrame();
			f.width = dt.width;
			f.height = dt.height;
			f.index = dt.index;
			f.keyFrame = dt.keyFrame;
			f.data = new byte[dt.data.length];
			System.arraycopy(dt.data, 0, f.data, 0, dt.data.length);
			dtf.encodedQueue.offer(f);
		}
	}

	public synchronized void removeListener(long channelId, VideoListener dl) {
		if (videoInfos.get(channelId) == null) {
			return;
		}

		StreamState info = videoInfos.get(channelId);
		if (!info.tracks.contains(dl)) {
			return;
		}

		DecodeWorker w = info.worker;
		if(w != null)
		{
			Lock lock = w.lock;
			lock.lock();
			try {
				info.tracks.remove(dl);
			} finally {
				lock.unlock();
			}
		}
		else
			info.tracks.remove(dl);
	}

	public void setDecodeInfo(long channelId, ChannelInfo info) {
		StreamState dtf = videoInfos.get(channelId);
		if (dtf == null) {
			return;
		}
		dtf.sync = info;
	}

	/**
	 * Marks the stream ready and sets its tag under the headerBytes monitor, then starts recording
	 * through WorkerManager. resetVideoStatus stops recording only while the flag is set, so a
	 * second call does nothing.
	 */
	public void setVideoStatus(long channelId, String name) {
		StreamState info = findVideoInfo(channelId);
		if(info != null)
		{
			synchronized (info.headerBytes)
			{
				info.finished = true;
				info.tag = name;
			}
			helper.startRecording(channelId, name);
		}
	}

	public void resetVideoStatus(long channelId) {
		StreamState info = findVideoInfo(channelId);
		if(info != null)
		{
			synchronized (info.headerBytes)
			{
				if(info.finished) {
					helper.stopRecording(channelId);
					info.finished = false;
				}
			}
		}
	}

	/**
	 * Releases every handler, clears listeners and fields, empties the map and then stops all
	 * workers.
	 */
	public void releaseAll() {
		for (Map.Entry<Long, StreamState> e : videoInfos.entrySet()) {
			StreamState dt = e.getValue();
			dt.tracks.clear();
			VideoChannelHandler dp = dt.source;
			if (dp != null) {
				dp.release();
			}
			dt.worker = null;
			dt.source = null;
			dt.tracks = null;
			dt.sync = null;
			dt.recorder = null;
			dt.channel = null;
		}
		videoInfos.clear();
		helper.stopAll();
	}
}
