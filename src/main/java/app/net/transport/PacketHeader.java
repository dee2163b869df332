/*
 * Serializes version (default 2), 32-bit flags, a PeerEndpoint body and an 8-byte signature; read
 * and write share this field order, so they must change together.
 */
package app.net.transport;

import app.codec.Persistable;
import app.codec.WireBuffer;

public class PacketHeader implements Persistable {

  public short version = 2;
  
  public int flags = 0;
  public PeerEndpoint body = new PeerEndpoint();
  public byte[] signature = new byte[8];

  @Override
  public void read(WireBuffer bb) {
    version = bb.readFixed16();
    flags = bb.readFixed32();
    body.read(bb);
    bb.readBytes(signature, 0, 8);
  }

  @Override
  public void write(WireBuffer bb) {
    bb.writeFixed16(version);
    bb.writeFixed32(flags);
    body.write(bb);
    bb.writeBytes(signature, 0, 8);
  }
}
