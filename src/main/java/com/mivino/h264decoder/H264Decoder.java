/*
 * Wraps a native H.264 decoder held by an int handle, with 0 meaning not open. open must run
 * before decodeFrame, which feeds one compressed frame and, on success, copies the decoded picture
 * and its header into caller buffers; getWidth and getHeight then ask the native decoder for the
 * picture size.
 */
package com.mivino.h264decoder;

public class H264Decoder
{
    static
    {
        try
        {
            System.loadLibrary("AVCDecoder");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private int decoderHandle = 0;

    public H264Decoder()
    {
    }

    public void close()
    {
        if (decoderHandle != 0)
        {
            Close(decoderHandle);
        }
        decoderHandle = 0;
    }

    /**
     * Returns false when closed or when the native decode result is 0 or negative; GetData runs
     * only after a positive result, and its own return value is ignored.
     */
    public boolean decodeFrame(byte[] inData, int dataLen, byte[] yuvData, byte[] yuvHeader)
    {
        if (decoderHandle == 0)
        {
            return false;
        }

        int result = DecodeFrame(decoderHandle, inData, dataLen);
        if (result <= 0)
        {
            return false;
        }

        GetData(decoderHandle, yuvData, yuvHeader);

        return true;
    }

    /**
     * Returns 0 while closed instead of calling native code with a zero handle.
     */
    public int getHeight()
    {
        if (decoderHandle == 0)
        {
            return 0;
        }

        return GetHeight(decoderHandle);
    }

    public int getWidth()
    {
        if (decoderHandle == 0)
        {
            return 0;
        }

        return GetWidth(decoderHandle);
    }

    public boolean isOpen()
    {
        return decoderHandle != 0;
    }

    public boolean open()
    {
        if (decoderHandle != 0)
        {
            Close(decoderHandle);
        }
        decoderHandle = Open();
        return decoderHandle != 0;
    }

    public native int Close(int handle);
    public native int DecodeFrame(int handle, byte[] frameData, int dataLen);
    public native int GetData(int handle, byte[] yuvData, byte[] yuvHead);
    public native int GetHeight(int handle);
    public native int GetWidth(int handle);
    public native int Open();
}
