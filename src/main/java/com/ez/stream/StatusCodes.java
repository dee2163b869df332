/*
 * Integer constants grouped by prefix: command codes, event codes built from EVT_BASE, message
 * bases, state values, result codes, size values and message range bounds. Nothing here computes,
 * so each number means only what the code reading it makes of it, and changing one changes what it
 * matches.
 */
package com.ez.stream;

public class StatusCodes {
    /**
     * Command codes fall in two runs, 26–27 and 81–90. 26 follows directly after CODE_SEND_FAILED,
     * so the STATE_, CODE_ and first two CMD_ values together cover 0 through 27 without overlap.
     */
    public static final int CMD_PLAY_START = 26;
    public static final int CMD_PLAY_STOP = 27;
    public static final int CMD_PREVIEW_START = 81;
    public static final int CMD_PREVIEW_STOP = 82;
    public static final int CMD_VOICE_START = 83;
    public static final int CMD_VOICE_STOP = 84;
    public static final int CMD_UPLOAD_START = 85;
    public static final int CMD_UPLOAD_STOP = 86;
    public static final int CMD_DOWNLOAD_START = 87;
    public static final int CMD_DOWNLOAD_STOP = 88;
    public static final int CMD_SEEK = 89;
    public static final int CMD_RATE = 90;
    /**
     * Bases sit a thousand apart (1000, 2000 for EVT_BASE, 3000, 4000), which gives each group its
     * own block of values.
     */
    public static final int MSG_BASE = 1000;
    public static final int MSG_CLOUD_BASE = 3000;
    public static final int MSG_NATIVE_BASE = 4000;
    public static final int EVT_BASE = 2000;
    /**
     * Event codes are offsets from EVT_BASE, so moving the base shifts them all. For example,
     * EVT_CLOUD is 2000 + 16 = 2016, and offsets 10 to 15 are unused between EVT_ERROR (2009) and
     * EVT_CLOUD.
     */
    public static final int EVT_PLAYBACK_START = EVT_BASE + 1;
    public static final int EVT_REC_FILE = EVT_BASE + 2;
    public static final int EVT_FRAME = EVT_BASE + 3;
    public static final int EVT_DATA = EVT_BASE + 4;
    public static final int EVT_DEVICE = EVT_BASE + 5;
    public static final int EVT_ALARM = EVT_BASE + 6;
    public static final int EVT_CONFIG = EVT_BASE + 7;
    public static final int EVT_STATUS = EVT_BASE + 8;
    public static final int EVT_ERROR = EVT_BASE + 9;
    public static final int EVT_CLOUD = EVT_BASE + 16;
    public static final int EVT_CLOUD_UPLOAD = EVT_BASE + 17;
    public static final int EVT_CLOUD_DOWNLOAD = EVT_BASE + 18;
    public static final int EVT_VOICE = EVT_BASE + 19;
    public static final int EVT_VOICE_DATA = EVT_BASE + 20;
    public static final int EVT_PARAM = EVT_BASE + 21;
    /**
     * State values run from 0 to 11 with no gaps.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_SEEKING = 7;
    public static final int STATE_CLOSING = 8;
    public static final int STATE_RECONNECTING = 9;
    public static final int STATE_WAITING = 10;
    public static final int STATE_DONE = 11;
    /**
     * BUF_SIZE_ and CODE_ constants are declared interleaved but form separate runs. The sizes go
     * from 0x1000 to 0x1004 (4096 to 4100), and the codes go from 12 to 25, continuing after
     * STATE_DONE.
     */
    public static final int BUF_SIZE_4100 = 0x1004;
    public static final int CODE_TIMEOUT_SHORT = 12;
    public static final int BUF_SIZE_4099 = 0x1003;
    public static final int CODE_TIMEOUT_LONG = 13;
    public static final int BUF_SIZE_4098 = 0x1002;
    public static final int CODE_RETRY = 14;
    public static final int BUF_SIZE_4097 = 0x1001;
    public static final int CODE_BUSY = 15;
    public static final int BUF_SIZE_4096 = 0x1000;
    public static final int CODE_CANCELLED = 16;
    public static final int CODE_NOT_SUPPORTED = 17;
    public static final int CODE_NO_RESOURCE = 18;
    public static final int CODE_NO_PERMISSION = 19;
    public static final int CODE_INVALID_ARG = 20;
    public static final int CODE_INVALID_STATE = 21;
    public static final int CODE_NOT_FOUND = 22;
    public static final int CODE_ALREADY_OPEN = 23;
    public static final int CODE_CONNECT_FAILED = 24;
    public static final int CODE_SEND_FAILED = 25;

    /**
     * The range bounds step by ten thousand, except 19000, which falls between 10000 and 20000.
     */
    public static final int MSG_RANGE_10000 = 10000;
    public static final int MSG_RANGE_19000 = 19000;
    public static final int MSG_RANGE_20000 = 20000;
    public static final int MSG_RANGE_30000 = 30000;
    public static final int MSG_RANGE_40000 = 40000;
    public static final int MSG_RANGE_50000 = 50000;
    public static final int MSG_RANGE_60000 = 60000;
}
