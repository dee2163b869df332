/*
 * An endpoint plus a short port, compared by both and copied deeply down to the Endpoint wrapper.
 */
package net.beltelor.core.wire;

import app.logging.Assertions;

public class Route {

	public Endpoint endpoint;

	public short port;

    public Route() {
        this.endpoint = new Endpoint();
    }

    @Override
    public boolean equals(Object obj) {

        if (obj instanceof Route == false) {
            return super.equals(obj);
        }

        Route other = (Route) obj;
        if ((this.port != other.port) || !this.endpoint.equals(other.endpoint)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;

        // The short port sign-extends before the XOR: port 80 with an endpoint hash of 0 gives 80,
        // and port -1 gives -1.
        hash ^= this.port;
        hash ^= this.endpoint.hashCode();
        
        return hash;
    }

    public Route(Route other) {

        Assertions.assertTrue(other != null);

        this.port = other.port;
        // Copies the Endpoint wrapper, but its InetSocketAddress is shared.
        this.endpoint = new Endpoint(other.endpoint);
    }

}
