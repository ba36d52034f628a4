package com.meldeza.android.welink.control;

import com.meldeza.android.welink.socket.ServerSocketEx;
import com.meldeza.android.welink.socket.SocketConfig;

import java.net.InetAddress;

/**
 * The one place where the link reads where the head unit is and which ports it uses.
 * Each value can be set by a system property (tests and the start point them at
 * localhost); otherwise the code's own values apply (the ports of ServerConfig).
 * <ul>
 * <li>welink.host: head unit address for discovery (default "": the empty host of the code)</li>
 * <li>welink.bind: address the phone listens on (default: all addresses)</li>
 * <li>welink.port.cmd / ctrl / video / audio / touch / sensor / udp</li>
 * <li>welink.encrypt: true/false, overrides GlobalConfig.SOCKET_ENCRYPT</li>
 * </ul>
 */
final class LinkSettings {

	static final int CMD_PORT = 6805;
	static final int CTRL_PORT = 6802;
	static final int VIDEO_PORT = 6831;
	static final int AUDIO_PORT = 6833;
	static final int TOUCH_PORT = 6821;
	static final int SENSOR_PORT = 6823;
	static final int UDP_PORT = 6840;

	private LinkSettings() {
	}

	static int port(String name, int def) {
		String v = System.getProperty("welink.port." + name);
		if (v != null) {
			try {
				return Integer.parseInt(v.trim());
			} catch (NumberFormatException e) {
				// keep the default
			}
		}
		return def;
	}

	static String huHost() {
		return System.getProperty("welink.host", "");
	}

	static InetAddress bindAddress() {
		String v = System.getProperty("welink.bind");
		if (v == null || v.length() == 0) {
			return null;
		}
		try {
			return InetAddress.getByName(v);
		} catch (Exception e) {
			return null;
		}
	}

	static boolean encrypt() {
		String v = System.getProperty("welink.encrypt");
		return v != null ? Boolean.parseBoolean(v) : GlobalConfig.SOCKET_ENCRYPT;
	}

	/** TLS when encryption is asked; then the server certificate must have been set. */
	static int protocol() {
		return encrypt() ? ServerSocketEx.PROTOCOL_SSL : ServerSocketEx.PROTOCOL_TCP;
	}

	static boolean hasServerCert() {
		return SocketConfig.getInstance().getServerKs() != null;
	}
}
