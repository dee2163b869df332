/*
 * Adds Java NIO state to Channel: a read buffer, a queue of outbound byte arrays, partial read and
 * write offsets, and a selector key. Subclasses implement the abstract hooks for registration,
 * connecting, reading, writing and datagram I/O.
 */
package app.net.channel;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Queue;

abstract class NioChannel extends Channel {

    ByteBuffer writeBuffer = null;
    byte[] readBuffer = null;
    Queue<byte[]> sendQueue = null;
    SelectionKey selectionKey = null;
    boolean registered = false;
    int readOffset = 0;
    int readBufferSize = 0;

    /**
     * The second argument becomes the channel id in Channel, so the packed value from makeKey
     * belongs here.
     */
    NioChannel(NetChannelManager manager, int aType, ChannelHandler handler) {
		super(manager, aType, handler);
	}

    abstract SelectionKey register(Selector selector, int ops, Object att);

    abstract boolean isConnected();


    abstract int readData(ByteBuffer data);

    abstract boolean isOpen();


    abstract boolean doConnect(SocketAddress addr);

    abstract boolean finishConnect();

    abstract SocketAddress receiveFrom(ByteBuffer data) throws IOException;

    abstract int sendTo(ByteBuffer data, SocketAddress addr);


    abstract int writeBuffer(ByteBuffer data);





}
