/*
 * Short command codes; AudioManager2 uses 5 to 8 as literal header types.
 */
package audio;

public final class AudioCommands {

    public static final short CMD_9 = (short)0x0009 ;


    public static final short CMD_5 = 0x0005;

    public static final short CMD_7 = 0x0007;

    public static final short CMD_8 = 0x0008;

    public static final short CMD_6 = 0x0006;

}
