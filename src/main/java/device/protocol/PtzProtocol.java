/*
 * Pan/tilt/zoom/focus commands of a camera channel; DeviceManager.sendDeviceControl sends one as
 * its code (toCode), a move until the matching _STOP command arrives.
 */
package device.protocol;

public class PtzProtocol {

    public enum PtzCommand {
        PTZ_CTL_UP, PTZ_CTL_UP_STOP,
        PTZ_CTL_DOWN, PTZ_CTL_DOWN_STOP,
        PTZ_CTL_LEFT, PTZ_CTL_LEFT_STOP,
        PTZ_CTL_RIGHT, PTZ_CTL_RIGHT_STOP,
        PTZ_CTL_ZOOMADD, PTZ_CTL_ZOOMADD_STOP,
        PTZ_CTL_ZOOMSUB, PTZ_CTL_ZOOMSUB_STOP,
        PTZ_CTL_FOCUSADD, PTZ_CTL_FOCUSADD_STOP,
        PTZ_CTL_FOCUSSUB, PTZ_CTL_FOCUSSUB_STOP;

        public static int toCode(PtzCommand command) {
            return command.ordinal();
        }
    }
}
