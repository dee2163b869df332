/*
 * Contract for one connection: opening and closing it, sending data and control packets, and
 * receiving bytes. It also covers reading and changing state, flags and priority, holding the
 * RudpHandler that receives its callbacks, and a key-value attribute store keyed by arbitrary
 * objects.
 */
package net.beltelor.core;

import net.beltelor.core.wire.Endpoint;

public interface Connection {

	public boolean isInState(int state);

	public boolean trySend(int type, int length, Object context, boolean cookie);

	public Object replaceAttribute(Object name, Object value);

	public boolean close();

	public Object getAttribute(Object name);

	public Object removeAttribute(Object name);

	public boolean hasAttribute(Object name);

	public boolean connect();

	public RudpHandler getHandler();

	/**
	 * The id is an int here, while the callbacks in RudpHandler report ids as long.
	 */
	public int getId();

	public Service getService();

	public boolean isWritable();

	public boolean isFlagSet(int flags);

	public boolean isActive();

	public boolean setFlag(int flags);

	public boolean clearFlag(int cookie);

	public long getSequence(Endpoint target, short port);

	public boolean setPriority(short priority);

	public boolean sendBytes(byte[] content, int length, int header_length, boolean cookie, Object context);

	public boolean sendControl(short Flags, int anonymous_header_size, int length, int type);

	public long allocateId(Endpoint target, short port, int offset, int mode);

	public boolean setHandler(RudpHandler handler);

	public boolean receiveBytes(byte[] current_position, int length, int available, Object cookie);
	

}
