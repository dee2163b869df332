/*
 * Encodes and decodes Base64 with the A–Z, a–z, 0–9, +, / alphabet and = padding. encode packs
 * each three bytes into 24 bits, emits four alphabet characters for them, inserts a space after
 * every fifteen groups, then pads the last one or two bytes. decode skips whitespace between
 * groups of four and maps each character back through charToValue. It writes up to three bytes per
 * group into a stream and returns whatever bytes were produced before a short final group or a
 * stream error.
 */
package app.video.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {
    private static final char ALPHABET[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Maps an alphabet character to its 6-bit value, so '=' adds no bits. Any other character
     * throws RuntimeException, which decode does not catch.
     */
    private static int charToValue(char c) {
        if (c >= 'A' && c <= 'Z')
            return c - 65;
        if (c >= 'a' && c <= 'z')
            return (c - 97) + 26;
        if (c >= '0' && c <= '9')
            return ((c - 48) + 26) + 26;
        switch (c) {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                return 0;
            default:
                throw new RuntimeException((new StringBuilder()).append("unexpected code: ").append(c).toString());
        }
    }

    private static void decodeInto(String s, OutputStream stream)
            throws IOException {
        int length = s.length();
        int pos = 0;
        while (true) {
            // skip whitespace and control characters
            while (pos < length && s.charAt(pos) <= ' ')
                pos++;
            if (pos == length)
                break;
            // Reads four characters at once, so a final group shorter than four throws
            // StringIndexOutOfBoundsException, which decode catches. Example: "TWE=" gives 19<<18
            // + 22<<12 + 4<<6 = 5071104, which writes 77 ('M') and 97 ('a'), then stops at '='.
            int value = (charToValue(s.charAt(pos)) << 18) + (charToValue(s.charAt(pos + 1)) << 12);
            value += charToValue(s.charAt(pos + 2)) << 6;
            int bits = value + charToValue(s.charAt(pos + 3));
            stream.write(0xff & bits >> 16);
            // A '=' in the third slot ends decoding after one byte, and in the fourth slot after
            // two; any text after the padding is ignored.
            if (s.charAt(pos + 2) == '=')
                break;
            stream.write(0xff & bits >> 8);
            if (s.charAt(pos + 3) == '=')
                break;
            stream.write(0xff & bits);
            pos += 4;
        }
    }

    public static byte[] decode(String s) {
        ByteArrayOutputStream stream;
        byte result[];
        stream = new ByteArrayOutputStream();
        try {
            decodeInto(s, stream);
        } catch (IOException e) {
            AppLog.error("Base64", e.fillInStackTrace());
        } catch (StringIndexOutOfBoundsException e) {
            AppLog.error("Base64", e.fillInStackTrace());
        }
        result = stream.toByteArray();
        try {
            stream.close();
            return result;
        } catch (IOException e) {
            AppLog.error("Base64", e.fillInStackTrace());
        }
        return result;

    }

    public static String encode(byte data[]) {
        int length = data.length;
        StringBuffer buffer = new StringBuffer(data.length * 3 / 2);
        // Setting end to length-3 makes the loop take only full triples. For example, length 5
        // gives end 2, so one triple is taken at pos 0 and pos 3 is left with two bytes for
        // padding.
        int end = length - 3;
        int pos = 0;
        int groups = 0;
        do {
            if (pos > end)
                break;
            int value = 0xff & data[pos];
            value <<= 8;
            int second = 0xff & data[pos + 1];
            value |= second;
            value <<= 8;
            int third = 0xff & data[pos + 2];
            int bits = value | third;
            buffer.append(ALPHABET[0x3f & bits >> 18]);
            buffer.append(ALPHABET[0x3f & bits >> 12]);
            buffer.append(ALPHABET[0x3f & bits >> 6]);
            buffer.append(ALPHABET[0x3f & bits]);
            pos += 3;
            int nextGroups = groups + 1;
            // a space after every 15 groups of four characters
            if (groups >= 14) {
                buffer.append(" ");
                groups = 0;
            } else {
                groups = nextGroups;
            }
        } while (true);
        int remaining = 0 + length;
        // Two leftover bytes give three characters and one '='; for example, the bytes 'M','a'
        // give "TWE=".
        if (pos == remaining - 2) {
            int high = 0xff & data[pos];
            high <<= 16;
            pos++;
            int low = (0xff & data[pos]) << 8;
            int tail = high | low;
            buffer.append(ALPHABET[0x3f & tail >> 18]);
            buffer.append(ALPHABET[0x3f & tail >> 12]);
            buffer.append(ALPHABET[0x3f & tail >> 6]);
            buffer.append("=");
        } else if (pos == --remaining) {
            int last = 0xff & data[pos];
            int tail = last << 16;
            buffer.append(ALPHABET[0x3f & tail >> 18]);
            buffer.append(ALPHABET[0x3f & tail >> 12]);
            buffer.append("==");
        }
        return buffer.toString();
    }
}
