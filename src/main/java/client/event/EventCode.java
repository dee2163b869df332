/*
 * Integer event codes in two ranges: session events (login, logout, kick-out, timeout) at 1801 to
 * 1805, and alarm, record and storage events at 1086 to 1090.
 */
package client.event;

public class EventCode {
    public static final int eventLoginOk = 1801;
    public static final int eventLoginFailed = 1802;
    public static final int eventLogout = 1803;
    public static final int eventKickOut = 1804;
    public static final int eventTimeout = 1805;
    public static final int eventAlarmStart = 1086;
    public static final int eventAlarmStop = 1087;
    public static final int eventRecordStart = 1088;
    public static final int eventRecordStop = 1089;
    public static final int eventStoreFull = 1090;
}
