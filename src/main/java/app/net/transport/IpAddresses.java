/*
 * Converts IP addresses between dotted or colon text and non-negative BigInteger values so
 * addresses can be compared numerically. Text goes through the IPv4 or IPv6 byte builders into
 * toBigInteger, and toIpString goes back through InetAddress.
 */
package app.net.transport;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * IP地址处理
 * 
 *
 */
public final class IpAddresses {
	private IpAddresses() {
	}

	public static String toIpString(BigInteger value) {
		byte[] raw = value.toByteArray();
		// Values of up to 32 bits become a 4-byte IPv4 address and larger ones a 16-byte IPv6
		// address. The low bytes of raw are right-aligned, which drops the sign byte: 3232235777
		// gives raw 00 C0 A8 01 01, copied as C0 A8 01 01.
		byte[] bytes = new byte[value.bitLength() <= 32 ? 4 : 16];
		int len = Math.min(raw.length, bytes.length);
		System.arraycopy(raw, raw.length - len, bytes, bytes.length - len, len);
		try {
			String str = InetAddress.getByAddress(bytes).toString();
			// The InetAddress string has the form host/address, and only the part after the slash
			// is kept.
			return str.substring(str.indexOf('/') + 1).trim();
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 判断addressStr是否在ranges范围内
	 */
	public static boolean inAnyRange(String addressStr, String[][] ranges) {
		boolean bRet = false;
		BigInteger big = toBigInteger(addressStr);
		for (String[] rangeArray : ranges) {
			for (int i = 0; i < rangeArray.length;) {
				BigInteger startBig = toBigInteger(rangeArray[i++]);
				BigInteger endBig = toBigInteger(rangeArray[i++]);
				// Start is inclusive and end exclusive. Each row holds start/end pairs, and once a
				// match is found later rows cannot reset the result.
				if (((big.compareTo(startBig) == 0) || ((big.compareTo(startBig) == 1) && (big
						.compareTo(endBig) == -1)))) {
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}

	public static BigInteger toBigInteger(String address) {
		address = address.replace(" ", "");
		byte[] bytes = address.contains(":") ? ipv6ToBytes(address)
				: ipv4ToBytes(address);
		return new BigInteger(bytes);
	}

	private static byte[] ipv4ToBytes(String address) {
		// The leading zero byte keeps the BigInteger positive even when the first octet is 128 or
		// more.
		byte[] bytes = new byte[5];
		bytes[0] = 0;
		int i = address.indexOf(".");
		int j = address.indexOf(".", i + 1);
		int k = address.indexOf(".", j + 1);
		bytes[1] = ((byte) Integer.parseInt(address.substring(0, i)));
		bytes[2] = ((byte) Integer.parseInt(address.substring(i + 1,
				j)));
		bytes[3] = ((byte) Integer.parseInt(address.substring(j + 1,
				k)));
		bytes[4] = ((byte) Integer.parseInt(address.substring(k + 1)));
		return bytes;
	}

	private static byte[] ipv6ToBytes(String address) {
		byte[] bytes = new byte[17];
		bytes[0] = 0;
		if (address.startsWith(":"))
			address = address.substring(1);
		if (address.endsWith(":"))
			address = address.substring(0, address.length() - 1);
		String[] parts = address.split(":", -1);
		int i = 16;
		int j = 0;
		for (int k = parts.length - 1; k > -1; k--)
			if (parts[k].contains(".")) {
				byte[] ipv4Bytes = ipv4ToBytes(parts[k]);
				bytes[(i--)] = ipv4Bytes[4];
				bytes[(i--)] = ipv4Bytes[3];
				bytes[(i--)] = ipv4Bytes[2];
				bytes[(i--)] = ipv4Bytes[1];
				j = 1;
			} else if ("".equals(parts[k])) {
				// An empty group expands to the zero groups still missing to reach eight, and an
				// embedded IPv4 tail (j=1) counts as two groups. For example, "::1" becomes parts
				// ["","1"], so m=7 groups of zeros are written.
				int m = 9 - (j + parts.length);
				while (m-- > 0) {
					bytes[(i--)] = 0;
					bytes[(i--)] = 0;
				}
			} else {
				int n = Integer.parseInt(parts[k], 16);
				bytes[(i--)] = ((byte) n);
				bytes[(i--)] = ((byte) (n >> 8));
			}
		return bytes;
	}

	public static String reverseDots(String address) {
		String[] parts = address.split("\\.");
		StringBuffer buffer = new StringBuffer();
		for (int i = parts.length - 1; i >= 0; i--) {
			buffer.append(parts[i]);
			if (i != 0)
				buffer.append(".");
		}
		return buffer.toString();
	}

	class RangeTable {
		private String[][] ranges;

		public RangeTable(String[][] ranges) {
			this.ranges = ranges;
		}

		public String get(int row, int column) {
			return this.ranges[row][column];
		}
	}
}
