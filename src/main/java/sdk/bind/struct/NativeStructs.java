/*
 * C structs shared with the native stream client, mapped with JNA. Player.DeviceInfo copies device
 * details into and out of DeviceInfoStruct; read() and write() sync the fields with the struct's
 * native memory.
 */
package sdk.bind.struct;

import com.sun.jna.Structure;

public class NativeStructs {

    @Structure.FieldOrder({"serial", "name", "model", "type"})
    public static class DeviceInfoStruct extends Structure {
        // zero-padded C strings
        public byte[] serial = new byte[64];
        public byte[] name = new byte[64];
        public byte[] model = new byte[64];
        public int type;

        public static class ByReference extends DeviceInfoStruct implements Structure.ByReference {
        }
    }
}
