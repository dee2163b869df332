package app.net.transport;

public enum Status {

	HR_SUCCESS, // 操作成功

	HR_ERROR, // 操作失败

	HR_UNKNOW;// 未知

}
