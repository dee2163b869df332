/*
 * Holds font attributes and serializes them as a versioned, length-prefixed block: a version byte,
 * a two-byte size of the rest, then the fields in fixed order. write reserves the size slot,
 * writes the fields, then seeks back to fill the slot in. read uses the version either to parse
 * the fields or to skip the block by its size, so a reader can pass over layouts it does not know.
 */
package app.codec;

public class TextStyle implements Persistable
{
  public static final int FORMAT_NONE = 0x0000;
  public static final int FORMAT_ALT  = 0x0001;

  public int fontSize;
  public int offsetX;
  public int offsetY;
  public int width;
  public int weight;
  public byte italic;
  public byte underline;
  public byte strikeout;
  public byte charset;
  public byte outPrecision;
  public byte clipPrecision;
  public byte quality;
  public byte pitchFamily;
  public String fontName;
  public int rotation;
  public int scale;

  public byte version;

  /**
   * The version set here is what write emits, and 1 is the only layout read parses.
   */
  public TextStyle() {
    fontSize = 16;
    offsetX = 0;
    offsetY = 0;
    width = 0;
    weight = 400;
    italic = 0;
    underline = 0;
    strikeout = 0;
    charset = 1;
    outPrecision = 0;
    clipPrecision = 0;
    quality = 1;
    pitchFamily = 0;
    fontName = "宋体";
    rotation = 0;
    scale = 100;
    version = 1;
  }

  public void read(WireBuffer b) {
    version = b.readByte();
    // The size counts the bytes after the size field, which is exactly what the skip for an
    // unknown version needs; version 1 reads its fields directly and ignores it.
    int blockSize = b.readShortAsInt();
    switch (version){
      case 1:
        fontSize = b.readFixed32();
        offsetX = b.readFixed32();
        offsetY = b.readFixed32();
        width = b.readFixed32();
        weight = b.readFixed32();
        italic = b.readByte();
        underline = b.readByte();
        strikeout = b.readByte();
        charset = b.readByte();
        outPrecision = b.readByte();
        clipPrecision = b.readByte();
        quality = b.readByte();
        pitchFamily = b.readByte();
        fontName = b.readStringWithMode(true);
        rotation = b.readFixed32();
        scale = b.readFixed32();
        break;
      default: b.skip(blockSize); /* skip over unknown version */
    }
  }

  public void write(WireBuffer b) {
    b.writeByte(version);
    int sizeOffset = b.getPosition();
    b.skip(2); /* leave room for size of block */
    b.writeFixed32(fontSize);
    b.writeFixed32(offsetX);
    b.writeFixed32(offsetY);
    b.writeFixed32(width);
    b.writeFixed32(weight);
    b.writeByte(italic);
    b.writeByte(underline);
    b.writeByte(strikeout);
    b.writeByte(charset);
    b.writeByte(outPrecision);
    b.writeByte(clipPrecision);
    b.writeByte(quality);
    b.writeByte(pitchFamily);
    b.writeStringWithMode(fontName, true);
    b.writeFixed32(rotation);
    b.writeFixed32(scale);
    int endOffset = b.getPosition();
    b.seek(sizeOffset);
    // The stored size excludes the version byte and the size slot itself; e.g. sizeOffset 5 and
    // endOffset 57 store 50.
    b.writeIntAsFixed16(endOffset - sizeOffset - 2);
    // Returns to the block's end so that later writes follow it instead of overwriting the fields.
    b.seek(endOffset);
  }

}
