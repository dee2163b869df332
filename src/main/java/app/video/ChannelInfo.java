package app.video;

/** 路数通道数据类*/
public class ChannelInfo {
	
	/** 服务器域名*/
	private String host;
	
	/** 服务器端口*/
	private int port;
	
	/** 票据信息*/
	private String ticket;
	
	/** 设备URL*/
	private String url;
	
	/** 设备KEY*/
	private String key;
	
	/**
	 * 构造方法
	 * @param host 服务器域名
	 * @param port 服务器端口
	 * @param ticket 票据信息
	 * @param url 设备URL
	 * @param key 设备KEY
	 */
	public ChannelInfo(String host, int port, String ticket, String url, String key) {
		this.host = host;
		this.port = port;
		this.ticket = ticket;
		this.url = url;
		this.key = key;
	}
	
	/**
	 * 获取服务器域名
	 * @return String
	 */
	public String getHost() {
		return host;
	}

	/**
	 * 获取票据信息
	 * @return String
	 */
	public String getTicket() {
		return ticket;
	}

	/**
	 * 获取设备KEY
	 * @return String
	 */
	public String getKey() {
		return key;
	}

	/**
	 * 获取端口号
	 * @return int
	 */
	public int getPort() {
		return port;
	}

	/**
	 * 获取设备URL
	 * @return String
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 设置地址
	 * @param host
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * 设置票据
	 * @param ticket
	 */
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	/**
	 * 设置key
	 * @param key
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 设置端口
	 * @param port
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * 设置url
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * 设置通道数据信息
	 * @param host 服务器域名
	 * @param port 服务器端口
	 * @param ticket 票据
	 * @param url 设备URL
	 * @param key 设备key
	 */
	public void setAll(String host, int port, String ticket, String url, String key) {
		this.host = host;
		this.port = port;
		this.ticket = ticket;
		this.url = url;
		this.key = key;
	}
}
