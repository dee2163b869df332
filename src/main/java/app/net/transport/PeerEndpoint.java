/*
 * Holds one peer's IPv4 address, port range and last-seen value, and serializes them as four raw
 * bytes, two fixed 32-bit ints and a 64-bit value.
 */
package app.net.transport;

import app.codec.Persistable;
import app.codec.WireBuffer;

/**
 * 对端地址信息
 * 
 *
 */
public class PeerEndpoint implements Persistable {
	public byte[] ipBytes = new byte[4];

	public PortRange ports = new PortRange();

	public long lastSeen = 0L;

	public String formatIp() {
		String ipOutputString = new String();
		for (int i = 0; i < 4; i++) {
			if (i == 3) {
				// The last octet is appended without a trailing dot. The & 0xFF turns signed bytes
				// into 0–255, so byte -64 prints as 192.
				ipOutputString += (this.ipBytes[i] & 0xFF);
				return ipOutputString;
			}
			ipOutputString += (this.ipBytes[i] & 0xFF) + ".";
		}
		return ipOutputString;
	}

	@Override
	public void read(WireBuffer reader) {
		// Fields are read in the same order write emits them.
		this.ipBytes[0] = reader.readByte();
		this.ipBytes[1] = reader.readByte();
		this.ipBytes[2] = reader.readByte();
		this.ipBytes[3] = reader.readByte();
		this.ports.first = reader.readFixed32();
		this.ports.last = reader.readFixed32();
		this.lastSeen = reader.readVarint64();
	}

	@Override
	public void write(WireBuffer writer) {
		writer.writeByte(this.ipBytes[0]);
		writer.writeByte(this.ipBytes[1]);
		writer.writeByte(this.ipBytes[2]);
		writer.writeByte(this.ipBytes[3]);
		writer.writeFixed32(this.ports.first);
		writer.writeFixed32(this.ports.last);
		writer.writeLength(this.lastSeen);
	}

	public class PortRange {
		public int first = 0;

		public int last = 0;

		public PortRange() {
		}
	}
}
