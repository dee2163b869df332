/*
 * Constants for the default server host and port (both strings), hint texts for the login fields,
 * an empty string and a tag.
 */
package com.lanlanex.app.util;

public class ServerConfig {
	public static final String SERVER_HOST = "203.0.113.10";
	public static final String SERVER_PORT = "6666";	
	
	public static final String BLANK = "";	
	
	public static final String HINT_SERVER_ADDRESS = "请输入服务器地址";
	public static final String HINT_SERVER_PORT = "请输入服务器端口";
	public static final String HINT_USERNAME = "请输入用户名";
	public static final String HINT_PASSWORD = "请输入登录密码";
	public static final String APP_TAG = "demo";
}
