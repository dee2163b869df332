/*
 * Computes MD5 digests of a byte range, or of a string encoded with a chosen charset, and returns
 * raw bytes, a hex string, or that hex string as ASCII bytes. Every public method runs reset, then
 * update over the input, then finish. finish pads the message, appends its bit length and encodes
 * the four state words into the digest array. update feeds whole 64-byte blocks to transformBlock
 * and keeps the remainder in buffer. State, counts, buffer and digest belong to the instance, so
 * each call overwrites the previous result and two calls must not run on one instance at once.
 */
package app.logging;

import java.io.UnsupportedEncodingException;

/**
 * Md5 implementation working on byte arrays.
 * The default char encoding is "UnicodeLittleUnmarked" (UTF-16 little-endian without byte order mark).
 */
public final class Md5 {

    /**
     * Four chaining words held in longs; only the low 32 bits of each count, because every round
     * casts to int and encode writes only four bytes per word.
     */
    private long state[] = new long[4];
    /**
     * Message length in bits, low part in [0] and carried high part in [1]; finish writes the low
     * 32 bits of each as the 8 length bytes.
     */
    private long bitCount[] = new long[2];

    /**
     * Holds input bytes that do not yet fill a 64-byte block, carried between update calls.
     */
    private byte[] buffer = new byte[64];
    /**
     * Result of the latest finish; digest and digestRange return this same array, so a later call
     * changes bytes a caller may still hold.
     */
    private byte digest[] = new byte[16];

    /*
     * Constants and initial values
     */
    static final int ROUND1_SHIFT_0 = 7;
    static final int ROUND1_SHIFT_1 = 12;
    static final int ROUND1_SHIFT_2 = 17;
    static final int ROUND1_SHIFT_3 = 22;

    static final int ROUND2_SHIFT_0 = 5;
    static final int ROUND2_SHIFT_1 = 9;
    static final int ROUND2_SHIFT_2 = 14;
    static final int ROUND2_SHIFT_3 = 20;

    static final int ROUND3_SHIFT_0 = 4;
    static final int ROUND3_SHIFT_1 = 11;
    static final int ROUND3_SHIFT_2 = 16;
    static final int ROUND3_SHIFT_3 = 23;

    static final int ROUND4_SHIFT_0 = 6;
    static final int ROUND4_SHIFT_1 = 10;
    static final int ROUND4_SHIFT_2 = 15;
    static final int ROUND4_SHIFT_3 = 21;

    static final byte[] PADDING = new byte[64];

    static {
        // Padding is one 0x80 byte followed by zeros; finish feeds between 1 and 64 bytes of it.
        PADDING[0] = (byte) 0x80;
    }

    
    /**
     * Bitwise choice: each bit comes from c where b is 1 and from d where b is 0. The ~ also sets
     * the upper 32 bits of the long, which the int cast in roundF discards.
     */
    private long funcF(long b, long c, long d) {
        return ((b & c) | ((~ b) & d));
    }

    private long funcG(long b, long c, long d) {
        return ((b & d) | (c & (~ d)));
    }

    private long funcH(long b, long c, long d) {
        return (b ^ c ^ d);
    }

    private long funcI(long b, long c, long d) {
        return (c ^ (b |  (~ d)));
    }

    /**
     * Maps a signed byte to 0..255, for example -1 to 255, so decode can combine bytes without
     * sign extension.
     */
    private static long toUnsigned(byte b) {
        if (b < 0) {
            return (b & 0xFF);
        } else {
            return b;
        }
    }
    
    /**
     * Sums in a long, then truncates to int to get 32-bit wraparound. It rotates left by s, with
     * the unsigned right shift bringing the top bits round to the bottom, then adds b. That last
     * sum can exceed 32 bits, and the next int cast or encode drops the excess.
     */
    private long roundF(long a, long b, long c, long d,
        long x, long s, long ac) {
        	  int tmp;    
            tmp = (int) (funcF(b, c, d) + x + ac + a);
            return (((tmp >>> (int) (32 - s)) |  (tmp << (int) s))) + b;
             
    }

