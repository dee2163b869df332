/*
 * Callbacks that VideoService fans out to every listener on a channel: replies to open requests,
 * errors, stream events and frames.
 */
package app.video;

import app.device.Channel;
import app.net.channel.IChannel;
import client.session.SessionConfig.UiId;

public abstract interface VideoListener
{
	public abstract void onResponse(int result, long channelId, Channel dc,
			UiId who, IChannel channel);

	public abstract void onError(int error, long channelId, UiId who);

	public abstract void onEvent(long channelId, VideoEvent event);

	public abstract void onData(long channelId, VideoFrame frame);
}
