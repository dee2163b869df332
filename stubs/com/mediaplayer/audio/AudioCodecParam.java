/*
 * Stand-in for the codec settings of the device vendor's audio engine (com.mediaplayer.audio, not
 * served).
 */
package com.mediaplayer.audio;

public class AudioCodecParam {
    public int codecType;
    public int bitWidth;
    public int sampleRate;
    public int channels;
    public int bitRate;
    public int volume;
}
