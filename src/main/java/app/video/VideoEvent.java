package app.video;

/**
 * 通道状态
 *
 */
public enum VideoEvent {
	
	/**<  成功*/
	SUCCESS,
	
	/**< 重连错误 */
	RECONNECT_ERROR,
	
	/**<  心跳无回应*/
	HEARTBIT_UNRECV,
	
	/**<  未能连接成功*/
	CONNECT_ERROR,
}
