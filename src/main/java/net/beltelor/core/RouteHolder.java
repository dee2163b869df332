/*
 * Wraps one Route and gives it value semantics. copyFrom, setRoute and the copy constructor always
 * build a new Route, so two holders never share a route after one of them. Equality and hashing
 * are delegated to the wrapped route.
 */
package net.beltelor.core;

import app.logging.Assertions;
import net.beltelor.core.wire.Endpoint;
import net.beltelor.core.wire.Route;

public class RouteHolder {

	public RouteHolder() {

		route = new Route();
	}

	public Endpoint getEndpoint() {
		return this.route.endpoint;
	}

	public Route getRoute() {
		return this.route;
	}

	public RouteHolder copyFrom(RouteHolder other) {
		// Skips the copy when both holders already hold equal routes.
		if (equals(other)) {
			return this;
		}

		this.route = new Route(other.route);

		return this;
	}

	public RouteHolder setRoute(Route r) {
		this.route = new Route(r);

		return this;
	}

	public void update(Endpoint e, short port) {

		Assertions.assertTrue(e != null);

		if (this.route != null) {
			this.route.port = port;
			this.route.endpoint = e;
		} else {
			this.route = new Route();
			this.route.port = port;
			this.route.endpoint = e;
		}
	}

	@Override
	public boolean equals(Object obj) {

		if (obj instanceof RouteHolder == false) {
			return super.equals(obj);
		}

		RouteHolder other = (RouteHolder) obj;
		if (this.route == null ? other.route != null : !this.route.equals(other.route)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		if (route == null) {
			return 0;
		}

		return this.route.hashCode();
	}

	/**
	 * A null argument leaves route null; hashCode and update both handle that case.
	 */
	public RouteHolder(RouteHolder other) {

		if (other == null) {
			return;
		}

		this.route = new Route(other.route);
	}

	public Route route;

}
