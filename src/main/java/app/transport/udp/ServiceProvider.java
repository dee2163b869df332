/*
 * Supplies the SocketService through which callers reach connections.
 */
package app.transport.udp;

public interface ServiceProvider {
    public SocketService getService();
}
