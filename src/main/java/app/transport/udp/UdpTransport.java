/*
 * A UDP peer channel that connects to one peer either directly or through a relay, using a 100 ms
 * tick countdown for retries, keep-alives and a receive timeout. startConnecting moves a CONNECT
 * channel to CONNECTING, arms the timers and sends relay connect requests; the on* handlers
 * receive handshake messages and move the channel to CONNECTED through onConnected. Which side
 * answers and which side accepts is decided by a case-insensitive comparison of selfId and peerId.
 * Once connected, sendUdpData and the notify methods send over remoteAddress, adding a relay
 * header with connId when the path is not direct. tick must be driven externally every 100 ms.
 */
package app.transport.udp;

import app.codec.ByteBufferStream;
import app.logging.Assertions;
import net.p2p.tunnel.ChannelState;
import net.p2p.tunnel.HandshakeMessageType;
import net.p2p.tunnel.NamedPeerInfo;
import net.p2p.tunnel.P2pErrorCode;
import net.p2p.tunnel.PeerRecord;
import net.p2p.tunnel.SessionKey;
import net.p2p.tunnel.TimedPairRecord;
import net.p2p.tunnel.TimedPeerInfo;
import net.p2p.tunnel.UdpTunnelMessageType;
import net.beltelor.core.wire.Endpoint;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;

public class UdpTransport extends StatefulChannel {
  /**
   * Each constant's ordinal indexes the timers array; TIMER_NUM is the count, 4, and is not a
   * timer itself.
   */
  public enum TimerType {
    TIMER_UDP_RELAY,
    TIMER_SYN,
    TIMER_KEEP_ALIVE,
    TIMER_UNRECV_UDP,
    TIMER_NUM
  }
  public static final String TAG = "SGTransportUdp";

  // milliseconds to 100 ms timer ticks, rounded up
  public static long toTicks(long ms)
  {
    // Integer ceiling division, for example 1000 ms gives (1000 + 99) / 100 = 10 ticks and 1050 ms
    // gives 11.
    return (ms + 100 - 1) / 100;
  }

  public static long synRetryTicks() {
    return toTicks(1000L);
  }

  public static long synTicks() {
    return toTicks(2000L);
  }

  public static long keepAliveTicks() {
    // 60 * 100 = 6000 ms, which is 60 ticks between keep-alives.
    return toTicks(60 * 100L);
  }

  public static long relayRetryTicks() {
    return toTicks(1000L);
  }

  public static long unrecvTicks() {
    // 75000 ms is 750 ticks without a matching alive request before the channel times out.
    return toTicks(75 * 1000L);
  }


  public String selfId = null;
  public String peerId = null;
  public P2PService transport = null;
  /**
   * Holds the addresses of peers that sent a direct SYN; onP2pSynReq checks both peer lists before
   * adding to directPeers.
   */
  public java.util.List<Endpoint> relayPeers = null;
  public java.util.List<Endpoint> directPeers = null;
  /**
   * Relay targets for sendSyn; addConnectAddrs fills it and drops duplicates by equals.
   */
  public java.util.List<SessionKey> connectAddrs = null;
  /**
   * Together with remoteAddress this selects the path: true means packets go straight to the peer,
   * false means relay packets carry connId.
   */
  public boolean isDirect = false;
  public SocketAddress remoteAddress = null;
  /**
   * Relay connection id, copied from the timestamp field of a relay ack or a relay alive request.
   */
  public long connId = 0L;

  /**
   * Ticks left per TimerType ordinal; 0 means inactive, and tick fires a timer only when it counts
   * down from 1 to 0.
   */
  public long[] timers = null;
  public NoOpChannelListener listener = null;
  public long reservedValue = 0L;

  public UdpTransport(P2PService t) {
    transport = t;
    state = ChannelState.CHANNEL_INIT;

    relayPeers = new java.util.ArrayList<>();
    directPeers = new java.util.ArrayList<>();
    connectAddrs = new java.util.ArrayList<>();

    // Java zero-fills the new array, so every timer starts inactive.
    timers = new long[TimerType.TIMER_NUM.ordinal()];
    Arrays.fill(timers, 0);
  }


