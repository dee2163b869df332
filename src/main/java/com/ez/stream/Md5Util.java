/*
 * Computes MD5 digests of strings or byte arrays and returns them as lowercase hexadecimal text,
 * using one MessageDigest that is created once in the static initializer and shared by every call.
 * md5OfString encodes the string with the platform default charset and hands the bytes to
 * md5OfBytes. md5OfBytes resets, feeds and finishes the shared digest under the class lock, then
 * toHex, toHexRange and appendHexByte turn each byte into two characters. matches compares such a
 * hash with a given text, and md5HexOfString repeats the digest and hex steps inline with its own
 * digit table.
 */
package com.ez.stream;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算字符串的MD5
 *
 */
public class Md5Util {
	/** 16进制数字数组，用于规范化转化的字符串。 */
	protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * md5sum.
	 */
	protected static MessageDigest digest = null;
	static {
		try {
			// If MD5 is unavailable the exception is only printed and digest stays null, so
			// md5OfBytes then lands in its NullPointerException handler and returns null.
			digest = MessageDigest.getInstance("MD5");

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	private static void appendHexByte(byte b, StringBuffer buf) {
		// The byte is widened with sign extension, but masking with 0xf0 keeps only bits 4 to 7,
		// so the shift yields 0 to 15; byte 0xAB appends 'a' then 'b'.
		buf.append(hexDigits[(b & 0xf0) >> 4]);
		buf.append(hexDigits[b & 0x0f]);
	}

	private static String toHex(byte[] array) {
		if (array.length == 0) {
			return "";
		}
		return toHexRange(array, 0, array.length);
	}

	private static String toHexRange(byte[] array, int offset, int length) {
		StringBuffer buf = new StringBuffer(2 * length);
		for (int i = offset, end = offset + length; i < end; i++) {
			appendHexByte(array[i], buf);
		}
		return buf.toString();
	}

	/**
	 * 计算inText的md5值并判断是否和md5值相同 The Function Of matches
	 * 
	 * @param inText
	 *            输入对象
	 * @param md5Text
	 *            所要检验的md5值
	 * @return true值相同 false值不同
	 */
	public static boolean matches(String inText, String md5Text) {
		// The comparison is case-sensitive, so md5Text must be 32 lowercase hex characters to
		// match.
		return (md5OfString(inText)).equals(md5Text);
	}

	/**
	 * 返回字符串str的MD5值 The Function Of md5OfString
	 * 
	 * @param str
	 *            输入字符串
	 * @return 字符串str的MD5值
	 */
	public static String md5OfString(String str) {
		return str == null ? null : md5OfBytes(str.getBytes());
	}

	/**
	 * 返回数组数据Bytes的MD5值。 The Function Of md5OfBytes
	 * 
	 * @param bytes
	 *            输入的数组
	 * @return 数组数据Bytes的MD5值
	 */
	public synchronized static String md5OfBytes(byte[] bytes) {
		try {
			// Reset clears any partial input before this call's bytes go in; the synchronized
			// modifier keeps concurrent reset, update and digest sequences on the shared instance
			// from interleaving.
			digest.reset();
			digest.update(bytes);

			return toHex(digest.digest());

		} catch (NullPointerException e) {

			e.printStackTrace();
			return null;
		}

	}
    //MD5算法
    public synchronized static String md5HexOfString(String source) {
    	       char digits[] = { '0', '1', '2', '3', '4', '5', '6',
    	    		   '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    	       String s = null;
    	       try {
    	           byte[] btInput = source.getBytes();
    	           digest.reset();
    	           digest.update(btInput);
    	           byte[] tmp = digest.digest();

    	           int j = tmp.length;
    	           char str[] = new char[j * 2];
    	           int k = 0;
    	           for (int i = 0; i < j; i++) {
    	               byte byte0 = tmp[i];
    	               // The unsigned shift of the sign-extended int followed by & 0xf gives the
    	               // high nibble 0 to 15, the same result appendHexByte gets.
    	               str[k++] = digits[byte0 >>> 4 & 0xf];
    	               str[k++] = digits[byte0 & 0xf];
    	           }
    	           s = new String(str);
    	       } catch (Exception ex) {
    				ex.printStackTrace();
    	           // Any exception, including a null source, gives null rather than a hash.
    	           return null;
    	       }
    	       return s;
    	   }
}
