/*
 * Contract for the component that owns connections and sends raw datagrams to an endpoint. It also
 * dispatches incoming packets to an ExtendedHandler and can be started and stopped.
 */
package net.beltelor.core;

import net.beltelor.core.wire.Endpoint;

public interface Service {

	public Connection getConnection();
	
	public void sendTo(Endpoint target, byte[] payload, int header_length, int payload_length);

	public void onRawData(Endpoint address, byte[] data, int offset, int length);

    public boolean handlePacket(ExtendedHandler h);

    public boolean removeConnection(Connection connection);

	public boolean isActive();

	public boolean start();

	public boolean stop();
    	
}
