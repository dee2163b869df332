/*
 * Decodes ADPCM audio into 16-bit PCM and plays it on an Android AudioTrack from a worker job.
 * decodeAndEnqueue pushes decoded sample arrays into pendingQueue; the job submitted by start2
 * polls that queue, writes each array to the track and records it in a bounded frames list. On
 * each loop pass the playback head position is read to flag frames as played, and pollFrame lets
 * callers take played frames back out. start2 must run first, because decodeAndEnqueue drops data
 * until the decoder exists; stop clears pending data and ends the job.
 */
package audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import app.logging.WorkerPool;

import com.mivino.soundadpcm.Adpcm;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioPlayer extends WorkerPool {
	/**
	 * Handoff from the decoding caller to the playback job; each element holds one decoded packet.
	 */
	private final Queue<short[]> pendingQueue = new ConcurrentLinkedQueue<short[]>();
	private AudioTrack audioTrack;
	private Adpcm adpcmDecoder = null;
	private AudioConstants.CodecType codecType = AudioConstants.CodecType.ADPCM;
	public  volatile Boolean running = Boolean.FALSE;
	/**
	 * When more than this many frames are held, the oldest is dropped before a new one is added,
	 * so the list never exceeds 6 entries.
	 */
	private final static int Buffer_Limit_MinIndex = 5;

	private final LinkedList<Frame> frames = new LinkedList<Frame>();
	private class Frame
	{
		long index;
		long timestamp;
		short[] samples;
		boolean played;
	};
	/**
	 * frameLock guards frames, frameCounter and lastPlayedPosition; pcmLock guards access to
	 * pendingQueue.
	 */
	private final byte[] frameLock = new byte[]{};
	private final byte[] pcmLock = new byte[]{};
	private long frameCounter = 0;
	/**
	 * Last head position seen; a smaller new value triggers a reset of frame tracking.
	 */
	private long lastPlayedPosition = 0;
	
	private final int playThreadId =  1001;
	
	private void resetPlayback()
	{
		frameCounter = 0;
		lastPlayedPosition = 0;
		frames.clear();
	}
	
	/**
	 * Adds the shorter array into the longer one in place and clamps each sum to the 16-bit range,
	 * for example 30000 + 10000 gives 32767. It returns the longer array, which is modified.
	 */
	private short[] mixSamples(short[] bytes1, short[]bytes2)
	{
		short[] base = (bytes1.length>=bytes2.length)? bytes1 : bytes2;
		short[] other = (base==bytes1) ? bytes2 : bytes1;
		for (int i = 0; i < other.length; ++i)
		{
			int temp = (int)base[i]+(int)other[i];
			if (temp > 32767)
			{
				temp = 32767;
			}
			if (temp < -32768)
			{
				temp = -32768;
			}
			base[i] = (short) temp;
		}
		return base;
	}

	// marks the frames up to the track's playback head position as played
	private void markFramesPlayed(int playPos)
	{
		// Each frame counts for SAMPLE_RATE_CODE units of head position: at position 2400,
		// playedIndex is 3, so frames with index 0, 1 and 2 are marked.
		int playedIndex = playPos/AudioConstants.SAMPLE_RATE_CODE;

		ListIterator<Frame> it = frames.listIterator();
		while (it.hasNext())
		{
			Frame frame = it.next();
			// Frames are kept in ascending index order, so the first unplayed frame ends the scan.
			if (frame.index+1 <= playedIndex)
			{
				frame.played = true;
			} else
			{
				break;
			}
		}
	}

	@Override
	protected int execute(Thread thread, int jobId, Object data, long timeoutms)
	{
		if (jobId == playThreadId) {
			// 16-bit mono PCM at 8000 Hz
			int minBufferSize = AudioTrack.getMinBufferSize(8000,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// For example, a reported minimum of 1280 bytes becomes 1600, and a minimum of 2048
			// becomes 4096.
			if(minBufferSize<1600) // at least 1600 bytes, otherwise twice the minimum
				minBufferSize = 1600; //bytes
			else
				minBufferSize = minBufferSize*2;
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,//
					8000,//
					AudioFormat.CHANNEL_OUT_MONO,//必须为单声道
					AudioFormat.ENCODING_PCM_16BIT,//
					minBufferSize, //
					AudioTrack.MODE_STREAM);//
			if(audioTrack == null){

				return -1;
			}
			if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
				audioTrack.play();  //开始播放
			}

			try {
				while(true)
				{
					if(isRunning(thread))
						break;
					// The loop ends here once stop clears running.
					if(!running)
						return -1;

					int playePos = audioTrack.getPlaybackHeadPosition();
					long posOffset = playePos - lastPlayedPosition;
					// A head position lower than the last one makes the stored frame indices
					// meaningless, so the list and counter are reset instead of marked.
					if (posOffset>=0)
					{
						synchronized (frameLock)
						{
							markFramesPlayed(playePos);
							lastPlayedPosition = playePos;
						}

					} else if (posOffset<0)
					{
						synchronized (frameLock)
						{
							resetPlayback();
							lastPlayedPosition = playePos;
						}
					}

					short[] pcmData = null;
					synchronized (pcmLock)
					{
						if (pendingQueue.size() > 0)
						{
							pcmData = pendingQueue.poll();
						}
					}

					// With nothing pending, the loop skips the sleep and reads the head position
					// again at once.
					if (pcmData == null)
						continue;

					synchronized (frameLock)
					{
						if (frames.size() > Buffer_Limit_MinIndex)
						{
							frames.poll();
						}
						Frame frame = new Frame();
						// Wraps the counter to 0 before the increment could overflow.
						if (frameCounter == Long.MAX_VALUE) frameCounter = 0;
						frame.index = frameCounter++;
						frame.timestamp = System.currentTimeMillis();
						frame.samples = pcmData;
						frame.played = false;
						frames.offer(frame);
					}

					// In stream mode this write blocks until the samples are queued to the track.
					audioTrack.write(pcmData, 0, pcmData.length);

					Thread.sleep(1);

				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally
			{
				// The track is stopped and released, and the frames reset, only if it is still
				// playing when the loop exits.
				if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
				{
					audioTrack.stop();
					audioTrack.release(); //
					audioTrack = null;
					synchronized (frameLock)
					{
						resetPlayback();
					}
				}
			}
		}

		return 0;
	}

	public AudioConstants.CodecType getCodecType() {
		return codecType;
	}

	/**
	 * When ts is 1, discards the leading run of played frames and returns null. For any other ts,
	 * removes and returns the first frame's samples only if that frame has been played. Returns
	 * null when the list is empty or the first frame is unplayed.
	 */
	public short[] pollFrame(long ts)
	{
		synchronized (frameLock)
		{
			if (!frames.isEmpty())
			{
				if (ts == 1){
					ListIterator<Frame> it = frames.listIterator();
					while (it.hasNext()) {
						Frame frame = it.next();
						if (frame.played) {
							it.remove();
						} else {
							break;
						}
					}
				}
				else if (frames.getFirst().played)
				{
					return frames.removeFirst().samples;
				}
			}
		}

		return null;
	}

	/**
	 * Only ADPCM payloads whose length divides evenly by 5 are decoded, as five equal blocks
	 * written one after another into a single output array; for example, 640 bytes become five
	 * 128-byte blocks. Payloads of other lengths, and GSM data, are dropped.
	 */
	public void decodeAndEnqueue(byte[] data, int offset, int length, long seq, long ts, short duration)
	{
		Adpcm decoder = adpcmDecoder;
		if (decoder == null)
			return;

		if (codecType == AudioConstants.CodecType.ADPCM)
		{
			if (0 == length%5){
				int splitLen = length/5;
				short[] frame = new short[decoder.getDecodedLength(length, 5)];
				int sampleCount = 0;
				for (int i=0; i<5; ++i)
				{
					// decode returns the number of samples it wrote, which moves the write
					// position in frame forward for the next block.
					sampleCount += adpcmDecoder.decode(data, offset+i*splitLen, splitLen, frame, sampleCount);
				}
				synchronized (pcmLock)
				{
					pendingQueue.offer(frame);
				}
			}
			
		}

		if (codecType == AudioConstants.CodecType.GSM)
		{
            
		}
	}

	public void setCodecType(AudioConstants.CodecType ct)
	{
		codecType = ct;
	}

	/**
	 * Creates the decoder before setting running and submitting the job, so packets that arrive
	 * afterwards are decoded.
	 */
	public void start2() {
		adpcmDecoder = new Adpcm();
		synchronized (running) {
			running = true;
		}
		submit(playThreadId, "audio_player_thread", null, 0);
	}

	/**
	 * Clears pending data first, then lowers running so the loop exits on its next pass, and only
	 * then stops the worker.
	 */
	public void stop()
	{
		try {
			synchronized (pcmLock)
			{
				pendingQueue.clear();
			}
			synchronized (running) {
				running = false;
			}
			Thread.sleep(1);
			stopWorkersOfType(playThreadId);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected boolean needsInterrupt(int jobId) {

		return true;
	}
}
