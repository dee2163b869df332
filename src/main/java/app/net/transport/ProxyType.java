package app.net.transport;

/**
 * Proxy types.
 */
public enum ProxyType {
	/** No valid proxy type. */
	PT_INVALID,
	/** SOCKS4 proxying. */
	PT_SOCKS4,
	/** SOCKS5 proxying. */
	PT_SOCKS5,
	/** HTTP CONNECT proxy. */
	PT_HTTPCONNECT,
	/** HTTP tunneling proxy. */
	PT_HTTPTUNNEL;
}
