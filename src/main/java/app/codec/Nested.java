/*
 * A Persistable that WireBuffer.writeMessage and readMessage frame with a length field, so a
 * reader knows where it ends.
 */
package app.codec;

public interface Nested extends Persistable {
}
