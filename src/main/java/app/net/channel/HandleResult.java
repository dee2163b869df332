/*
 * Processing outcome codes: success, error or unknown.
 */
package app.net.channel;

public enum HandleResult {

    HR_SUCCESS, // 处理成功
    HR_ERROR, // 处理错误
    HR_UNKNOW  // 处理结果未知

}
