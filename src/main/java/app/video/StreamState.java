/*
 * Holds one stream's state, shared by the decode, render, encode and record threads. Its frame
 * queues are ConcurrentLinkedQueues, so producer and consumer threads can offer and poll without
 * the worker lock.
 */
package app.video;

import client.session.SessionConfig.UiId;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class StreamState {
    public long streamId;
    public ArrayList<VideoListener> tracks;
    public Queue<VideoFrame> decodedQueue;
    public Queue<VideoFrame> encodedQueue;
    public Queue<VideoFrame> pendingQueue;
    public FrameDecoderState channel;
    public DecodeWorker worker;
    public UiId recorder;
    public boolean finished;
    public byte[] headerBytes;
    public String tag;
    public long avgDecodeTime = 0L;
    public long frameCount = 0L;
    public long lastStartTime = 0L;
    public long lastTimestamp = 0L;
    public boolean needsTiming;
    public VideoChannelHandler source;
    public ChannelInfo sync;

    public StreamState(long streamId) {
        this.tracks = new ArrayList();
        this.decodedQueue = new ConcurrentLinkedQueue();
        this.encodedQueue = new ConcurrentLinkedQueue();
        // Left null here. encodeLoop polls it, so it must be assigned before encoding starts.
        this.pendingQueue = null;
        this.finished = false;
        this.headerBytes = new byte[0];
        this.tag = null;
        // Starts true so that the first timed frame sets lastStartTime and lastTimestamp for
        // pacing.
        this.needsTiming = true;
        this.streamId = streamId;
    }
}
