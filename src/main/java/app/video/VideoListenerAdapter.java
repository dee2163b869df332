/*
 * Implements every VideoListener callback as an empty method, so a caller overrides only the
 * callbacks it needs and ignores the rest.
 */
package app.video;

import app.device.Channel;
import app.net.channel.IChannel;
import client.session.SessionConfig.UiId;

public class VideoListenerAdapter implements VideoListener
{

	@Override
	public void onResponse(int result, long channelId, Channel dc, UiId who,IChannel channel)
	{
	}

	@Override
	public void onError(int error, long channelId, UiId who)
	{
	}

	@Override
	public void onEvent(long channelId, VideoEvent event)
	{
	}

	@Override
	public void onData(long channelId, VideoFrame frame)
	{
	}
}
