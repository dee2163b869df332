/*
 * Converts IPv4 and IPv6 text to BigInteger values so addresses can be compared numerically, and
 * tests an address against ranges. toBigInteger picks the parser by whether the text contains a
 * colon. Both parsers put a zero byte first so that BigInteger reads the address as non-negative.
 */
package app.logging;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class IpUtils
{
	private IpUtils()
	{
	}
	
	public static boolean inAnyRange(String ip,String[][] ipRanges)
	{
		BigInteger b = toBigInteger(ip);
		boolean in = false;
		
		for (String[] range : ipRanges)
		{
			for(int i=0; i < range.length; ++i){
				BigInteger lower = toBigInteger(range[i]);
				++i;
				BigInteger upper = toBigInteger(range[i]);
				
				if(b.compareTo(lower) == 0 || (b.compareTo(lower) == 1 && b.compareTo(upper) == -1)){
					in = true;
					break;
				}
			}
		}
		
		return in; 
	}
	
	public static BigInteger toBigInteger(String address)
	{
		byte[] bytes;
		address = address.replace(" ", "");
		
		if (address.contains(":"))
			bytes = parseIpv6Bytes(address);
		else
			bytes = parseIpv4Bytes(address);
		
		return new BigInteger(bytes);
	}
	
	private static byte[] parseIpv4Bytes(String address)
	{
		byte[] bytes = new byte[5];

		bytes[0] = 0;
		int i1 = address.indexOf(".");
		int i2 = address.indexOf(".",i1+1);
		int i3 = address.indexOf(".",i2+1);
		
		// Values above 127 wrap to negative bytes but keep the same bits; the leading zero byte
		// keeps the total positive.
		bytes[1] = (byte) Integer.parseInt(address.substring(0, i1));
		bytes[2] = (byte) Integer.parseInt(address.substring(i1 + 1, i2));
		bytes[3] = (byte) Integer.parseInt(address.substring(i2 + 1, i3));
		bytes[4] = (byte) Integer.parseInt(address.substring(i3 + 1));
		
		return bytes;
	}

	private static byte[] parseIpv6Bytes(String address)
	{
		byte[] bytes = new byte[17];
		bytes[0] = 0;
		
		// Removes one leading or trailing colon so that "::1" splits into ["", "1"] and "1::" into
		// ["1", ""], with a single empty word marking the gap.
		if(address.startsWith(":"))
			address = address.substring(1);
		if(address.endsWith(":"))
			address = address.substring(0, address.length()-1);
		
		String[] words = address.split(":", -1);
		int offset = bytes.length-1;
		boolean ipv4 = false;
		
		// Fills the 16 address bytes from the end backwards. An embedded dotted IPv4 tail is
		// processed first and takes two groups.
		outer:
		for(int i=words.length-1; i > -1; --i){
			String word = words[i];
			
			if(word.contains(".")){
				byte[] iv4 = parseIpv4Bytes(word);
				bytes[offset--] = iv4[4];
				bytes[offset--] = iv4[3];
				bytes[offset--] = iv4[2];
				bytes[offset--] = iv4[1];
				ipv4 = true;
			}
			else {
				if("".equals(word)){
					// fill the "::" gap with zero groups
					int expand = 9 - (words.length + (ipv4 ? 1 : 0));
					for(int e=expand; e > 0; --e){
						bytes[offset--] = 0;
						bytes[offset--] = 0;
					}
					continue outer;
				}
				int val = Integer.parseInt(word, 16);
				bytes[offset--] = (byte) (0x00ff & val);
				bytes[offset--] = (byte) (0x00ff & (val >> 8));
			}
		}
		
		return bytes;
	}
	
	public static String reverseDotted(String key)
	{
		String[] words = key.split("\\.");
		StringBuffer bb = new StringBuffer();
		
		for(int i=words.length-1; i >= 0; --i){
			bb.append(words[i]);
			if(i != 0)
				bb.append(".");
		}
		
		return bb.toString();
	}
	
	public static String toIpString(BigInteger i)
	{
		byte[] raw = i.toByteArray();
		byte[] bytes = new byte[i.bitLength() <= 32 ? 4 : 16];
		int n = Math.min(raw.length, bytes.length);
		System.arraycopy(raw, raw.length - n, bytes, bytes.length - n, n);
		
		try {
			// InetAddress.toString gives "host/literal"; the text after the slash is the address
			// literal.
			String ret = InetAddress.getByAddress(bytes).toString();
			return ret.substring(ret.indexOf('/')+1).trim();
		} catch (UnknownHostException e) {
			// Wraps the checked UnknownHostException, which getByAddress throws for a byte array
			// of illegal length.
			throw new RuntimeException(e);
		}
	} 
	
	/**
	 * Inner holder for a two-dimensional range table; get returns ranges[i][j] as stored.
	 */
	class RangeTable
	{
		private String[][] ranges;
		
		public RangeTable(String[][] ranges){
			this.ranges = ranges;
		}
		
		public String get(int i, int j){
			return this.ranges[i][j];
		}
	}


}
