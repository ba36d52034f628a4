package com.meldeza.android.welink.control;

/** Tells the link controller when a channel's head unit comes or goes, or a channel fails. */
interface LinkEvents {
	void onChannelState(String channel, boolean connected);

	void onChannelError(String channel, Exception e);
}
