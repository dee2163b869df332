/*
 * Static conversions between bytes, integers, hex text and host:port lists. Hex output comes from
 * the shared lowercase hexDigits table. The round-trip methods write a value with WireBuffer and
 * read it back with ByteBuffer's default big-endian order. They return x unchanged only when
 * WireBuffer's byte order matches that order.
 */
package app.logging;

import app.codec.Pair;
import app.codec.WireBuffer;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class ByteUtils {

	// Utility class: prevent instantiation
	private ByteUtils(){}

	public static String byteToHex(byte b) {
		// b is promoted to int with sign extension, and the 0x0f masks keep one nibble each, so
		// (byte)0xAB gives "ab".
		char[] array = { hexDigits[(b >>> 4) & 0x0f], hexDigits[b & 0x0f] };
		return new String(array);
	}

	public static byte[] reverse(byte[] input)
	{
		int len = input.length;
		byte[] extend = new byte [len];
		for (int i = 0; i < len; ++i)
			extend [len-i-1] = input [i];
		return extend;
	}

	public static String bytesToString(byte[] b)
	{
		StringBuffer sb = new StringBuffer("");
		for (byte temp : b)
		{
			sb.append((char) (temp & 0xFF));
		}

		return sb.toString();
	}

	/**
	 * Joins entries as host:port separated by commas with no trailing comma, e.g. "a:1,b:2"; an
	 * empty list gives "".
	 */
	public static String formatHostPorts(ArrayList<Pair<String,Integer>> hostPorts)
	{
		StringBuffer r = new StringBuffer();

		for(int i=0; i < hostPorts.size(); ++i){
			Pair<String,Integer> e = hostPorts.get(i);
			r.append(e.getFirst());
			r.append(":");
			r.append(e.getSecond());
			if(i < hostPorts.size()-1)
				r.append(",");
		}

		return r.toString();
	}

	public static String resolveHostAddress(String hostname)
	{
		try
        {
            InetAddress addr = InetAddress.getByName(hostname);
            return addr.getHostAddress();
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }
        return null;
	}

	public static int highInt(long value){
		// The arithmetic shift moves the top 32 bits down, and the int cast keeps exactly those
		// bits.
		return (int)(value >> 32);
	}

	public static int lowInt(long value){
		long mask = ~0L;
		// The int cast alone keeps the low 32 bits; masking with all ones leaves the value
		// unchanged.
		return (int)(value & mask);
	}

	public static long joinInts(int x0, int x1){
		// x0 becomes the low half and x1 the high half; the 0xffffffffL masks stop a negative x0
		// from filling the upper bits. For example, joinInts(1, 2) = 0x0000000200000001.
		long temp = ((long)x0 & 0xffffffffL) | (((long)x1 & 0xffffffffL) << 32L);
		return temp; 
	}

	public static String intToHex(int val) {
		final char[] chars = new char[8];

		int pos = chars.length-1;
		// Fills the digits from the right and always produces eight of them, so 255 gives
		// "000000ff".
		for(; pos>=0; --pos){
			int temp = val & 0x0f;
			val = val >>> 4;
			chars[pos] = hexDigits[temp];
		}
		return new String(chars);
	};

	public static double doubleRoundTrip(double x){
		byte[] buf = new byte[8];
		WireBuffer.encodeDouble(buf, 0, x);
		ByteBuffer bb = ByteBuffer.wrap(buf);
		return bb.getDouble();
	}

	public static float floatRoundTrip(float x){
		byte[] buf = new byte[4];
		WireBuffer.encodeFloat(buf, 0, x);
		ByteBuffer bb = ByteBuffer.wrap(buf);
		return bb.getFloat();
	}

	public static int intRoundTrip(int x){
		byte[] buf = new byte[4];
		WireBuffer.encodeFixed32(buf, 0, x);
		ByteBuffer bb = ByteBuffer.wrap(buf);
		return bb.getInt();
	}

	public static long longRoundTrip(long x){
		byte[] buf = new byte[8];
		WireBuffer.encodeFixed64(buf, 0, x);
		ByteBuffer bb = ByteBuffer.wrap(buf);
		return bb.getLong();
	}

	public static short shortRoundTrip(short x){
		byte[] buf = new byte[2];
		WireBuffer.encodeFixed16(buf, 0, x);
		ByteBuffer bb = ByteBuffer.wrap(buf);
		return bb.getShort();
	}

	public static ArrayList<Pair<String, Integer>> parseHostPorts(String hostsPorts){
		ArrayList<Pair<String, Integer>> result = new ArrayList<Pair<String, Integer>>();

		String temp = "";
		for(int i=0; i < hostsPorts.length(); ++i){
			char c = hostsPorts.charAt(i);
			if(!Character.isDigit(c) && c != ':' && c != '.' && c != ' '){
				if(temp.length() > 0){
					String[] array = temp.split(":");
					if(array != null && array.length == 2){
						if(!array[0].equals("0.0.0.0")) {
							Pair<String, Integer> hpt = new Pair<String, Integer>(array[0], Integer.parseInt(array[1]));
							result.add(hpt);
						}
					}
					temp = "";
				}
				continue;
			}
			if(c != ' ')
				temp = temp + c;
		}

		// Handles the last token, which has no trailing separator to trigger the check inside the
		// loop.
		if(temp.length() > 0){
			String[] array = temp.split(":");
			if(array != null && array.length == 2){
				if(!array[0].equals("0.0.0.0")) {
					Pair<String, Integer> hpt = new Pair<String, Integer>(array[0], Integer.parseInt(array[1]));
					result.add(hpt);
				}
			}
		}

		return result;
	}

	public static byte[] toBytes(String s){
		// Uses the platform default charset, so the result can differ between machines.
		return s.getBytes();
	}

	public static byte[] toBytes(String s, String encoding){
		byte[] b = null;
		try {
			b = s.getBytes(encoding);
		}
		catch(UnsupportedEncodingException ex){}

		// Returns null when the encoding name is unsupported.
		return b;
	}

	public static String bytesToHex(byte[] bytes) {
		final char[] hexChars = new char[bytes.length*2];
		int pos = 0;

		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j];
			hexChars[pos++] = hexDigits[(v >>> 4) & 0x0f];
			hexChars[pos++] = hexDigits[v & 0x0f];
		}

		return new String(hexChars);
	}

	public static String intsToHex(int[] ints){
		// Each int yields eight hex digits, most significant first, so {1} gives "00000001".
		final char[] hexChars = new char[ints.length*8];
		int pos = 0;
		for(int i=0; i < ints.length; ++i){
			int v = ints[i];
			hexChars[pos++] = hexDigits[(v >>> 28) & 0x0f];
			hexChars[pos++] = hexDigits[(v >>> 24) & 0x0f];
			hexChars[pos++] = hexDigits[(v >>> 20) & 0x0f];
			hexChars[pos++] = hexDigits[(v >>> 16) & 0x0f];
			hexChars[pos++] = hexDigits[(v >>> 12) & 0x0f];
			hexChars[pos++] = hexDigits[(v >>> 8) & 0x0f];
			hexChars[pos++] = hexDigits[(v >>> 4) & 0x0f];
			hexChars[pos++] = hexDigits[v & 0x0f];
		}
		return new String(hexChars);
	}

	final private static char[] hexDigits = {
			'0', '1', '2', '3',
			'4', '5', '6', '7',
			'8', '9', 'a', 'b',
			'c', 'd', 'e', 'f'
	};

}
