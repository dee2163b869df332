/*
 * Outcome codes passed to ChannelHandler callbacks: success, failure or timeout.
 */
package app.net.channel;

public enum EventResult {

    SUCCESS,    // 成功
    FAIL,       // 失败
    TIMEOUT    // 超时

}
