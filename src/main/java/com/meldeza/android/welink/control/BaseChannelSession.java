/*
 * Ties one LinkChannel to a session: the channel is built with this object as its receiver, open
 * and close go to the LinkEvents set by setEvents, and each frame is handed to the subclass's
 * two-argument onFrame. setEvents must come before start, or a failure to listen is not reported.
 */
package com.meldeza.android.welink.control;

import android.content.Context;

import java.io.IOException;

/** A session that owns one channel (server socket) of the link. */
abstract class BaseChannelSession implements LinkChannel.Receiver {

	protected final Context context;
	final LinkChannel channel;
	private volatile LinkEvents events;

	BaseChannelSession(Context context, String name, int port) {
		this.context = context;
		this.channel = new LinkChannel(name, port, this);
	}

	void setEvents(LinkEvents events) {
		this.events = events;
	}

	public void start() {
		try {
			channel.start();
		} catch (IOException e) {
			// Read into a local once because events is volatile and may be replaced from another
			// thread.
			LinkEvents ev = events;
			if (ev != null) {
				ev.onChannelError(channel.name, e);
			}
		}
	}

	public void stop() {
		channel.stop();
	}

	boolean isConnected() {
		return channel.isConnected();
	}

	int getLocalPort() {
		return channel.getLocalPort();
	}

	boolean send(int type, byte[] data) {
		return channel.send(type, data);
	}

	@Override
	public void onOpen(LinkChannel c) {
		LinkEvents ev = events;
		if (ev != null) {
			ev.onChannelState(c.name, true);
		}
	}

	@Override
	public void onClose(LinkChannel c) {
		LinkEvents ev = events;
		if (ev != null) {
			ev.onChannelState(c.name, false);
		}
	}

	@Override
	public void onFrame(LinkChannel c, int type, byte[] data) {
		onFrame(type, data);
	}

	abstract void onFrame(int type, byte[] data);
}
