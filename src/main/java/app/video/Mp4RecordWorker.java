/*
 * Turns a stream's raw frames into an MP4 file on two pool threads that share the stream's
 * StreamState. encodeLoop polls pendingQueue, encodes each frame to H.264 and offers the result to
 * encodedQueue. writeMp4Loop polls encodedQueue, waits for the first key frame, reads profile and
 * level from its sequence parameter set, then opens the file at filePath and appends every later
 * frame. Both loops run until the pool's isRunning returns true for their thread, and workerThread
 * lets WorkerManager.stopRecording stop the writer.
 */
package app.video;

import app.logging.WorkerPool;
import com.mivino.confcenter.videomgr.H264Encoder;
import com.mivino.mp4.Mp4Util;

public class Mp4RecordWorker {
    private String threadTag = "CM_ThreadRecord";
    private String mp4Handle = null;
    private final int unusedId = -1;
    private String filePath = null;
    private int width = 0;
    private int height = 0;
    /**
     * Encoder settings that stay fixed for the stream, while width and height come from the first
     * frame.
     */
    private int bitrate = 100;
    private int quality = 38;
    private int frameRate = 10;
    public Thread workerThread = null;
    private VideoService host;

    public Mp4RecordWorker(VideoService host, String path) {
        this.filePath = path;
        this.host = host;
    }

    /**
     * Returns the offset of the first four-byte or three-byte start code, or -1 when none is found
     * or the buffer holds fewer than 4 bytes. Offsets from length - 4 onward are not tested.
     */
    int findStartCode(byte[] buffer, int length) {
        if (length < 4) {
            return -1;
        } else {
            for (int i = 0; i < length - 4; ++i) {
                if (buffer[i + 0] == 0 && buffer[i + 1] == 0 && buffer[i + 2] == 0 && buffer[i + 3] == 1
                        || buffer[i + 0] == 0 && buffer[i + 1] == 0 && buffer[i + 2] == 1) {
                    return i;
                }
            }

            return -1;
        }
    }

    public void writeMp4Loop(Thread thread, Object arg, long id) {
        this.workerThread = thread;
        WorkerPool pool = this.host.getHelper();
        // The argument is only checked for null; the file is opened from filePath.
        if ((String) arg == null) {
            return;
        } else {
            short profile = 100;
            StreamState state = this.host.findVideoInfo(id);
            if (state == null) {
                return;
            } else {
                Mp4Util mp4 = new Mp4Util();
                short level = 0;

                try {
                    while (!pool.isRunning(thread)) {
                        VideoFrame frame = state.encodedQueue.poll();
                        if (frame != null && frame.data != null) {
                            int start = this.findStartCode(frame.data, frame.data.length);
                            if (-1 == start) {
                                Thread.sleep(1L);
                            } else {
                                // A 0 handle for these dimensions means no file is open yet, so
                                // non-key frames are skipped until a key frame can start the file.
                                long handle = mp4.findFileHandle(frame.width, frame.height);
                                if (handle == 0L) {
                                    if (!frame.keyFrame) {
                                        continue;
                                    }

                                    // read profile and level from the SPS of the first key frame
                                    int headerLength = frame.data.length - start - 1;
                                    byte[] header = new byte[headerLength];
                                    System.arraycopy(frame.data, start, header, 0, headerLength);
                                    BitReader reader = new BitReader(header, headerLength);
                                    // Skips the four-byte or three-byte start code, then the NAL
                                    // header's forbidden bit and reference bits. Type 7 is a sequence
                                    // parameter set, whose first three bytes are the profile, the
                                    // constraint flags and the level.
                                    reader.readBits(frame.data[start + 2] == 1 ? 24 : 32);
                                    reader.readBits(1);
                                    reader.readBits(2);
                                    int nalType = reader.readBits(5);
                                    if (nalType == 7) {
                                        profile = (short) reader.readBits(8);
                                        reader.readBits(8);
                                        level = (short) reader.readBits(8);
                                    }

                                    handle = mp4.openFile(this.filePath);
                                    // A negative handle ends the loop, and finally still closes
                                    // the files.
                                    if (handle < 0L) {
                                        String message = "open file failed error code = " + handle;
                                        throw new RuntimeException(message);
                                    }

                                    this.mp4Handle = mp4.getFileName(handle);
                                }

                                // The payload keeps the start code and everything after it.
                                int payloadLength = frame.data.length - start;
                                byte[] payload = new byte[payloadLength];
                                System.arraycopy(frame.data, start, payload, 0, payloadLength);

                                // Without a parameter set, frames are written with profile 100 and
                                // level 0.
                                mp4.writeVideoFrame(handle, 90000, 10, frame.width, frame.height, profile, (short) 0, level, payload, payloadLength);
                                Thread.sleep(1L);
                            }
                        } else {
                            Thread.sleep(1L);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    mp4.closeAllFiles();
                }

                return;
            }
        }
    }

    /**
     * Requires pendingQueue to have been assigned, since StreamState leaves it null.
     */
    public void encodeLoop(Thread thread, Object arg, long id) {
        WorkerPool pool = this.host.getHelper();
        H264Encoder encoder = new H264Encoder();
        StreamState state = this.host.findVideoInfo(id);
        if (state == null) {
            return;
        } else {
            byte[] output = null;

            try {
                while (true) {
                    if (!pool.isRunning(thread)) {
                        VideoFrame frame = state.pendingQueue.poll();
                        if (frame == null || frame.data == null) {
                            Thread.sleep(1L);
                            continue;
                        }

                        byte[] input = frame.data;
                        if (!encoder.isOpen()) {
                            this.width = frame.width;
                            this.height = frame.height;
                            encoder.open(this.width, this.height, this.bitrate, this.quality, this.frameRate);
                            // The output buffer is width * height + 100 bytes, for example 307300
                            // for 640 x 480.
                            output = new byte[this.width * this.height + 100];
                        } else if (frame.width != encoder.getWidth() || frame.height != encoder.getHeight() || this.bitrate != encoder.getBitrate() || this.quality != encoder.getQuality() || this.frameRate != encoder.getFrameRate()) {
                            this.width = frame.width;
                            this.height = frame.height;
                            encoder.close();
                            encoder.open(this.width, this.height, this.bitrate, this.quality, this.frameRate);
                            output = new byte[this.width * this.height + 100];
                            continue;
                        }

                        int result = encoder.encode(input, output);

                        // the top byte flags a key frame, the lower 24 bits hold the length
                        boolean keyFrame = false;
                        int length;
                        // Example: 0x01000A00 is a key frame of 2560 bytes. A result of 0 or less
                        // queues an empty frame.
                        if (result > 0) {
                            keyFrame = result >>> 24 > 0;
                            length = result & 16777215;
                        } else {
                            String message = "encode error ret = " + result;
                            length = 0;
                        }

                        byte[] encoded = new byte[length];
                        System.arraycopy(output, 0, encoded, 0, length);
                        VideoFrame encodedFrame = new VideoFrame();
                        encodedFrame.data = encoded;
                        encodedFrame.width = this.width;
                        encodedFrame.height = this.height;
                        encodedFrame.keyFrame = keyFrame;
                        encodedFrame.data = encoded;
                        state.encodedQueue.offer(encodedFrame);
                        Thread.sleep(1L);
                        continue;
                    }

                    // Reached once isRunning returns true. The encoder is closed on every exit
                    // path.
                    if (encoder.isOpen()) {
                        encoder.close();
                    }

                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (encoder.isOpen()) {
                    encoder.close();
                }
            } finally {
                if (encoder.isOpen()) {
                    encoder.close();
                }

            }

        }
    }
}
