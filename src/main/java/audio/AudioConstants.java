/*
 * Shared numeric constants for audio handling; AudioPlayer divides the track playback head
 * position by SAMPLE_RATE_CODE to count the frames that have been played.
 */
package audio;

public class AudioConstants {

    public enum CodecType {
        GSM,
        ADPCM,
    }
    public static final int SAMPLE_RATE_CODE    =  800;
    public static final int FRAME_MS            =  5;
    public static final int CHANNEL_COUNT       =  2;
    public static final int GSM_FRAME_SIZE      =  160;
    public static final int ADPCM_FRAME_SIZE    =  128;
    public static final int ADPCM_FRAME_SIZE_EXT    =  129;
    public static final int ADPCM_FRAME_SIZE_MAX    =  139;

}