  /**
   * Passing true arms the timer with its period and passing false clears it to 0. Callers only
   * pass false for keep-alive; the keep-alive period is written directly by onConnected and
   * sendKeepAlive.
   */
  private void setTimer(TimerType et, boolean infinite) {
    switch (et) {
      case TIMER_KEEP_ALIVE:
        Assertions.assertTrue(!infinite);
        timers[et.ordinal()] = infinite ? keepAliveTicks() : 0;
        break;
      case TIMER_SYN:
        timers[et.ordinal()] = infinite ? synRetryTicks() : 0;
        break;
      case TIMER_UDP_RELAY:
        timers[et.ordinal()] = infinite ? relayRetryTicks() : 0;
        break;
      case TIMER_UNRECV_UDP:
        timers[TimerType.TIMER_UNRECV_UDP.ordinal()] = infinite ? unrecvTicks() : 0;
        break;
      default:
        Assertions.assertTrue(false);
        break;
    }
  }

  /**
   * Runs once a handler has set state, isDirect and remoteAddress. remoteAddress must be an
   * InetSocketAddress because of the cast.
   */
  private void onConnected() {
    InetSocketAddress address = (InetSocketAddress) remoteAddress;
    if (isDirect) {
      log("Direct {0}:{1}", P2PService.ipToString(address.getAddress().getAddress()), address.getPort());
    } else {
      log("Relay {0}:{1} conn_id {2}", P2PService.ipToString(address.getAddress().getAddress()), address.getPort(), connId);
    }

    // Stops the connect retries and starts the 750-tick receive timeout; only alive requests on
    // the chosen path push that timeout back.
    timers[TimerType.TIMER_KEEP_ALIVE.ordinal()] = keepAliveTicks();
    setTimer(TimerType.TIMER_SYN, false);
    setTimer(TimerType.TIMER_UDP_RELAY, false);
    setTimer(TimerType.TIMER_UNRECV_UDP, true);

    // Two keep-alives go out here. Callers that already called sendKeepAlive (onRelayAck,
    // onP2pSynReq) send three in total.
    sendKeepAlive();
    sendKeepAlive();
    listener.onConnected();
  }

