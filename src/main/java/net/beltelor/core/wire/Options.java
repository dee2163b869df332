/*
 * Holds connection options (mtu, window size and flags) plus a header and a payload.
 */
package net.beltelor.core.wire;

import app.logging.Assertions;

public  class Options {


    public  int mtu;

    public  int windowSize;

    public  int flags;

    public  Header header;    

    public  byte[] payload;
    
    public Options() {

    }
    
    public Options(Options other) {
		Assertions.assertTrue(other != null);

		this.mtu = other.mtu;
		this.windowSize = other.windowSize;
		this.flags = other.flags;

		// The header is copied field by field into a new Header, while the payload array is shared
		// with other; other.header must be non-null.
		this.header = new Header();
		this.header.type = other.header.type;
		this.header.flags = other.header.flags;
		this.header.seq = other.header.seq;
		this.header.ack = other.header.ack;
		this.header.window = other.header.window;

		this.payload = other.payload;
	}

}
