/*
 * Decodes and paces video for the set of stream ids a worker serves. decodeLoop takes one
 * compressed frame per stream per pass from the stream's channel, decodes it into a new buffer and
 * queues it on decodedQueue. renderLoop, on its own thread, polls those frames, waits on hasWork
 * (which lets the lock go) until each is due and hands it to the host. Both loops hold the same
 * lock while walking pendingIds and park on hasWork while the set is empty. Each stream's
 * StreamState carries the timing reference and averages kept between passes.
 */
package app.video;

import app.logging.WorkerPool;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class DecodeWorker {
    /**
     * Stream ids this worker serves, without duplicates. Its size is the load that findLeastLoaded
     * compares.
     */
    private ArrayList<Long> pendingIds = new ArrayList();
    final ReentrantLock lock = new ReentrantLock();
    final Condition hasWork;
    /**
     * Thresholds on the count of decoded plus undecoded frames. Above highWater the oldest frames
     * are dropped, and mediumWater (50) caps the range in which waitBeforeRender sleeps.
     */
    final int highWater = 100;
    final int mediumWater;
    final int lowWater;
    final int batchSize;
    private final long frameIntervalMs;
    public boolean running;
    private boolean ready;
    private VideoService host;

    public DecodeWorker(VideoService host) {
        this.hasWork = this.lock.newCondition();
        this.mediumWater = this.highWater / 2;
        this.lowWater = 2;
        this.batchSize = 50;
        this.frameIntervalMs = 2L;
        this.running = false;
        this.ready = true;
        this.host = host;
    }

    /**
     * Waits until the next frame is due: its timestamp minus baseTimestamp, elapsed and a 2 ms
     * margin, floored at 0. It sleeps only when 3 to mediumWater frames are queued, for the
     * smaller of that delay and what is left of a 125 ms slot. Example: elapsed 40 and delay 60
     * sleeps 60. Above highWater it drops frames instead of sleeping.
     */
    private void waitBeforeRender(long baseTimestamp, long elapsed, List<VideoFrame> frames, Queue<VideoFrame> decoded) {
        int frameCount = frames.size();
        int decodedCount = decoded.size();
        int total = frameCount + decodedCount;
        long sleepMs = 0L;
        if (total > 0) {
            VideoFrame next = decoded.peek();
            // The decoded queue comes first. total is positive, so frames holds at least one entry
            // whenever decoded is empty.
            if (next == null) {
                next = frames.get(0);
            }

            if (next == null) {
                return;
            }

            if (next.index == 65535) {
                return;
            }

            long delay;
            if (next != null) {
                delay = next.timestamp - baseTimestamp - elapsed - 2L;
                if (delay <= 0L) {
                    delay = 0L;
                }
            } else {
                delay = 125L;
            }

            if (total > this.highWater) {
                this.dropOldest(decoded, total);
            } else if (total <= this.mediumWater && total > 2) {
                sleepMs = 125L - elapsed;
                if (delay <= sleepMs) {
                    sleepMs = delay;
                }
            }
        }

        try {
            Thread.sleep(sleepMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Paces renderLoop from the stream's reference point. The next frame is due at its timestamp
     * minus lastTimestamp after lastStartTime, less the average per-frame cost. Example: next
     * 1200, lastTimestamp 1000, avgDecodeTime 5 and 150 ms since lastStartTime give 45 ms, and the
     * wait is clamped to 0..125 ms.
     */
    private void waitBeforeDecode(StreamState state, long timestamp) {
        List<VideoFrame> frames = state.channel.frames;
        Queue<VideoFrame> decoded = state.decodedQueue;
        int frameCount = frames.size();
        int decodedCount = decoded.size();
        int total = frameCount + decodedCount;
        long sleepMs = 0L;
        if (total <= 0) {
            try {
                Thread.sleep(0L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } else {
            VideoFrame next = decoded.peek();
            if (next == null) {
                next = frames.get(0);
            }

            if (next == null) {
                return;
            }

            if (next.index == 65535) {
                return;
            }

            long sinceStart = System.currentTimeMillis() - state.lastStartTime;
            long delay = next.timestamp - state.lastTimestamp - state.avgDecodeTime - sinceStart;
            if (delay < 0L) {
                delay = 0L;
            } else if (delay > 125L) {
                delay = 125L;
            }

            // With a backlog above highWater the wait is skipped and frames are dropped instead.
            if (total > this.highWater) {
                this.dropOldest(decoded, total);
            } else {
                sleepMs = delay;
            }

            try {
                this.hasWork.await(sleepMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean addPending(long id) {
        if (!this.pendingIds.contains(id)) {
            this.pendingIds.add(id);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops total / 50 frames from the head, so none below a total of 50 and 2 for a total of 120.
     * It stops early when a key frame reaches the head.
     */
    public void dropOldest(Queue<VideoFrame> queue, int total) {
        if (total != 0) {
            int toDrop = total / 50;
            if (toDrop != 0) {
                for (int i = 0; i < queue.size() && toDrop > 0; ++i) {
                    // never drop a key frame
                    if (queue.peek().keyFrame) {
                        break;
                    }

                    if (toDrop > 0) {
                        --toDrop;
                        queue.poll();
                    }
                }
            }

        }
    }

    public int pendingCount() {
        return this.pendingIds.size();
    }

    public void removePending(long id) {
        if (this.pendingIds.contains(id)) {
            this.pendingIds.remove(id);
        }

    }

    public void decodeLoop(Thread thread, Object arg, long id) {
        WorkerPool pool = this.host.getHelper();

        // Repeats until the pool's isRunning returns true for this thread, or until running is
        // cleared.
        while (!pool.isRunning(thread)) {
            if (!this.running) {
                return;
            }

            this.lock.lock();

            try {
                // Parks until hasWork is signalled, as stopAll does, when no stream is assigned.
                if (this.pendingIds.size() <= 0) {
                    this.hasWork.await();
                }

                Iterator<Long> iterator = this.pendingIds.iterator();

                streams:
                while (true) {
                    long streamId;
                    StreamState state;
                    do {
                        if (!iterator.hasNext()) {
                            break streams;
                        }

                        streamId = iterator.next().longValue();
                        // Ids the host no longer knows are skipped.
                        state = this.host.findVideoInfo(streamId);
                    } while (state == null);

                    FrameDecoderState channel = state.channel;
                    if (channel != null && channel.frames.size() > 0) {
                        VideoFrame frame = channel.frames.remove(0);

                        if (frame != null) {
                            byte[] output = null;
                            synchronized (this) {
                                int outputWidth = channel.width;
                                int outputHeight = channel.height;
                                long outputSize = (long) outputWidth * (long) outputHeight * 2L;
                                // Output holds width * height * 2 bytes, for example 614400 for
                                // 640 x 480. A negative dimension or a product past
                                // Integer.MAX_VALUE leaves output null, and the frame is
                                // discarded.
                                if (outputWidth >= 0 && outputHeight >= 0 && outputSize <= Integer.MAX_VALUE) {
                                    output = new byte[(int) outputSize];
                                }
                            }

                            // Only frames the decoder reports as decoded are queued. The input
                            // frame was already removed from the channel either way.
                            if (output != null && channel.decoder.decodeFrame(frame.data, frame.data.length, output, (byte[]) null)) {
                                VideoFrame decodedFrame = new VideoFrame();
                                decodedFrame.data = output;
                                decodedFrame.width = frame.width;
                                decodedFrame.height = frame.height;
                                decodedFrame.timestamp = frame.timestamp;
                                decodedFrame.keyFrame = frame.keyFrame;
                                decodedFrame.flags = frame.flags;
                                state.decodedQueue.offer(decodedFrame);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.lock.unlock();
            }

            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    public void renderLoop(Thread thread, Object arg, long id) {
        WorkerPool pool = this.host.getHelper();

        while (!pool.isRunning(thread)) {
            if (!this.running) {
                return;
            }

            this.lock.lock();

            try {
                if (this.pendingIds.size() <= 0) {
                    this.hasWork.await();
                }

                Iterator<Long> iterator = this.pendingIds.iterator();

                streams:
                while (true) {
                    long streamId;
                    StreamState state;
                    do {
                        do {
                            if (!iterator.hasNext()) {
                                break streams;
                            }

                            streamId = iterator.next().longValue();
                            state = this.host.findVideoInfo(streamId);
                        } while (state == null);
                    } while (state.channel == null);

                    if (state.decodedQueue.size() > 0) {
                        VideoFrame frame = state.decodedQueue.poll();
                        // On the first frame with a nonzero timestamp, and again after every 50th
                        // frame, the frame is delivered and now and its timestamp become the
                        // reference point that waitBeforeDecode measures from.
                        if (state.needsTiming && frame.timestamp != 0L) {
                            long now = System.currentTimeMillis();
                            this.host.notifyData(state.streamId, frame);
                            state.lastStartTime = now;
                            state.lastTimestamp = frame.timestamp;
                            state.needsTiming = false;
                            continue;
                        }

                        this.waitBeforeDecode(state, frame.timestamp);
                        long start = System.currentTimeMillis();
                        this.host.notifyData(state.streamId, frame);
                        // keep a running average of the time spent per frame
                        if (state.avgDecodeTime == 0L) {
                            state.avgDecodeTime = System.currentTimeMillis() - start;
                            ++state.frameCount;
                        } else {
                            long cost = System.currentTimeMillis() - start;
                            if ((Long.MAX_VALUE - cost) / state.avgDecodeTime < state.frameCount) {
                                state.frameCount = 1000L;
                            } else {
                                // Incremental mean. Example: an average of 4 over 3 frames plus a
                                // cost of 8 gives (12 + 8) / 4 = 5.
                                state.avgDecodeTime = (state.avgDecodeTime * state.frameCount + cost) / (state.frameCount + 1L);
                                ++state.frameCount;
                            }
                        }

                        // Re-arms the reference reset, so the reference point is refreshed every
                        // 50 frames.
                        if (!state.needsTiming && state.frameCount % 50L == 0L) {
                            state.needsTiming = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.lock.unlock();
            }

            try {
                Thread.sleep(0L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
