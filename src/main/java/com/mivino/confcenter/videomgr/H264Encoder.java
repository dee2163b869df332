/*
 * Wraps a native H.264 encoder reached through an int handle, where 0 means no encoder is open.
 * The static block picks one of two native libraries according to NEON support, so a library is
 * loaded before any instance exists. Callers must call open before encode or encodeKey, which
 * otherwise return 0 without touching the buffers, and close releases the handle.
 */
package com.mivino.confcenter.videomgr;

import app.device.SystemUtils;

public class H264Encoder
{
    static
    {
        if (SystemUtils.hasNeonSupport())
        {
            System.loadLibrary("AVCEncoder");
        }
        else
        {
            System.loadLibrary("AVCEncoder2");
        }
    }

    /**
     * Zero doubles as the closed state; every public method tests it before reaching native code.
     */
    private int encoderHandle = 0;
    /**
     * These defaults are what the getters report until open stores the caller's values.
     */
    private int width = 320;
    private int height = 240;
    private int frameRate = 10;
    private int bitrate = 100;
    private int quality = 38;

    public H264Encoder()
    {
    }

    public void close()
    {
        if (encoderHandle != 0)
        {
            Close(encoderHandle);
        }
        encoderHandle = 0;
    }

    public int encode(byte[] inData, byte[] outData)
    {
        if (encoderHandle == 0)
        {
            return 0;
        }

        return EncodeFrame(encoderHandle, inData, outData);
    }

    public int encodeKey(byte[] inData, byte[] outData)
    {
        if (encoderHandle == 0)
        {
            return 0;
        }

        return EncodeKeyFrame(encoderHandle, inData, outData);
    }

    public int getFrameRate()
    {
        return frameRate;
    }

    public int getBitrate()
    {
        return bitrate;
    }

    public int getHeight()
    {
        return height;
    }

    public int getQuality()
    {
        return quality;
    }

    public int getWidth()
    {
        return width;
    }

    public boolean isOpen()
    {
        return encoderHandle != 0;
    }

    /**
     * Stores all settings even when the native open fails, and closes any current handle first so
     * reopening with new settings does not keep the old one. bitrate is passed as the native nCRF
     * argument and frameRate as frameWait; the result is true only for a non-zero handle.
     */
    public boolean open(int width, int height, int bitrate, int quality, int frameRate)
    {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.quality = quality;
        this.frameRate = frameRate;
        if (encoderHandle != 0)
        {
            Close(encoderHandle);
        }
        encoderHandle = Open(width, height, bitrate, quality, frameRate);
        return encoderHandle != 0;
    }

    public native int Close(int handle);
    public native int EncodeFrame(int handle, byte[] i420Data, byte[] frameData);
    public native int EncodeKeyFrame(int handle, byte[] i420Data, byte[] frameData);
    public native int Open(int width, int height, int nCRF, int quality, int frameWait);
}
