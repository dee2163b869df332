package client.session;

import app.codec.ByteBufferStream;
import app.dvs.command.CommandChannelHandler;
import app.dvs.login.DvsLoginHandler;
import app.logging.Md5;
import app.logging.MessageListener;
import app.net.channel.IChannel;
import app.net.channel.IChannelManager;
import app.net.channel.NetChannelManager;
import app.net.transport.Status;
import app.video.VideoManager;
import audio.AudioManager2;
import client.event.EventDispatcher;
import device.protocol.DeviceManager;
import protocol.PduHandler;
import protocol.PduHeader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Client session holding the connection, the main command handler and the
 * handlers that received data is passed to.
 */
public class ClientSession {
    private ArrayList<PduHandler> handlers = null;
    private IChannelManager connection = null;
    private NoopListener listener = null;
    private String userName = "";
    private String nickname = "";
    private String serverName = "";
    private short port = 0;
    private CommandChannelHandler mainHandler = null;
    private DvsLoginHandler deviceHandler = null;//device handler
    private EventDispatcher eventHandler = null;//event handler
    private DeviceManager alarmHandler = null;//alarm handler
    private VideoManager liveHandler = null;//live video handler
    private AudioManager2 storeHandler = null;

    /**
     * Send user name and password to the server.
     * @param username user name for login
     * @param password password for login
     * @return true if the send returned the success code.
     */
    public boolean sendCredentials(String username, String password) {
        if (mainHandler == null)
            return false;
        ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_FAILED);
        Md5 hasher = new Md5();
        byte[] encrypted1 = hasher.asciiHexDigestWithCharset(username, "ASCII");
        byte[] encrypted2 = hasher.asciiHexDigestWithCharset(password, "ASCII");
        String key = "";
        String iv = "";
        try {
            key = new String(encrypted1, "UTF8");
            iv = new String(encrypted2, "UTF8");
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return false;
        }
        int code;
        try {
            PduHeader header = new PduHeader(10, 0L);
            ByteBufferStream stream = new ByteBufferStream();
            stream.reserveDefault();
            stream.skip(4);
            header.write(stream);
            stream.writeString(key);
            stream.writeString(iv);
            code = mainHandler.sendCommand(4096,
                      stream.getBuffer(),
                      stream.getOffset(),
                      stream.getPosition() - 4);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return (code == ErrorCode.toCode(ErrorCode.CM_DCE_OPERATE_SUCCESS));
    }

    /**
     * Get the main command handler.
     * @return command handler
     */
    public CommandChannelHandler getMainHandler() {
        return mainHandler;
    }

    /**
     * Get the alarm handler.
     * @return alarm handler
     */
    public DeviceManager getListener() {
        return alarmHandler;
    }

    public AudioManager2 getStoreHandler() {
        return storeHandler;
    }

    /**
     * Get the device handler.
     * @return device handler
     */
    public DvsLoginHandler getDeviceHandler() {
        return deviceHandler;
    }

    /**
     * Get login user name.
     * @return user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Get login nick name.
     * @return nick name
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * Get port number.
     * @return port number
     */
    public Short getPort() {
        return port;
    }

    /**
     * Get server name.
     * @return server name
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * Get connection manager of client.
     * @return connection manager
     */
    public IChannelManager getConnection() {
        return connection;
    }

    /**
     * Get the event handler.
     * @return event handler
     */
    public EventDispatcher getEventHandler() {
        return eventHandler;
    }

    /**
     * Get client version.
     * @return version string
     */
    public String getVersion() {
        return SessionConfig.version;
    }

    /**
     * Get the live video handler.
     * @return live video handler
     */
    public VideoManager getLiveHandler() {
        return liveHandler;
    }

    /**
     * Create the missing handlers and, if there is no connection yet, open one.
     * @param nTimeOut value passed to the connection setup
     * @param nSessionId value passed to the live video handler
     * @return result of the connection setup, false if a connection already exists.
     */
    public synchronized boolean connect(int nTimeOut, int nSessionId) {
        if (handlers == null)
            handlers = new ArrayList<PduHandler>();
        if (mainHandler == null)
            mainHandler = new CommandChannelHandler(this);
        DvsLoginHandler pHandler = null;
        if (deviceHandler == null) {
            pHandler = new DvsLoginHandler(this);
            deviceHandler = pHandler;
            handlers.add(pHandler);
        }
        EventDispatcher eHandler = null;
        if (eventHandler == null) {
            eHandler = new EventDispatcher(this);
            eventHandler = eHandler;
            handlers.add(eHandler);
        }
        DeviceManager kHandler = null;
        if (alarmHandler == null) {
            kHandler = new DeviceManager(this);
            alarmHandler = kHandler;
            handlers.add(kHandler);
        }
        VideoManager vHandler = null;
        if (liveHandler == null) {
            vHandler = new VideoManager(this, nSessionId);
            liveHandler = vHandler;
            handlers.add(vHandler);
        }
        AudioManager2 sHandler = null;
        if (storeHandler == null) {
            sHandler = new AudioManager2(this);
            storeHandler = sHandler;
            handlers.add(sHandler);
        }
        if (listener == null)
            listener = new NoopListener();
        if (connection == null) {
            connection = NetChannelManager.FACTORY.getChannel();
            return connection.setChannelOption(nTimeOut, false, 0);
        }
        else {
            return false;
        }
    }

    /**
     * Check if session ready.
     * @return true if session ready.
     */
    public boolean isReady() {
        return getMainHandler().isVerified();
    }

    /**
     * Check if client has permission by given id.
     * @param id permission id to be checked
     * @return true if client has permission
     */
    public boolean hasPermission(int id) {
        return getConnection().hasChannel(id);
    }

    /**
     * Pass received data of the given channel to all handlers.
     * @param id channel id
     * @param nCommand  command type
     * @param buf received buffer
     * @param nOffset offset of buffer
     * @param nLen length of buffer
     * @return always HR_SUCCESS
     */
    public Status dispatchData(int id, int nCommand, byte[] buf, int nOffset,
            int nLen) {
        IChannel channel = connection.getChannel(id);
        for (int i = 0; i < handlers.size(); ++i)
            handlers.get(i).handle(channel, nCommand, buf, nOffset, nLen);
        return Status.HR_SUCCESS;
    }

    /**
     * Set user name for current session.
     * @param name user name
     */
    public void setUserName(String name) {
        userName = name;
    }

    /**
     * Set nick name for current session.
     * @param name nickname
     */
    public void setNickname(String name) {
        nickname = name;
    }

    /**
     * Set port number.
     * @param nPort port number
     */
    public void setPort(short nPort) {
        port = nPort;
    }

    /**
     * set server name.
     * @param name server name
     */
    public void setServerName(String name) {
        serverName = name;
    }

    public boolean requestStream(PduHandler handler, int id, int nCommand,
            Object object, boolean b) {
        return getConnection().dispatchEvent(id, nCommand, handler, object, 0L,
                b, listener);
    }

    public void setVersion(String version) {
        SessionConfig.version = version;
    }

    /**
     * Clear current session.
     */
    public void disconnect() {
        getMainHandler().reset();
    }

    /**
     * Stop client and release all related data.
     */
    public void shutdown() {
        liveHandler.release();
        disconnect();
        connection.stop();
        handlers.remove(liveHandler);
        liveHandler = null;
        connection = null;
    }

    class NoopListener implements MessageListener
    {
        NoopListener() {}

        @Override
        public void onMessage(long lParam1, Object obj, Object object, long lParam2) {}
    }
}