  /**
   * Called from tick with a timer's ordinal after that timer has reached 0; a timer stays off
   * unless its branch re-arms it.
   */
  private void onTimer(int event) {
    if (event == TimerType.TIMER_UDP_RELAY.ordinal()) {
      // The relay timer is not re-armed, but once it is 0 the sendSyn guard lets every later
      // SYN-timer retry reach the relays.
      if (state == ChannelState.CHANNEL_CONNECTING) {
        sendSyn();
      }
    } else if (event == TimerType.TIMER_SYN.ordinal()) {
      if (state == ChannelState.CHANNEL_CONNECTING) {
        // Re-arms for 10 ticks so SYNs repeat while connecting. At tick 10 after startConnecting,
        // the relay timer (index 0) fires before SYN (index 1), so two rounds of requests go out
        // on that tick.
        setTimer(TimerType.TIMER_SYN, true);
        sendSyn();
      }
    } else if (event == TimerType.TIMER_KEEP_ALIVE.ordinal()) {
      if (state == ChannelState.CHANNEL_CONNECTED) {
        sendKeepAlive();
      } else {
        logUnexpected("OnTimer", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
      }
    } else if (event == TimerType.TIMER_UNRECV_UDP.ordinal()) {
      // Every remaining timer is cleared so nothing fires after the timeout disconnects the
      // channel.
      setTimer(TimerType.TIMER_SYN, false);
      setTimer(TimerType.TIMER_UDP_RELAY, false);
      setTimer(TimerType.TIMER_KEEP_ALIVE, false);

      log("udp unrecv\n");
      // Any state ordered before CONNECTED, and CONNECTED itself, ends DISCONNECTED with
      // P2P_E_NET_TIMEOUT reported to the listener. Only CONNECT is logged as unexpected.
      if (state.ordinal() < ChannelState.CHANNEL_CONNECTED.ordinal()) {
        if (state != ChannelState.CHANNEL_CONNECTING) {
          if (state == ChannelState.CHANNEL_CONNECT) {
            logUnexpected("OnTimer", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
          } else {
            Assertions.assertTrue(state != ChannelState.CHANNEL_INIT);
          }
        }
        setState("TransportUdp", ChannelState.CHANNEL_DISCONNECTED);
        listener.onError(P2pErrorCode.P2P_E_NET_TIMEOUT);
      } else if (state == ChannelState.CHANNEL_CONNECTED) {
        setState("TransportUdp", ChannelState.CHANNEL_DISCONNECTED);
        listener.onError(P2pErrorCode.P2P_E_NET_TIMEOUT);
      } else {
        Assertions.assertTrue(false);
        setState("TransportUdp", ChannelState.CHANNEL_DISCONNECTED);
        listener.onError(P2pErrorCode.P2P_E_NET_TIMEOUT);
      }
    } else {
      Assertions.assertTrue(false);
    }
  }

  /**
   * Direct SYN to addr. userId carries the peer and token carries self, which is the pairing the
   * receiver's identity check expects reversed.
   */
  private void sendP2pSyn(SocketAddress addr) {
    InetSocketAddress tmpAddress = null;
    ByteBufferStream packet = new ByteBufferStream();
    packet.reserveDefault();
    NamedPeerInfo m_NamedPeerInfo = new NamedPeerInfo();

    m_NamedPeerInfo.userId = peerId;
    m_NamedPeerInfo.token = selfId;
    m_NamedPeerInfo.times.sequence = 1;
    m_NamedPeerInfo.times.timestamp = 1;


    packet.writeShortAsByte((short) UdpTunnelMessageType.udpt_p2p_syn.getValue());
    m_NamedPeerInfo.write(packet);

    transport.sendRaw(addr, packet.getBuffer(), packet.getPosition());
    tmpAddress = (InetSocketAddress) addr;
  }

  /**
   * Callers must be CONNECTED, since the assertion requires it.
   */
  private void sendKeepAlive() {
    Assertions.assertTrue(state == ChannelState.CHANNEL_CONNECTED);
    InetSocketAddress address = (InetSocketAddress) remoteAddress;
    ByteBufferStream packet = new ByteBufferStream();
    packet.reserveDefault();

    // The direct path sends a p2p keep-alive; the relay path wraps a keep_alive_req in a relay SYN
    // carrying connId and the current time.
    if (isDirect) {
      NamedPeerInfo m_NamedPeerInfo = new NamedPeerInfo();
      m_NamedPeerInfo.userId = peerId;
      m_NamedPeerInfo.token = selfId;

      packet.writeShortAsByte((short) UdpTunnelMessageType.udpt_p2p_keepalive.getValue());
      m_NamedPeerInfo.write(packet);
    } else {
      TimedPairRecord m_TimedPairRecord = new TimedPairRecord();
      m_TimedPairRecord.sequence = (System.currentTimeMillis());
      m_TimedPairRecord.userId = peerId;
      m_TimedPairRecord.token = selfId;
      m_TimedPairRecord.timestamp = connId;

      packet.writeShortAsByte((short) UdpTunnelMessageType.udpt_relay_syn.getValue());
      packet.writeShortAsByte((short) HandshakeMessageType.keep_alive_req.getValue());
      m_TimedPairRecord.write(packet);
    }
    transport.sendRaw(remoteAddress, packet.getBuffer(), packet.getPosition());
    // Restarting the 60-tick countdown on every send makes keep-alives periodic through onTimer.
    timers[TimerType.TIMER_KEEP_ALIVE.ordinal()] = keepAliveTicks();
  }

  /**
   * Sends a relay connect_req to every non-null entry of connectAddrs.
   */
  private void sendSyn() {
    log("SendSyn\n");
    // While the relay timer is still counting down nothing is sent, so the call in startConnecting
    // sends nothing because the relay timer was just armed.
    if (0 == timers[TimerType.TIMER_UDP_RELAY.ordinal()]) {
      PeerRecord m_PeerRecord;
      m_PeerRecord = new PeerRecord();


      m_PeerRecord.userId = peerId;
      m_PeerRecord.token = selfId;
      m_PeerRecord.sequence = System.currentTimeMillis();

      ByteBufferStream packet = new ByteBufferStream();
      packet.reserveDefault();

      int addrsSize = connectAddrs.size();
      for (int i = 0; i < addrsSize; i++) {
        if (connectAddrs.get(i) == null) {
          continue;
        }

        m_PeerRecord.address = connectAddrs.get(i).sendBuffer.toString();
        m_PeerRecord.info = connectAddrs.get(i).recvBuffer.toString();
        // A single buffer is reused: rewinding to 0 lets each relay's request overwrite the
        // previous one before it is sent.
        packet.seek(0);
        packet.writeShortAsByte((short) UdpTunnelMessageType.udpt_relay_syn.getValue());
        packet.writeShortAsByte((short) HandshakeMessageType.connect_req.ordinal());
        m_PeerRecord.write(packet);

        // The destination comes from the entry's sessionId host and port, not from its buffers.
        InetSocketAddress tmpAddress = new InetSocketAddress(connectAddrs.get(i).sessionId.resolve(), connectAddrs.get(i).sessionId.getPort());
        transport.sendRaw(tmpAddress, packet.getBuffer(), packet.getPosition());
      }
    }
  }

  /**
   * Relay response handler. Only the side whose selfId sorts lower case-insensitively replies with
   * connect_ack, echoing the relay's timestamp as the connection id.
   */
  public void onRelayRsp(TimedPairRecord in, SocketAddress addr) {
    InetSocketAddress tmpAddress = null;

    // The sender wrote userId as its peer and token as itself, so a message meant for this channel
    // has token equal to peerId and userId equal to selfId.
    if (!peerId.equals(in.token) || !selfId.equals(in.userId)) {
      logUnexpected("OnRelayRecvRsp", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
      return;
    }
    tmpAddress = (InetSocketAddress) addr;
    // For example, selfId "a" and peerId "B" compare below 0 ignoring case, so this side sends the
    // ack and "B" accepts it in onRelayAck.
    if (selfId.compareToIgnoreCase(peerId) < 0) {
      log("RRecvRsp from={0}:{1}", P2PService.ipToString(tmpAddress.getAddress().getAddress()), tmpAddress.getPort());
      ByteBufferStream packet = new ByteBufferStream();
      packet.reserveDefault();
      TimedPeerInfo m_TimedPeerInfo = new TimedPeerInfo();
      m_TimedPeerInfo.userId = peerId;
      m_TimedPeerInfo.token = selfId;
      m_TimedPeerInfo.sequence = System.currentTimeMillis();
      m_TimedPeerInfo.timestamp = in.timestamp;
      m_TimedPeerInfo.times.sequence = 1;
      m_TimedPeerInfo.times.timestamp = 1;

      packet.writeShortAsByte((short) UdpTunnelMessageType.udpt_relay_syn.getValue());
      packet.writeShortAsByte((short) HandshakeMessageType.connect_ack.ordinal());
      m_TimedPeerInfo.write(packet);

      // the ack only goes out while connecting or over the current relay path
      if ((state == ChannelState.CHANNEL_CONNECTING
              || (state == ChannelState.CHANNEL_CONNECTED && remoteAddress.equals(tmpAddress) && !isDirect))
              && transport.sendRaw(addr, packet.getBuffer(), packet.getPosition()) < 0) {
        System.out.println("connect_ack Send Fail!");
      }
    }
  }

  /**
   * Accepts a connect_ack on the side whose peerId sorts lower. It adopts the relay path and its
   * connId, then connects.
   */
  public void onRelayAck(TimedPeerInfo in, SocketAddress addr) {
    InetSocketAddress tmpAddress = null;
    tmpAddress = (InetSocketAddress) addr;
    if (!peerId.equals(in.token) || !selfId.equals(in.userId)) {
      logUnexpected("OnRelayRecvAck", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
      return;
    }

    if ((state == ChannelState.CHANNEL_CONNECT) || (state == ChannelState.CHANNEL_CONNECTING)) {
      log("RRecvAck from={0}:{1}", P2PService.ipToString(tmpAddress.getAddress().getAddress()), tmpAddress.getPort());
      if (peerId.compareToIgnoreCase(selfId) < 0) {
        isDirect = false;
        remoteAddress = tmpAddress;
        connId = in.timestamp;

        setState("TransportUdp", ChannelState.CHANNEL_CONNECTED);
        sendKeepAlive();
        onConnected();
      } else {
        Assertions.assertTrue(false);
      }
    } else if (state == ChannelState.CHANNEL_CONNECTED) {
      if (remoteAddress.equals(tmpAddress) && !isDirect) {
        if (peerId.compareToIgnoreCase(selfId) < 0) {
          sendKeepAlive();
        }
      }
    }
  }

  /**
   * Direct alive request. The lower-id side connects on receipt; once connected, a request from
   * the current direct address resets the receive timeout.
   */
  public void onP2pAliveReq(NamedPeerInfo in, SocketAddress addr) {
    InetSocketAddress tmpAddress = null;
    if (!peerId.equals(in.token) || !selfId.equals(in.userId)) {
      logUnexpected("OnDirectRecvAliveReq", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
      return;
    }

    tmpAddress = (InetSocketAddress) addr;
    if (ChannelState.CHANNEL_CONNECTING == state) {
      log("DAliveReq from={0}:{1}", P2PService.ipToString(tmpAddress.getAddress().getAddress()), tmpAddress.getPort());
      // The higher-id side reaches CONNECTED in onP2pSynReq; if such a request arrives here while
      // this side is still connecting, it is only logged.
      if (selfId.compareToIgnoreCase(peerId) < 0) {
        isDirect = true;
        remoteAddress = tmpAddress;

        setState("TransportUdp", ChannelState.CHANNEL_CONNECTED);
        onConnected();
      } else {
        logUnexpected("OnDirectRecvAliveReq", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
      }
    }
    // The two checks are separate ifs, so a request that just connected the channel also resets
    // the 750-tick timeout set by onConnected.
    if (ChannelState.CHANNEL_CONNECTED == state) {
      if (remoteAddress.equals(tmpAddress) && isDirect) {
        log("DAliveReq from={0}:{1}", P2PService.ipToString(tmpAddress.getAddress().getAddress()), tmpAddress.getPort());
        timers[TimerType.TIMER_UNRECV_UDP.ordinal()] = unrecvTicks();
      }
    }
  }

  /**
   * Relay counterpart of onP2pAliveReq. The lower-id side connects through the sending relay,
   * taking connId from in.timestamp.
   */
  public void onRelayAliveReq(TimedPairRecord in, SocketAddress addr) {
    InetSocketAddress tmpAddress = null;
    tmpAddress = (InetSocketAddress) addr;
    if (!peerId.equals(in.token) || !selfId.equals(in.userId)) {
      logUnexpected("OnRelayRecvAliveReq", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
      return;
    }

    if (state == ChannelState.CHANNEL_CONNECTING) {
      log("RAliveReq from={0}:{1} conn_id {2}", P2PService.ipToString(tmpAddress.getAddress().getAddress()), tmpAddress.getPort(), in.timestamp);
      if (selfId.compareToIgnoreCase(peerId) < 0) {
        isDirect = false;
        connId = in.timestamp;
        remoteAddress = tmpAddress;

        setState("TransportUdp", ChannelState.CHANNEL_CONNECTED);
        onConnected();
      }
    }
    if (state == ChannelState.CHANNEL_CONNECTED) {
      if (remoteAddress.equals(tmpAddress) && !isDirect) {
        log("RAliveReq from={0}:{1} conn_id {2}", P2PService.ipToString(tmpAddress.getAddress().getAddress()), tmpAddress.getPort(), in.timestamp);
        timers[TimerType.TIMER_UNRECV_UDP.ordinal()] = unrecvTicks();
      }
    }
  }

  /**
   * Direct SYN handler. The lower-or-equal-id side records the sender and echoes a SYN; the
   * higher-id side connects directly and reports the sender address to transport.
   */
  public void onP2pSynReq(NamedPeerInfo in, SocketAddress addr) {
    InetSocketAddress tmpAddress;
    if (!peerId.equals(in.token) || !selfId.equals(in.userId)) {
      logUnexpected("OnDirectRecvSynReq", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
      return;
    }
    tmpAddress = (InetSocketAddress) addr;
    if ((state == ChannelState.CHANNEL_CONNECT) ||
            (state == ChannelState.CHANNEL_CONNECTING)) {
      log("DSynReq from={0}:{1}", P2PService.ipToString(tmpAddress.getAddress().getAddress()), tmpAddress.getPort());
      // When the ids are equal, ignoring case, this branch is taken, so neither side connects
      // through this handler.
      if (peerId.compareToIgnoreCase(selfId) >= 0) {

        // The sender is added to directPeers only if neither list already holds an endpoint with
        // the same host name and port.
        boolean notexist = true;
        int directPeersSize = directPeers.size();
        for (int i = 0; i < directPeersSize; i++) {
          if (directPeers.get(i).getHost().equals(tmpAddress.getHostName()) && directPeers.get(i).getPort() == tmpAddress.getPort()) {
            notexist = false;
            break;
          }
        }

        int relayPeersSize = relayPeers.size();
        for (int i = 0; i < relayPeersSize; i++) {
          if (relayPeers.get(i).getHost().equals(tmpAddress.getHostName()) && relayPeers.get(i).getPort() == tmpAddress.getPort()) {
            notexist = false;
            break;
          }
        }

        if (notexist) {
          log("Add {0}:{1}", P2PService.ipToString(tmpAddress.getAddress().getAddress()), tmpAddress.getPort());

          Endpoint mEndpoint = new Endpoint();
          mEndpoint.address = tmpAddress;
          directPeers.add(mEndpoint);

        }
        sendP2pSyn((tmpAddress));
      } else {
        isDirect = true;
        remoteAddress = tmpAddress;

        // The SYN's source address is reported to transport through setExternalAddress before
        // connecting.
        transport.setExternalAddress(addr);

        setState("TransportUdp", ChannelState.CHANNEL_CONNECTED);
        sendKeepAlive();
        onConnected();
      }
    } else if (state == ChannelState.CHANNEL_CONNECTED) {
      log("DSynReq from={0}:{1}", P2PService.ipToString(tmpAddress.getAddress().getAddress()), tmpAddress.getPort());
      // Once connected, only SYNs from the current direct address get a reply: the higher-id side
      // sends a keep-alive and the lower-id side echoes a SYN.
      if ((remoteAddress.equals(tmpAddress) && isDirect)) {

        if (peerId.compareToIgnoreCase(selfId) < 0) {
          sendKeepAlive();
        } else {
          sendP2pSyn(addr);
        }
      }
    } else {
      logUnexpected("OnDirectRecvSynReq", TAG, Thread.currentThread().getStackTrace()[1].getLineNumber());
    }
  }


  /**
   * Leaves the channel DISCONNECTED with every timer cleared by a fresh zeroed array.
   */
  public void reset() {
    if (state != ChannelState.CHANNEL_DISCONNECTED) {
      setState("TransportUdp", ChannelState.CHANNEL_DISCONNECTED);
    }
    timers = new long[TimerType.TIMER_NUM.ordinal()];
  }

  public void setListener(NoOpChannelListener l) {
    this.listener = l;
  }

  /**
   * Only a CONNECTED channel restarts, and only when localState's ordinal is at most CONNECT or at
   * least DISCONNECTED.
   */
  public void reconnect(int localState) {
    if (state == ChannelState.CHANNEL_CONNECTED) {
      if ((localState <= ChannelState.CHANNEL_CONNECT.ordinal()) ||
              (localState >= ChannelState.CHANNEL_DISCONNECTED.ordinal())) {
        log("reconnect\n");
        reset();
        // The channel ends in CONNECT; startConnecting must follow to begin sending.
        setState("TransportUdp", ChannelState.CHANNEL_CONNECT);
      }
    }
  }

  /**
   * Has no effect unless the state is CONNECT, so it must follow reconnect or some other path into
   * CONNECT.
   */
  public void startConnecting() {
    if (state == ChannelState.CHANNEL_CONNECT) {
      setState("TransportUdp", ChannelState.CHANNEL_CONNECTING);

      // The timeout is 750 ticks and the relay and SYN retries are 10 ticks each. The receive
      // timeout ends the attempt if no peer message connects the channel first.
      setTimer(TimerType.TIMER_UNRECV_UDP, true);
      setTimer(TimerType.TIMER_UDP_RELAY, true);
      setTimer(TimerType.TIMER_SYN, true);

      sendSyn();
    }
  }

  public String getPeerId() {
    return peerId;
  }

  public String getSelfId() {
    return selfId;
  }

  /**
   * Reads the first size entries of addrs, so addrs must hold at least that many.
   */
  public void addConnectAddrs(SessionKey[] addrs, int size) {
    for (int i = 0; i < size; i++) {
      // Only entries whose port field is 0 are added; all others are ignored.
      if (addrs[i].port == 0) {
        boolean notfind = true;
        int addrSize = connectAddrs.size();

        for (int j = 0; j < addrSize; j++) {
          if (connectAddrs.get(j).equals(addrs[i])) {
            notfind = false;
            break;
          }
        }
        if (notfind) {
          connectAddrs.add(addrs[i]);
        }
      }
    }
  }



  /**
   * Expected once per 100 ms. Each armed timer drops by one, and onTimer runs when it hits 0;
   * handlers may re-arm timers during the same pass.
   */
  public void tick() {
    for (int idx = 0; idx < TimerType.TIMER_NUM.ordinal(); idx++) {
      if (timers[idx] > 0) {
        timers[idx] -= 1;
        if (timers[idx] == 0) {
          onTimer(idx);
        }
      }
    }
  }


  /**
   * Sends to remoteAddress with no state check. It returns false only when sendRaw returns -1.
   */
  public boolean sendUdpData(byte[] data, int offset, int len) {
    boolean mSendFlag = true;
    Assertions.assertTrue(len >= 0);

    ByteBufferStream packet = new ByteBufferStream();
    packet.reserveDefault();

    // The direct path adds no header; the relay path prefixes the relay header with connId so the
    // relay can forward the packet.
    if (isDirect) {
    } else {
      transport.writeRelayHeader(packet, connId);
    }

    // The layout is message type, peerId, selfId, length and then len bytes from data starting at
    // offset.
    packet.writeShortAsByte((short) UdpTunnelMessageType.udpt_p2p_udp.getValue());
    packet.writeString(peerId);
    packet.writeString(selfId);
    packet.writeLength(len);
    packet.writeBytes(data, offset, len);

    if (transport.sendRaw(remoteAddress, packet.getBuffer(), packet.getPosition()) == -1) {
      mSendFlag = false;
      System.out.println(TAG + " Send Fail!");
    }
    return mSendFlag;
  }

  // private IPv4 ranges get the larger MTU
  protected int getMtu() {
    int mtu = 572;
    InetSocketAddress address = (InetSocketAddress) remoteAddress;
    final byte[] addressBytes = address.getAddress().getAddress();
    if (addressBytes[0] == 10) {
      mtu = 1480;
    } else if ((addressBytes[0] & 0xFF) == 172) {
      // Bytes are signed, but 16 to 31 are positive, so 172.16 through 172.31 match without
      // masking.
      if (16 <= addressBytes[1] && addressBytes[1] <= 31) {
        mtu = 1480;
      }
    } else if ((addressBytes[0] & 0xFF) == 192) {
      if ((addressBytes[1] & 0xFF) == 168) {
        mtu = 1480;
      }
    }
    return mtu;
  }

  /**
   * Does nothing unless CONNECTED. It uses the same relay-header rule as sendUdpData and reports a
   * -1 from sendRaw only by printing.
   */
  public void sendUdpNotifyReq() {
    if (state != ChannelState.CHANNEL_CONNECTED) {
      return;
    }
    NamedPeerInfo m_NamedPeerInfo = new NamedPeerInfo();
    m_NamedPeerInfo.userId = peerId;
    m_NamedPeerInfo.token = selfId;

    ByteBufferStream packet = new ByteBufferStream();
    packet.reserveDefault();
    if (!isDirect) {
      transport.writeRelayHeader(packet, connId);
    }
    packet.writeShortAsByte((short) UdpTunnelMessageType.udpt_p2p_udp_notify_req.getValue());
    m_NamedPeerInfo.write(packet);

    if (transport.sendRaw(remoteAddress, packet.getBuffer(), packet.getPosition()) == -1) {
      System.out.println(TAG + " SendUdpNotifyReq Send Fail!");
    }
    InetSocketAddress tmpAddress = (InetSocketAddress) remoteAddress;
  }


  /**
   * The response counterpart of sendUdpNotifyReq, with the same state check, header rule and
   * failure print.
   */
  public void sendUdpNotifyRsp() {
    if (state != ChannelState.CHANNEL_CONNECTED) {
      return;
    }
    NamedPeerInfo m_NamedPeerInfo = new NamedPeerInfo();
    m_NamedPeerInfo.userId = peerId;
    m_NamedPeerInfo.token = selfId;

    ByteBufferStream packet = new ByteBufferStream();
    packet.reserveDefault();
    if (!isDirect) {
      transport.writeRelayHeader(packet, connId);
    }
    packet.writeShortAsByte((short) UdpTunnelMessageType.udpt_p2p_udp_notify_rsp.getValue());
    m_NamedPeerInfo.write(packet);

    if (transport.sendRaw(remoteAddress, packet.getBuffer(), packet.getPosition()) == -1) {
      System.out.println(TAG + " SendUdpNotifyRsp Send Fail!");
    }
    InetSocketAddress tmpAddress = (InetSocketAddress) remoteAddress;
  }
}
