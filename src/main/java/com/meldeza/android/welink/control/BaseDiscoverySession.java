package com.meldeza.android.welink.control;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * Discovery over UDP: sends the phone's announcements to the head unit
 * (LinkSettings host, given port) and hands the head unit's replies to the writer.
 */
public abstract class BaseDiscoverySession {

	protected final Context context;
	private final BytesWriter writer;
	private volatile DatagramSocket socket;

	public BaseDiscoverySession(BytesWriter writer, Context context) {
		this.writer = writer;
		this.context = context;
	}

	public void start() {
		if (socket != null) {
			return;
		}
		try {
			final DatagramSocket s = new DatagramSocket();
			socket = s;
			Thread t = new Thread(() -> receive(s), "welink-discovery");
			t.setDaemon(true);
			t.start();
		} catch (IOException e) {
			socket = null;
		}
	}

	public void stop() {
		DatagramSocket s = socket;
		socket = null;
		if (s != null) {
			s.close();
		}
	}

	/** Sends one datagram to the head unit's port; ignored while stopped. */
	public void sendData(byte[] data, int port) {
		DatagramSocket s = socket;
		if (s == null || data == null) {
			return;
		}
		try {
			s.send(new DatagramPacket(data, data.length, new InetSocketAddress(LinkSettings.huHost(), port)));
		} catch (IOException e) {
			// no route now; the next announcement tries again
		}
	}

	private void receive(DatagramSocket s) {
		byte[] buf = new byte[2048];
		while (socket == s) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				s.receive(p);
				writer.writeBytes(Arrays.copyOfRange(p.getData(), p.getOffset(), p.getOffset() + p.getLength()));
			} catch (IOException e) {
				break;
			}
		}
	}
}
