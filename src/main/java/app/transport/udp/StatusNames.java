/*
 * Turns transport results, P2P error codes and P2P statuses into their constant-name strings for
 * logging. It also maps RUDP error codes onto P2P error codes and prints relay lists to the
 * console. Every member is a stateless static switch. An unlisted input reaches
 * Assertions.assertTrue(false); if that call returns, name lookups yield null and error
 * conversions fall back to P2P_E_UNKNOWN. p2pErrorNameByCode and printOutputRelays build on
 * p2pErrorName and relayProtocolName.
 */
package app.transport.udp;

import java.net.SocketAddress;
import java.text.MessageFormat;
import java.util.List;

import app.net.channel.EventResult;
import net.p2p.tunnel.P2pErrorCode;
import net.p2p.tunnel.P2pStatus;
import net.p2p.tunnel.SessionKey;
import net.beltelor.core.ErrorCode;
import app.logging.Assertions;

public class StatusNames {
    /**
     * Returns the EventResult constant's own name; an unlisted value returns null if the assertion
     * call returns.
     */
    public static String resultName(EventResult result) {
        String str1;
        switch (result) {
        case SUCCESS:
            str1 = "SUCCESS";
            break;
        case FAIL:
            str1 = "FAIL";
            break;
        case TIMEOUT:
            str1 = "TIMEOUT";
            break;
        default:
            Assertions.assertTrue(false);
            str1 = null;
            break;
        }
        return str1;
    }

    /**
     * Maps the raw numbers 0 to 4 onto P2pErrorCode constants and names them through p2pErrorName,
     * so 2 yields "P2P_E_REMOTE_DISCONNECT". The numbers are fixed here rather than read from the
     * enum's ordinals, and any other value yields null after the assertion.
     */
    public static String p2pErrorNameByCode(int paramInt) {
        String str1;
        if (paramInt == 0) {
            str1 = p2pErrorName(P2pErrorCode.P2P_E_SUCCESS);
        } else if (paramInt == 1) {
            str1 = p2pErrorName(P2pErrorCode.P2P_E_UNKNOWN);
        } else if (paramInt == 2) {
            str1 = p2pErrorName(P2pErrorCode.P2P_E_REMOTE_DISCONNECT);
        } else if (paramInt == 3) {
            str1 = p2pErrorName(P2pErrorCode.P2P_E_RETRANSMIT_TIMEOUT);
        } else if (paramInt == 4) {
            str1 = p2pErrorName(P2pErrorCode.P2P_E_NET_TIMEOUT);
        } else {
            Assertions.assertTrue(false);
            str1 = null;
        }
        return str1;
    }

    public static String p2pErrorName(P2pErrorCode paramP2pErrorCode) {
        String str2;
        switch (paramP2pErrorCode) {
        case P2P_E_SUCCESS:
            str2 = "P2P_E_SUCCESS";
            break;
        case P2P_E_UNKNOWN:
            str2 = "P2P_E_UNKNOWN";
            break;
        case P2P_E_REMOTE_DISCONNECT:
            str2 = "P2P_E_REMOTE_DISCONNECT";
            break;
        case P2P_E_RETRANSMIT_TIMEOUT:
            str2 = "P2P_E_RETRANSMIT_TIMEOUT";
            break;
        case P2P_E_NET_TIMEOUT:
            str2 = "P2P_E_NET_TIMEOUT";
            break;
        default:
            Assertions.assertTrue(false);
            str2 = null;
            break;
        }
        return str2;
    }

    public static String statusName(P2pStatus paramP2pStatus) {
        String str2;
        switch (paramP2pStatus) {
        case P2P_STATUS_START_TRY_DIRECT_PRIVATE:
            str2 = "P2P_STATUS_START_TRY_DIRECT_PRIVATE";
            break;
        case P2P_STATUS_START_TRY_DIRECT_PUBLIC:
            str2 = "P2P_STATUS_START_TRY_DIRECT_PUBLIC";
            break;
        case P2P_STATUS_START_TRY_UDP_RELAY:
            str2 = "P2P_STATUS_START_TRY_UDP_RELAY";
            break;
        case P2P_STATUS_USE_DIRECT:
            str2 = "P2P_STATUS_USE_DIRECT";
            break;
        case P2P_STATUS_USE_UDP_RELAY:
            str2 = "P2P_STATUS_USE_UDP_RELAY";
            break;
        case P2P_STATUS_KEEPALIVE_TIMEOUT:
            str2 = "P2P_STATUS_KEEPALIVE_TIMEOUT";
            break;
        case P2P_STATUS_CONNECT_FAILED:
            str2 = "P2P_STATUS_CONNECT_FAILED";
            break;
        default:
            Assertions.assertTrue(false);
            str2 = null;
            break;
        }
        return str2;
    }

