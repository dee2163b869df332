/*
 * Callback type stored in ChannelInfo.header when a listen starts.
 */
package audio;

public interface AudioListener {



}
