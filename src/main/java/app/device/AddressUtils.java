/*
 * Converts dotted IPv4 text and 4-byte arrays to a long, first octet highest, and formats the long
 * back into text.
 */
package app.device;

public class AddressUtils {

	public static long parseAddress(String address) {
		long[] addr = new long[4];
		int pos1 = address.indexOf(".");
		int pos2 = address.indexOf(".", pos1 + 1);
		int pos3 = address.indexOf(".", pos2 + 1);
		addr[0] = Long.parseLong(address.substring(0, pos1));
		addr[1] = Long.parseLong(address.substring(pos1 + 1, pos2));
		addr[2] = Long.parseLong(address.substring(pos2 + 1, pos3));
		addr[3] = Long.parseLong(address.substring(pos3 + 1));
		return (addr[0] << 24) + (addr[1] << 16) + (addr[2] << 8) + addr[3];
	}

	public static long bytesToAddress(byte[] address) {
		long addr = 0;
		// Arrays shorter than 4 give 0, and only the first four bytes are used. The & 0xFF keeps
		// negative bytes such as -64 at 192.
		if (4 <= address.length)
			addr = ((long) (address[0] & 0xFF) << 24) + ((address[1] & 0xFF) << 16)
					+ ((address[2] & 0xFF) << 8) + (address[3] & 0xFF);
		return addr;
	}

	public static String formatAddress(long addr) {
		StringBuffer sb = new StringBuffer("");
		sb.append(String.valueOf((addr >>> 24))).append(".");
		sb.append(String.valueOf((0xFFFFFF & addr) >>> 16)).append(".");
		sb.append(String.valueOf((0xFFFF & addr) >>> 8)).append(".");
		sb.append(String.valueOf((0xFF & addr)));
		return sb.toString();
	}
}