    /**
     * Only protocol codes 0 and 1 have names. printOutputRelays reads this code from each
     * SessionKey's port field, so any other value there puts null into the output after the
     * assertion.
     */
    public static String relayProtocolName(int paramInt) {
        String str;
        if (paramInt == 0) {
            str = "rylay_udp";
        } else if (paramInt == 1) {
            str = "rylay_tcp";
        } else {
            Assertions.assertTrue(false);
            str = null;
        }
        return str;
    }

    public static void printOutputRelays(String log, SessionKey[] relays, int count) {
        // Output starts with the caller's prefix, each relay line ends in a newline, and the whole
        // text goes out in a single println.
        String str3 = "" + log;
        // Reads the first count entries, so relays must hold at least count elements; with count 0
        // only the prefix is printed.
        for (int i = 0; i < count; i++ ) {
            // Numbering starts at 1: with count 2 the lines read "OutputRelayInfo 1 ..." and
            // "OutputRelayInfo 2 ...", each giving the sessionId host, its port and the protocol
            // name.
            String str1 = MessageFormat.format("OutputRelayInfo {0} Address={1}:{2} {3}\n",
                new Object[] { Integer.valueOf(i + 1), relays[i].sessionId.getHost(), relays[i].sessionId.getPort(), relayProtocolName(relays[i].port) });

            String str2 = str1;
            str3 = new StringBuilder(String.valueOf(str3)).append(str2).toString();
        }
        System.out.println(str3);
    }

    /**
     * Applies the same mapping as rudpErrorToP2p but returns the matching P2pErrorCode's ordinal
     * instead of the constant.
     */
    public static int rudpErrorToP2pCode(ErrorCode paramErrorCode) {
        int i = 0;
        switch (paramErrorCode) {
        case RUDP_E_SUCCESS:
            i = P2pErrorCode.P2P_E_SUCCESS.ordinal();
            break;
        case RUDP_E_UNKNOWN:
            i = P2pErrorCode.P2P_E_UNKNOWN.ordinal();
            break;
        case RUDP_E_REMOTE_DISCONNECT:
            i = P2pErrorCode.P2P_E_REMOTE_DISCONNECT.ordinal();
            break;
        case RUDP_E_RETRANSMIT_TIMEOUT:
            i = P2pErrorCode.P2P_E_RETRANSMIT_TIMEOUT.ordinal();
            break;
        // No RUDP code maps to P2P_E_NET_TIMEOUT; anything unlisted becomes P2P_E_UNKNOWN once the
        // assertion returns.
        default:
            Assertions.assertTrue(false);
            i = P2pErrorCode.P2P_E_UNKNOWN.ordinal();
        }
        return i;
    }

    public static P2pErrorCode rudpErrorToP2p(ErrorCode code) {
        P2pErrorCode perr;
        switch (code) {
        case RUDP_E_SUCCESS:
            perr = P2pErrorCode.P2P_E_SUCCESS;
            break;
        case RUDP_E_UNKNOWN:
            perr = P2pErrorCode.P2P_E_UNKNOWN;
            break;
        case RUDP_E_REMOTE_DISCONNECT:
            perr = P2pErrorCode.P2P_E_REMOTE_DISCONNECT;
            break;
        case RUDP_E_RETRANSMIT_TIMEOUT:
            perr = P2pErrorCode.P2P_E_RETRANSMIT_TIMEOUT;
            break;
        default:
            Assertions.assertTrue(false);
            perr = P2pErrorCode.P2P_E_UNKNOWN;
            break;
        }
        return perr;
    }

    /**
     * Keeps 0 as it is and collapses every other code, say 3 or -1, to the ordinal of
     * P2P_E_UNKNOWN.
     */
    public static int unknownErrorCode(int code) {
        return (code == 0) ? code : P2pErrorCode.P2P_E_UNKNOWN.ordinal();
    }

    public static String boolToString(boolean b) {
        String s = b ? "true" : "false";
        return s;
    }

    public static void logRelayList(String prefix, List<SessionKey> list, int i) {}

    public static void logAddressList(String prefix, List<SocketAddress> list, int i) {}

    public static void logAddressArray(String prefix, SocketAddress[]addresses, int i) {}

    public static void logVarargs(String prefix, Object ... vars) {}
}
