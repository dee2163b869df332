/*
 * Gives access to the RudpServiceApi that an object is attached to.
 */
package app.net.transport;

public interface ServiceHolder {
    RudpServiceApi getService();
}
