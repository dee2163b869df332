/*
 * Mutable record of the current listen; startListen and handleListenRequest fill it under
 * AudioManager2's lock.
 */
package audio;

import app.device.Channel;
import client.session.SessionConfig;

public class ChannelInfo {
    String channelId;
    Channel channel;

    String channelName;
    int channelType;

    boolean listening; // 是否正在开启 声音流
    SessionConfig.UiId uiId;

    int channelState;

    public AudioListener header;
}
