/*
 * Static client settings: ports, timeouts, retry counts and channel limits as constants, plus
 * enums for UI, channel scope, task event and device state. version and broadcastAddress are
 * mutable statics shared by the whole process. ClientSession.getVersion and setVersion read and
 * write version, so changing it through one session changes it for all.
 */
package client.session;

public final class SessionConfig {
    public static String version = "V1.1.1.2014.09.22";
    public static final int clientType = 107;
    public static final int loginModePassword = 1;
    public static final int playModeLive = 1;
    public static final int playModePlayback = 2;
    public static final int cmdDeviceList = 100;
    public static final int cmdChannelList = 101;
    public static final int defaultPort = 40000;
    public static final int heartbeatIntervalMs = 18000;
    public static final int retryCount = 4;
    public static final int maxRetryCount = 4;
    public static final int connectTimeoutMs = 30000;
    public static final int requestTimeoutMs = 2000;
    public static final int sendTimeoutMs = 3000;
    public static final int recvTimeoutMs = 7000;
    public static final int maxChannels = 15;
    public static final int pollIntervalMs = 3000;
    public static final int reconnectDelayMs = 2000;
    public static final int serverPort = 5002;
    /** Where the LAN probe for DVS servers goes (to serverPort); system property dvs.broadcastAddress. */
    public static String broadcastAddress = System.getProperty("dvs.broadcastAddress", "255.255.255.255");
    public static final int noneValue = 0;

    public enum UiId {
        CM_CLIENT_UI_ID;
    }

    public enum ChannelScope {
        ALL,
        CHINA_TEL;
    }

    public enum TaskEvent {
        TEVT_ACCEPT,
        TEVT_HEARTBIT,
        TEVT_LISTENTASK;
    }

    public enum DeviceState {
        DEV_OFFLINE,
        DEV_NORMAL,
        DEV_ABNORMAL;

        /**
         * Maps an index to a state by ordinal. Any index outside 0 to 2, such as -1 or 3, yields
         * DEV_ABNORMAL, while 0 gives DEV_OFFLINE.
         */
        public static DeviceState fromIndex(int index) {
            if (index < 0 || index >= values().length)
                return DeviceState.DEV_ABNORMAL;
            else
                return DeviceState.values()[index];
        }
    }
}
