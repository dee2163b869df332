/*
 * The constructor ignores its session argument, and close does nothing.
 */
package audio;

import client.session.ClientSession;

public class AudioChannel {
    private ChannelInfo channelInfo = null;
    public AudioChannel(ClientSession session){
    }

    public void close(){

    }

}
