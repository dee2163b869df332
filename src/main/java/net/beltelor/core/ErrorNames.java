/*
 * Maps an ErrorCode ordinal back to its constant name, so nameOf(2) gives
 * RUDP_E_REMOTE_DISCONNECT. Any other value trips an assertion and leaves the result null.
 */
package net.beltelor.core;

import app.logging.Assertions;

public class ErrorNames {

    public static String nameOf(int errorCode) {
		String name = null;

		// The comparisons are against ordinals, so the names follow the enum's declaration order.
		if (errorCode == ErrorCode.RUDP_E_SUCCESS.ordinal()) {
			name = "RUDP_E_SUCCESS";			
		}

		else if (errorCode == ErrorCode.RUDP_E_UNKNOWN.ordinal()) {
			name = "RUDP_E_UNKNOWN";
		}

		else if (errorCode == ErrorCode.RUDP_E_REMOTE_DISCONNECT.ordinal()) {
			name = "RUDP_E_REMOTE_DISCONNECT";
		}

		else if (errorCode == ErrorCode.RUDP_E_RETRANSMIT_TIMEOUT.ordinal()) {
			name = "RUDP_E_RETRANSMIT_TIMEOUT";
		}

		else {
			Assertions.assertTrue(false);
		}

		return name;
	}
	
    private static long zero()
    {
    	return (long)0;
    }	
}
