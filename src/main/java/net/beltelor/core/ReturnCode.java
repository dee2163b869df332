/*
 * Three-way call result: success, would block, or error.
 */
package net.beltelor.core;

public enum ReturnCode {

	RUDP_RET_SUCCESS,

	RUDP_RET_WOULDBLOCK,

	RUDP_RET_ERROR

}
