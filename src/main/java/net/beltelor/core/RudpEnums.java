/*
 * Groups the protocol's enumerations: event kinds, control flag bits, transfer and callback event
 * codes, the connection states, timer kinds, version, linger phases and numbered error codes. Some
 * enums carry an explicit int code; the others have only their ordinals.
 */
package net.beltelor.core;

public class RudpEnums {
	
	public enum EventKind {
		RUDP_EVENT_UNSEND,
		RUDP_EVENT_UNRECV,
		RUDP_EVENT_TICK,
		RUDP_EVENT_TIME_WAIT,
		RUDP_EVENT_USER_CUSTOM,
		/**
		 * Its ordinal, 5, feeds RudpConstants.EVENT_SHIFT, so inserting kinds before it changes
		 * that value.
		 */
		RUDP_EVENT_BASE,
	}
	
	public enum ControlFlag {
		/**
		 * Each flag is a distinct bit, so flags combine by OR into one byte; SYN with ACK is 0x01
		 * | 0x02 = 0x03.
		 */
		CF_SYN(0x01), 
		CF_ACK(0x02), 
		CF_SACK(0x04), 
		CF_KA(0x08), 
		CF_KAS(0x10), 
		CF_FIN(0x20), 
		CF_PROBE(0x40), 
		CF_PROBEACK(0x80);
		
		private final int code;

		ControlFlag(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
	

	public enum TransferType {
	    TT_SEND(102), 
	    TT_RECEIVE(103),
	    TT_CALLBACK(104);

	    private final int code;
	    
	    TransferType(int code) {
	        this.code = code;
	    }

	    public int getCode() {
	        return code;
	    }
	}
	
	public enum EventType {

		QUEUE_FIRST(1365),

		Callback_OnError(1366),

		Callback_OnAccept(1367), 

		Callback_OnConnect(1368),

		Callback_OnSend(1369),

		Callback_OnRecv(1370),

		Callback_OnRecvNotice(1371),

		Recv_Data(1372);

		private final int code;

		EventType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
	
	public enum SocketState {
	    SS_CLOSED, 
	    SS_LISTEN, 
	    SS_SYN_RCVD_PASSIVE, 
	    SS_SYN_RCVD_ACTIVE, 
	    SS_SYN_SENT, 
	    SS_ESTABLISHED, 
	    SS_FIN_WAIT_1,
	    SS_FIN_WAIT_2,
	    SS_CLOSING, 
	    SS_TIME_WAIT, 
	    SS_CLOSE_WAIT, 
	    SS_LAST_ACK, 
	    SS_ABORTED
	}
	
	public enum TimerKind {
	    TM_COUNTER_START, 
	    TM_TIMER_START, 
	    TM_REXMT, 
	    TM_IDLE, 
	    TM_RTO, 
	    TM_WINPROBE,
	    TM_UNSEND,
	    TM_UNRECV,
	    /**
	     * Declared last, so its ordinal, 8, equals the number of kinds before it.
	     */
	    TM_MAX
    }
	
	
	public enum Version {
	    VER_1(1);
	    
	    private final int code;
	    
	    Version(int code) {
	        this.code = code;
	    }
	    
	    public int getCode() {
	        return code;
	    }
	}
	
	
	public enum LingerPhase {
	    WAIT_2MSL,
	    WAIT_REMOVE,
	}
	
	
	public enum ErrorCodeWithValue {
	    
	    /**
	     * These codes equal the ordinals of the matching ErrorCode constants, 0 to 3.
	     */
	    RUDP_E_SUCCESS(0),
	    
	    RUDP_E_UNKNOWN(1),
	    
	    RUDP_E_REMOTE_DISCONNECT(2),
	    
	    RUDP_E_RETRANSMIT_TIMEOUT(3);

	    private final int code;

	    ErrorCodeWithValue(int code) {
	        this.code = code;
	    }

	    public int getCode() {
	        return code;
	    }
	}

}
