/*
 * Bundles a count with a route and options. Both copying constructors deep-copy these through the
 * RouteHolder and Options copy constructors and keep null as null.
 */
package net.beltelor.core.wire;

import net.beltelor.core.RouteHolder;

public class Snapshot {

	public int count;
	public RouteHolder route;
	public Options info;

	public Snapshot() {
		count = 0;
		this.route = null;
		this.info = null;
	}

	public Snapshot(Snapshot that) {
		this.count = that.count;

		if (that.route != null) {
			this.route = new RouteHolder(that.route);
		} else {
			this.route = null;
		}

		if (that.info != null) {
			this.info = new Options(that.info);
		} else {
			this.info = null;
		}
	}

	/**
	 * Copies hdr and pkt rather than keeping them.
	 */
	public Snapshot(int i, RouteHolder hdr, Options pkt) {
		this.count = i;

		if (hdr != null) {
			this.route = new RouteHolder(hdr);
		} else {
			this.route = null;
		}
		if (pkt != null) {
			this.info = new Options(pkt);
		} else {
			this.info = null;
		}
	}
}
