/*
 * Callback kinds, each mapped to a consecutive integer code from 0x555 to 0x55a that getValue
 * returns.
 */
package net.p2p.tunnel;

public enum CallbackType {

    Callback_OnError(0x555),
    Callback_OnConnect(0x556),
    Callback_OnConnectTcp(0x557),
    Callback_OnUdpConnect(0x558),
    Callback_OnUdpRecv(0x559),
    Callback_OnProcess(0x55a);

    private final int code;
    private CallbackType(int code) {
        this.code = code;
    }

    public int getValue() {
        return this.code;
    }
}
