/*
 * Encodes PCM samples to ADPCM bytes and back through native calls, copying the requested slice
 * into a temporary array before the call and copying the result into the caller's array at the
 * given offset. The size formulas assume every byte after the first four of a block carries two
 * samples.
 */
package com.mivino.soundadpcm;

public class Adpcm
{
    static
    {
        try
        {
            System.loadLibrary("adpcm");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public Adpcm()
    {
    }

    public int decode(byte[] inData, int offset, int length, short[] pcmData, int pcmOffset)
    {
        byte[] inBuffer = new byte[length];
        System.arraycopy(inData, offset, inBuffer, 0, length);
        // Example: a 256-byte block gives (256 - 4) * 2 = 504 samples.
        int samplePerBlock = (length - 4) * 2;
        short[] outBuffer = new short[samplePerBlock];
        DecodeFrame(inBuffer, length, outBuffer);
        System.arraycopy(outBuffer, 0, pcmData, pcmOffset, samplePerBlock);
        return samplePerBlock;
    }

    public int encode(short[] pcmData, int offset, int length, byte[] outData, int outOffset)
    {
        short[] inBuffer = new short[length];
        // Here samplePerBlock counts output bytes: 504 samples give 504 / 2 + 4 = 256.
        int samplePerBlock = length / 2 + 4;
        byte[] outBuffer = new byte[samplePerBlock];
        System.arraycopy(pcmData, offset, inBuffer, 0, length);
        EncodeFrame(inBuffer, length, outBuffer);
        System.arraycopy(outBuffer, 0, outData, outOffset, samplePerBlock);
        return samplePerBlock;
    }

    /**
     * Returns 0 when encLen does not split evenly into blockCount blocks, and a blockCount of 0
     * throws ArithmeticException. Example: 512 bytes in 2 blocks gives 2 * 504 = 1008 samples.
     */
    public int getDecodedLength(int encLen, int blockCount)
    {
        if (encLen % blockCount != 0)
        {
            return 0;
        }

        int unitLen = encLen / blockCount;
        int decLen = (unitLen - 4) * 2;
        return decLen * blockCount;
    }

    public int getEncodedLength(int decLen, int blockCount)
    {
        if (decLen % blockCount != 0)
        {
            return 0;
        }

        int unitLen = decLen / blockCount;
        int encLen = unitLen / 2 + 4;
        return encLen * blockCount;
    }

    private native int DecodeFrame(byte[] inData, int length, short[] outData);
    private native int EncodeFrame(short[] inData, int length, byte[] outData);
}
