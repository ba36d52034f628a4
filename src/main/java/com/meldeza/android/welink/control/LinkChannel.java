package com.meldeza.android.welink.control;

import android.util.Log;

import com.meldeza.android.welink.socket.ServerSocketEx;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One channel of the link: a server socket (ServerSocketEx, TLS or TCP) on one port
 * that the head unit connects to. One head unit at a time; frames both ways are
 * [int type][int length][payload] (big endian).
 */
final class LinkChannel {

	interface Receiver {
		void onOpen(LinkChannel channel);

		void onFrame(LinkChannel channel, int type, byte[] data);

		void onClose(LinkChannel channel);
	}

	static final int MAX_FRAME = 16 * 1024 * 1024;

	final String name;
	private final int port;
	private final Receiver receiver;
	private volatile boolean running;
	private ServerSocketEx server;
	private Socket client;
	private DataOutputStream out;
	private Thread thread;
	// one writer thread while there is something to send; it ends after 5 s idle
	private final ThreadPoolExecutor writer = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), r -> {
				Thread t = new Thread(r, "welink-" + LinkChannel.this.name + "-out");
				t.setDaemon(true);
				return t;
			});

	LinkChannel(String name, int port, Receiver receiver) {
		this.name = name;
		this.port = port;
		this.receiver = receiver;
		writer.allowCoreThreadTimeOut(true);
	}

	/** Opens the server socket and starts accepting; throws when it cannot listen. */
	synchronized void start() throws IOException {
		if (running) {
			return;
		}
		if (LinkSettings.protocol() == ServerSocketEx.PROTOCOL_SSL && !LinkSettings.hasServerCert()) {
			throw new IOException("no server certificate for the TLS channel " + name);
		}
		ServerSocketEx s = new ServerSocketEx(port, 1, LinkSettings.bindAddress(), LinkSettings.protocol());
		s.setReuseAddress(true);
		server = s;
		running = true;
		thread = new Thread(this::acceptLoop, "welink-" + name);
		thread.setDaemon(true);
		thread.start();
	}

	int getLocalPort() {
		ServerSocketEx s = server;
		return s == null ? -1 : s.getLocalPort();
	}

	boolean isListening() {
		return running;
	}

	synchronized boolean isConnected() {
		return client != null && !client.isClosed();
	}

	/**
	 * Queues one frame for the head unit; false when none is connected. The writes run on the
	 * channel's writer thread, in order (callers include the main thread, where Android forbids
	 * network I/O).
	 */
	boolean send(int type, byte[] data, int length) {
		final DataOutputStream o;
		synchronized (this) {
			o = out;
		}
		if (o == null) {
			return false;
		}
		final int len = data == null ? 0 : Math.max(0, Math.min(length, data.length));
		writer.execute(() -> write(o, type, data, len));
		return true;
	}

	private void write(DataOutputStream o, int type, byte[] data, int len) {
		try {
			synchronized (o) {
				o.writeInt(type);
				o.writeInt(len);
				if (len > 0) {
					o.write(data, 0, len);
				}
				o.flush();
			}
		} catch (IOException e) {
			boolean current;
			synchronized (this) {
				current = out == o;
			}
			if (current) {
				closeClient();
			}
		}
	}

	boolean send(int type, byte[] data) {
		return send(type, data, data == null ? 0 : data.length);
	}

	/** Drops the present head unit; keeps listening for the next one. */
	void closeClient() {
		Socket c;
		synchronized (this) {
			c = client;
			client = null;
			out = null;
		}
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** Stops listening and drops the head unit. */
	void stop() {
		ServerSocketEx s;
		synchronized (this) {
			running = false;
			s = server;
			server = null;
		}
		closeClient();
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private void acceptLoop() {
		while (running) {
			Socket c;
			ServerSocketEx s = server;
			if (s == null) {
				break;
			}
			try {
				c = s.accept();
			} catch (IOException e) {
				boolean current;
				synchronized (this) {
					current = running && server == s;
				}
				if (current) {
					Log.w("welink", name + " accept failed: " + e);
					stop();
				}
				break;
			}
			serve(c);
		}
	}

	private void serve(Socket c) {
		DataInputStream in;
		try {
			c.setTcpNoDelay(true);
			in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
			DataOutputStream o = new DataOutputStream(new BufferedOutputStream(c.getOutputStream()));
			closeClient();
			synchronized (this) {
				client = c;
				out = o;
			}
		} catch (IOException e) {
			try {
				c.close();
			} catch (IOException ignored) {
				// nothing more to do
			}
			return;
		}
		receiver.onOpen(this);
		try {
			while (running) {
				int type = in.readInt();
				int len = in.readInt();
				if (len < 0 || len > MAX_FRAME) {
					throw new IOException("bad frame length " + len);
				}
				byte[] data = new byte[len];
				in.readFully(data);
				receiver.onFrame(this, type, data);
			}
		} catch (EOFException e) {
			// head unit closed the channel
		} catch (IOException e) {
			if (running) {
				Log.w("welink", name + " read failed: " + e);
			}
		}
		boolean mine;
		synchronized (this) {
			mine = client == c;
		}
		if (mine) {
			closeClient();
		}
		receiver.onClose(this);
	}
}
