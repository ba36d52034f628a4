/*
 * Runs the link over a USB accessory: handleIntent keeps the accessory from an attach intent and
 * start opens it through UsbManager, then a daemon thread reads [int type][int length][payload]
 * frames into the listener's onByteData while onData writes frames the same way. close releases
 * the descriptor and is reached from a failed write, the reader's end or directly. The listener
 * gets onObjectData(1, accessory) after opening and (0, null) only when a descriptor was really
 * closed.
 */
package com.meldeza.android.welink.control;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * USB accessory (AOA) link: when started by an accessory intent the same frames as the
 * socket channels run over the accessory's file descriptor. Object data to the
 * listener: (1, accessory) when opened, (0, null) when closed.
 */
public abstract class BasePhoneControlSession {

	public static final int MODE_WIFI = 0;
	public static final int MODE_AOA = 1;

	protected final Context context;
	private final MessageListener listener;
	/**
	 * Starts in MODE_AOA; start does nothing in any other mode.
	 */
	private int mode = MODE_AOA;
	private int flags;
	private UsbAccessory accessory;
	private ParcelFileDescriptor fd;
	private DataOutputStream out;

	public BasePhoneControlSession(Context context, MessageListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setFlag(int flag, boolean on) {
		// Sets or clears the given bits; e.g. flags 0b0101 with setFlag(0b0100, false) gives
		// 0b0001.
		flags = on ? (flags | flag) : (flags & ~flag);
	}

	boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	/** Keeps the accessory an attach intent carries and opens it. */
	public void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		UsbAccessory acc = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
		if (acc != null) {
			accessory = acc;
			start();
		}
	}

	public synchronized void start() {
		// An open descriptor (fd set) makes a second attach intent return here, so no second
		// reader thread is started.
		if (mode != MODE_AOA || accessory == null || fd != null) {
			return;
		}
		UsbManager um = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		ParcelFileDescriptor pfd = um == null ? null : um.openAccessory(accessory);
		if (pfd == null) {
			return;
		}
		fd = pfd;
		out = new DataOutputStream(new FileOutputStream(pfd.getFileDescriptor()));
		final DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(pfd.getFileDescriptor())));
		Thread t = new Thread(() -> read(in), "welink-aoa");
		t.setDaemon(true);
		t.start();
		listener.onObjectData(1, accessory);
	}

	/** Writes one frame to the accessory. */
	public void onData(int type, byte[] data) {
		DataOutputStream o = out;
		if (o == null || data == null) {
			return;
		}
		try {
			// Locks on the stream so the three writes of one frame from concurrent callers are not
			// interleaved.
			synchronized (o) {
				o.writeInt(type);
				o.writeInt(data.length);
				o.write(data);
				o.flush();
			}
		} catch (IOException e) {
			close();
		}
	}

	public synchronized void close() {
		ParcelFileDescriptor pfd = fd;
		fd = null;
		out = null;
		if (pfd != null) {
			try {
				pfd.close();
			} catch (IOException e) {
				// already closed
			}
			listener.onObjectData(0, null);
		}
	}

	private void read(DataInputStream in) {
		try {
			// The loop ends once close clears fd, and a length outside 0..MAX_FRAME also ends it;
			// close then runs below either way.
			while (fd != null) {
				int type = in.readInt();
				int len = in.readInt();
				if (len < 0 || len > LinkChannel.MAX_FRAME) {
					break;
				}
				byte[] data = new byte[len];
				in.readFully(data);
				listener.onByteData(type, data);
			}
		} catch (IOException e) {
			// accessory detached
		}
		close();
	}
}
