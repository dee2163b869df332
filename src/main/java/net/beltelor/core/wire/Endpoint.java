/*
 * Wraps an InetSocketAddress as a network endpoint, taking value equality and hashing from the
 * address. Copying shares the same address object, and an endpoint can also be built from a
 * numeric id plus a port.
 */
package net.beltelor.core.wire;

import app.logging.Assertions;
import app.net.transport.IpAddresses;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

public class Endpoint {

	public String getHost() {
		// getHostName may perform a reverse DNS lookup when the address was built from a literal
		// IP.
		return address.getHostName();
	}

	public InetAddress resolve() {

		InetAddress inet_addr;
		try {
			inet_addr = InetAddress.getByName(this.getHost());
		} catch (UnknownHostException e) {
			e.printStackTrace();
			inet_addr = null;
		}

		return inet_addr;
	}

	public int getPort() {
		return address.getPort();
	}

	public void copyFrom(Endpoint other) {

		Assertions.assertTrue(other != null);

		this.address = other.address;
	}

	public void setFromId(long anonymous_int64, int port) {

		BigInteger bi = BigInteger.valueOf(anonymous_int64);

		String host = IpAddresses.toIpString(bi);

		// Building an InetSocketAddress from a host string resolves it, and a port outside 0 to
		// 65535 throws IllegalArgumentException.
		address = new InetSocketAddress(host, port);
	}

	@Override
	public boolean equals(Object obj) {

		if (obj instanceof Endpoint == false) {
			return super.equals(obj);
		}

		Endpoint other = (Endpoint) obj;

		if (this.address == null ? other.address != null : !this.address.equals(other.address)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		if (address == null) {
			return 0;
		}

		return this.address.hashCode();
	}

	public Endpoint(Endpoint other) {
		copyFrom(other);
	}

	public InetSocketAddress address;

	public Endpoint() {

	}

}
