/*
 * Outcome codes passed to callbacks; ErrorNames maps their ordinals back to names.
 */
package net.beltelor.core;

public enum ErrorCode {

	RUDP_E_SUCCESS,

	RUDP_E_UNKNOWN,

	RUDP_E_REMOTE_DISCONNECT,

	RUDP_E_RETRANSMIT_TIMEOUT
}