    /**
     * Same steps as roundF, using funcG as the mixing function.
     */
    private long roundG(long a, long b, long c, long d,
        long x, long s, long ac) {
        	int tmp;    
             tmp = (int) (funcG(b, c, d) + x + ac + a);
             return (((tmp >>> (int) (32 - s)) |  (tmp << (int) s))) + b;
    }

    /**
     * Same steps as roundF, using funcH, with the rotation kept in the int before b is added.
     */
    private long roundH(long a, long b, long c, long d,
        long x, long s, long ac) {
        int tmp;    
        tmp = (int) (funcH(b, c, d) + x + ac + a);
        tmp =  (((tmp >>> (int) (32 - s)) |  (tmp << (int) s)));        
        return tmp + b;
    }

    /**
     * Same steps as roundF, using funcI as the mixing function.
     */
    private long roundI(long a, long b, long c, long d,
        long x, long s, long ac) {        
         int tmp;    
            tmp = (int) (funcI(b, c, d) + x + ac + a);
            return (((tmp >>> (int) (32- s)) |  (tmp << (int) s))) + b;
    }

    /**
     * MD5 Block transform.
     */

    private void transformBlock(byte data[]) {
        /* temp variables */
        long a, b, c, d;
        long x[];

        // Works on local copies of the four state words, mixes in the sixteen block words over
        // four rounds of sixteen steps, then adds the results back into state.
        a = state[0];
        b = state[1];
        c = state[2];
        d = state[3];
        x = new long[16];
        // Reads exactly the first 64 bytes of data, so callers must pass at least one full block.
        decode(x, data, 64);

        /* Round 1 */
        a = roundF(a, b, c, d, x[ 0], ROUND1_SHIFT_0, 0xd76aa478L);  /* 1 */
        d = roundF(d, a, b, c, x[ 1], ROUND1_SHIFT_1, 0xe8c7b756L);  /* 2 */
        c = roundF(c, d, a, b, x[ 2], ROUND1_SHIFT_2, 0x242070dbL);  /* 3 */
        b = roundF(b, c, d, a, x[ 3], ROUND1_SHIFT_3, 0xc1bdceeeL);  /* 4 */
        a = roundF(a, b, c, d, x[ 4], ROUND1_SHIFT_0, 0xf57c0fafL);  /* 5 */
        d = roundF(d, a, b, c, x[ 5], ROUND1_SHIFT_1, 0x4787c62aL);  /* 6 */
        c = roundF(c, d, a, b, x[ 6], ROUND1_SHIFT_2, 0xa8304613L);  /* 7 */
        b = roundF(b, c, d, a, x[ 7], ROUND1_SHIFT_3, 0xfd469501L);  /* 8 */
        a = roundF(a, b, c, d, x[ 8], ROUND1_SHIFT_0, 0x698098d8L);  /* 9 */
        d = roundF(d, a, b, c, x[ 9], ROUND1_SHIFT_1, 0x8b44f7afL);  /* 10 */
        c = roundF(c, d, a, b, x[10], ROUND1_SHIFT_2, 0xffff5bb1L);  /* 11 */
        b = roundF(b, c, d, a, x[11], ROUND1_SHIFT_3, 0x895cd7beL);  /* 12 */
        a = roundF(a, b, c, d, x[12], ROUND1_SHIFT_0, 0x6b901122L);  /* 13 */
        d = roundF(d, a, b, c, x[13], ROUND1_SHIFT_1, 0xfd987193L);  /* 14 */
        c = roundF(c, d, a, b, x[14], ROUND1_SHIFT_2, 0xa679438eL);  /* 15 */
        b = roundF(b, c, d, a, x[15], ROUND1_SHIFT_3, 0x49b40821L);  /* 16 */

        /* Round 2 */
        a = roundG(a, b, c, d, x[ 1], ROUND2_SHIFT_0, 0xf61e2562L);  /* 17 */
        // Each round reads the sixteen words in its own order with its own shift set; changing any
        // order, shift or constant changes every digest.
        d = roundG(d, a, b, c, x[ 6], ROUND2_SHIFT_1, 0xc040b340L);  /* 18 */
        c = roundG(c, d, a, b, x[11], ROUND2_SHIFT_2, 0x265e5a51L);  /* 19 */
        b = roundG(b, c, d, a, x[ 0], ROUND2_SHIFT_3, 0xe9b6c7aaL);  /* 20 */
        a = roundG(a, b, c, d, x[ 5], ROUND2_SHIFT_0, 0xd62f105dL);  /* 21 */
        d = roundG(d, a, b, c, x[10], ROUND2_SHIFT_1, 0x2441453L);   /* 22 */
        c = roundG(c, d, a, b, x[15], ROUND2_SHIFT_2, 0xd8a1e681L);  /* 23 */
        b = roundG(b, c, d, a, x[ 4], ROUND2_SHIFT_3, 0xe7d3fbc8L);  /* 24 */
        a = roundG(a, b, c, d, x[ 9], ROUND2_SHIFT_0, 0x21e1cde6L);  /* 25 */
        d = roundG(d, a, b, c, x[14], ROUND2_SHIFT_1, 0xc33707d6L);  /* 26 */
        c = roundG(c, d, a, b, x[ 3], ROUND2_SHIFT_2, 0xf4d50d87L);  /* 27 */
        b = roundG(b, c, d, a, x[ 8], ROUND2_SHIFT_3, 0x455a14edL);  /* 28 */
        a = roundG(a, b, c, d, x[13], ROUND2_SHIFT_0, 0xa9e3e905L);  /* 29 */
        d = roundG(d, a, b, c, x[ 2], ROUND2_SHIFT_1, 0xfcefa3f8L);  /* 30 */
        c = roundG(c, d, a, b, x[ 7], ROUND2_SHIFT_2, 0x676f02d9L);  /* 31 */
        b = roundG(b, c, d, a, x[12], ROUND2_SHIFT_3, 0x8d2a4c8aL);  /* 32 */


        /* Round 3 */
        a = roundH(a, b, c, d, x[ 5], ROUND3_SHIFT_0, 0xfffa3942L);  /* 33 */
        d = roundH(d, a, b, c, x[ 8], ROUND3_SHIFT_1, 0x8771f681L);  /* 34 */
        c = roundH(c, d, a, b, x[11], ROUND3_SHIFT_2, 0x6d9d6122L);  /* 35 */
        b = roundH(b, c, d, a, x[14], ROUND3_SHIFT_3, 0xfde5380cL);  /* 36 */
        a = roundH(a, b, c, d, x[ 1], ROUND3_SHIFT_0, 0xa4beea44L);  /* 37 */
        d = roundH(d, a, b, c, x[ 4], ROUND3_SHIFT_1, 0x4bdecfa9L);  /* 38 */
        c = roundH(c, d, a, b, x[ 7], ROUND3_SHIFT_2, 0xf6bb4b60L);  /* 39 */
        b = roundH(b, c, d, a, x[10], ROUND3_SHIFT_3, 0xbebfbc70L);  /* 40 */
        a = roundH(a, b, c, d, x[13], ROUND3_SHIFT_0, 0x289b7ec6L);  /* 41 */
        d = roundH(d, a, b, c, x[ 0], ROUND3_SHIFT_1, 0xeaa127faL);  /* 42 */
        c = roundH(c, d, a, b, x[ 3], ROUND3_SHIFT_2, 0xd4ef3085L);  /* 43 */
        b = roundH(b, c, d, a, x[ 6], ROUND3_SHIFT_3, 0x4881d05L);   /* 44 */
        a = roundH(a, b, c, d, x[ 9], ROUND3_SHIFT_0, 0xd9d4d039L);  /* 45 */
        d = roundH(d, a, b, c, x[12], ROUND3_SHIFT_1, 0xe6db99e5L);  /* 46 */
        c = roundH(c, d, a, b, x[15], ROUND3_SHIFT_2, 0x1fa27cf8L);  /* 47 */
        b = roundH(b, c, d, a, x[ 2], ROUND3_SHIFT_3, 0xc4ac5665L);  /* 48 */

        /* Round 4 */
        a = roundI(a, b, c, d, x[ 0], ROUND4_SHIFT_0, 0xf4292244L);  /* 49 */
        d = roundI(d, a, b, c, x[ 7], ROUND4_SHIFT_1, 0x432aff97L);  /* 50 */
        c = roundI(c, d, a, b, x[14], ROUND4_SHIFT_2, 0xab9423a7L);  /* 51 */
        b = roundI(b, c, d, a, x[ 5], ROUND4_SHIFT_3, 0xfc93a039L);  /* 52 */
        a = roundI(a, b, c, d, x[12], ROUND4_SHIFT_0, 0x655b59c3L);  /* 53 */
        d = roundI(d, a, b, c, x[ 3], ROUND4_SHIFT_1, 0x8f0ccc92L);  /* 54 */
        c = roundI(c, d, a, b, x[10], ROUND4_SHIFT_2, 0xffeff47dL);  /* 55 */
        b = roundI(b, c, d, a, x[ 1], ROUND4_SHIFT_3, 0x85845dd1L);  /* 56 */
        a = roundI(a, b, c, d, x[ 8], ROUND4_SHIFT_0, 0x6fa87e4fL);  /* 57 */
        d = roundI(d, a, b, c, x[15], ROUND4_SHIFT_1, 0xfe2ce6e0L);  /* 58 */
        c = roundI(c, d, a, b, x[ 6], ROUND4_SHIFT_2, 0xa3014314L);  /* 59 */
        b = roundI(b, c, d, a, x[13], ROUND4_SHIFT_3, 0x4e0811a1L);  /* 60 */
        a = roundI(a, b, c, d, x[ 4], ROUND4_SHIFT_0, 0xf7537e82L);  /* 61 */
        d = roundI(d, a, b, c, x[11], ROUND4_SHIFT_1, 0xbd3af235L);  /* 62 */
        c = roundI(c, d, a, b, x[ 2], ROUND4_SHIFT_2, 0x2ad7d2bbL);  /* 63 */
        b = roundI(b, c, d, a, x[ 9], ROUND4_SHIFT_3, 0xeb86d391L);  /* 64 */

        // Adding rather than replacing chains this block into the next one; the longs may grow
        // past 32 bits here, which later int casts and encode ignore.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

    /**
     * MD5 update
     */

    private void update(byte data[], int offset, int length) {
        // Scratch block for full blocks read straight from data, so buffer only ever holds a
        // partial tail.
        byte[] b = new byte[64];
        /* update bitcount */
        int index = (int) (bitCount[0] >>> 3) & 0x3F;
        // index is the number of bytes already in buffer, the byte total modulo 64; it is read
        // from the count before this line adds the new length.
        bitCount[0] += (length << 3);
        if (bitCount[0] < (length << 3))
            bitCount[1] ++;
        // Moves the bits of length times 8 that lie above 32 bits into the high part.
        bitCount[1] += (length >>> 29);

        int partLen = 64 - index;

        int i = 0;
        // With an empty buffer and length 100: the first 64 bytes fill buffer and are transformed,
        // and the loop does not run because 64 + 63 is not below 100. The last 36 bytes then go to
        // buffer[0..35]. If length is below partLen, i stays 0 and all the bytes are appended
        // after the ones already buffered.
        if (length >= partLen) {

            copyBytes(buffer, data, index, offset, partLen);
            transformBlock(buffer);
            // Each pass needs 64 whole bytes left from i; a shorter tail falls through to the copy
            // below.
            for (i = partLen; i + 63 < length; i += 64) {

                copyBytes(b, data, 0, i + offset, 64);
                transformBlock(b);
            }
            index = 0;
        }

        /* buffer remaining input */

        copyBytes(buffer, data,index, i + offset, length - i);
    }

    /**
     * Decodes input bytes to output longs.
     */
    private void decode(long output[], byte input[], int len) {
        int i, j;
        // Packs each four bytes into one word with the lowest byte first, so bytes 01 02 03 04
        // give 0x04030201; len is a byte count and must be a multiple of four.
        for (i = 0, j = 0; i < len; j++, i += 4)
            output[j] = toUnsigned(input[i]) | (toUnsigned(input[i + 1]) << 8) |
                (toUnsigned(input[i + 2]) << 16) | (toUnsigned(input[i + 3]) << 24);
    }

    private void encode(byte output[], long input[], int len) {
        int i, j;
        // Reverse of decode: writes the low 32 bits of each word as four bytes, lowest first, and
        // len counts output bytes.
        for (i = 0, j = 0; j < len; i++, j += 4) {
            output[j] =  ((byte) (input[i] & 0xFF));
            output[j + 1] =  ((byte) ((input[i] >>> 8) & 0xFF));
            output[j + 2] =  ((byte) ((input[i] >>> 16) & 0xFF));
            output[j + 3] =  ((byte) ((input[i] >>> 24) & 0xFF));
        }
    }

    /**
     * MD5 finishing.
     */
    private void finish() {
        byte bits[];

        bits = new byte[8];

        // The length is captured before padding because the update calls below also add to
        // bitCount.
        encode(bits, bitCount, 8);

        /* pad out to 56 mod 64 */
        int index = (int) (bitCount[0] >>> 3) & 0x3f;
        // Pads until the byte count is 56 modulo 64, which leaves room for the 8 length bytes: 3
        // buffered bytes take 53 padding bytes, and 60 buffered bytes take 60 to reach 120, so the
        // message ends in a second block.
        int padLen = (index < 56) ? (56 - index) : (120 - index);
        update(PADDING, 0, padLen);
        // These 8 bytes complete the last block, so the final transform runs inside this call.
        update(bits, 0, 8);
        // Writes the four state words as 16 bytes into digest, each word lowest byte first.
        encode(digest, state, 16);
    }

    /**
     * Resets the bit count and the state.
     */
    private void reset() {
    	/* BitCount */ 
        this.bitCount[0] = 0;
        this.bitCount[1] = 0;
        /* state */
        this.state[0] = (long) 1732584193;
        this.state[1] = 4023233417L;
        this.state[2] = 2562383102L;
        this.state[3] = (long) 271733878;
    }
    
    private void copyBytes(byte dest[], byte src[], int destPos,  int srcPos, int len) {
    	 // Copies one byte at a time with no bounds checks of its own, so an out-of-range position
    	 // throws ArrayIndexOutOfBoundsException.
    	 for(int i = 0; i < len; i++) {
    		dest[destPos+ i] = src[srcPos + i];
    	 }    	 
    }
    
    //
    // constructors
    //

    /**
     * MD5 digest constructor
     */
    public Md5() {
       this.reset();           
    }
    
    /**
     *
     * Digests <code>data</code> and returns a hex coded string.
     *
     * @param data data byte array
     * @param length number of data bytes
     * @return hex digested string
     */
    public String hexDigest(byte[] data, int length) {
    	return hexDigestRange(data, 0, length);
    }

    /**
     * Digests <code>data</code> beginning at offset <code>offset</code>
     * and returns a hex coded string.
     *
     * @param data data byte array
     * @param offset data offset position
     * @param length number of data bytes
     * @return hex digested string
     */
    public String hexDigestRange(byte[] data, int offset, int length) {
    	String output = "";
        this.reset();
        this.update(data, offset, length);
        this.finish();  
        // Appends the hex text of each digest byte in order, first byte first.
        for (int i = 0; i < 16; i++) {
          output  += ByteUtils.byteToHex(this.digest[i]);
        }        
        return output;
    }
    
    /**
     *
     * Digests <code>data</code> and returns the result.
     *
     * @param data data byte array
     * @param length number of data bytes
     * @return digest bytes, held in this instance's buffer
     */
    public byte[] digest(byte[] data, int length) {
    	return digestRange(data, 0, length);
    }

    /**
     * Digests <code>data</code> beginning at offset <code>offset</code>
     * and returns the result.
     *
     * @param data data byte array
     * @param offset data offset position
     * @param length number of data bytes
     * @return digest bytes, held in this instance's buffer
     */
    public byte[] digestRange(byte[] data, int offset, int length) {
        this.reset();
        this.update(data, offset, length);
        this.finish();
        // Returns the instance's digest array itself, which the next digest call on this instance
        // overwrites.
        return this.digest;
    }

    /**
     *
     * Digests <code>data</code> and returns the hex coded digest as ascii bytes.
     *
     * @param data data byte array
     * @param length number of data bytes
     * @return byte array holding ascii hex digested string
     */
    public byte[] asciiHexDigest(byte[] data, int length) {
    	return asciiHexDigestRange(data, 0, length);
    }

    /**
     * Digests <code>data</code> beginning at offset <code>offset</code>
     * and returns the hex coded digest as ascii bytes.
     *
     * @param data data byte array
     * @param offset data offset position
     * @param length number of data bytes
     * @return byte array holding ascii hex digested string
     */
    public byte[] asciiHexDigestRange(byte[] data, int offset, int length) {
        String hexOutput;
        this.reset();
        this.update(data, offset, length);
        this.finish();
        hexOutput = "";
        for (int i = 0; i < 16; i++) {
        	hexOutput  += ByteUtils.byteToHex(this.digest[i]);
        }
        // 32 bytes, two per digest byte; each hex character is narrowed to one byte, which keeps
        // ASCII characters unchanged.
        byte[] asciiOutput = new byte[(16 * 2)];
        for (int i = 0; i < hexOutput.length(); i++) {
        	 asciiOutput[i] = (byte) hexOutput.charAt(i);
        }
        return(asciiOutput);
    }

    /**
     * Digests a string encoded as UnicodeLittleUnmarked.
     *
     * @return hexOuput for digest of string
     */
    public String hexDigestOfString(String data) {
    	return this.hexDigestWithCharset(data, "UnicodeLittleUnmarked");
    }

    /**
     * Digests a string encoded with the given charset.
     * An unsupported charset digests no data.
     *
     * @param data string to digest
     * @param charset charset used to encode the string
     * @return hexOuput for digest of string
     */
    public String hexDigestWithCharset(String data, String charset) {
        String hexOutput;
        byte[] byteArray;
       
        this.reset();
        try {
            // A null data string throws NullPointerException out of this method, since only
            // UnsupportedEncodingException is caught.
            byteArray = data.getBytes(charset);
            this.update(byteArray, 0 ,byteArray.length);
        } catch (UnsupportedEncodingException e) {}
        this.finish();
        hexOutput = "";
        for (int i = 0; i < 16; i++) {
            hexOutput  += ByteUtils.byteToHex(this.digest[i]);
        }
        return(hexOutput);
    }

    /**
     * Digests a string encoded as UnicodeLittleUnmarked (UTF-16LE).
     *
     * @return md5 hash for string
     */
    public byte[] digestOfString(String data) {
        return(this.digestWithCharset(data, "UnicodeLittleUnmarked"));
    }

    /**
     * Same flow as hexDigestWithCharset but returns the shared digest array; an unsupported
     * charset yields the digest of empty input.
     */
    public byte[] digestWithCharset(String data, String charset) {
        byte[] byteArray;
        this.reset();
        try {
            byteArray = data.getBytes(charset);
            this.update(byteArray, 0 ,byteArray.length);
        } catch (UnsupportedEncodingException e) {}
        this.finish();
        return(this.digest);
    }


   /**
    * Digests a string encoded as UnicodeLittleUnmarked (UTF-16LE).
    * Returns a buffer in hex ascii format.
    */
    public byte[] asciiHexDigestOfString(String data) {
        return(this.asciiHexDigestWithCharset(data, "UnicodeLittleUnmarked"));
    }

    /**
     * Combines the charset handling of digestWithCharset with the ASCII conversion of
     * asciiHexDigestRange.
     */
    public byte[] asciiHexDigestWithCharset(String data, String charset) {
        String hexOutput;
        byte[] byteArray;

        this.reset();
        try {
            byteArray = data.getBytes(charset);
            this.update(byteArray, 0 ,byteArray.length);
        } catch (UnsupportedEncodingException e) {}
        this.finish();
        hexOutput = "";
        for (int i = 0; i < 16; i++) {
            hexOutput  += ByteUtils.byteToHex(this.digest[i]);
        }
        byte[] asciiOutput = new byte[(16 * 2)];
        for (int i = 0; i < hexOutput.length(); i++) {
            asciiOutput[i + 0] = (byte) hexOutput.charAt(i);
        }
        return(asciiOutput);
    }

}
