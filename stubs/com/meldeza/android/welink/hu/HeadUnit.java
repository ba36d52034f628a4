// Stand-in for the car's head unit (HU), a device that can't be had here. It plays the HU's side of
// the link that com.meldeza.android.welink.control.LinkController serves: it waits for the phone's
// UDP announcement ("WLServer_...") on welink.host:welink.port.udp, connects back to the sender on
// the cmd, audio, video, touch and sensor ports (welink.port.*, the defaults of LinkSettings) and
// speaks the link's frames ([int type][int length][payload], big endian). It introduces itself with
// {"huInfo":..}, keeps the link alive with a heartbeat, and sends commands, states, touches,
// microphone data and car data. It keeps what the phone sends: JSON commands, car data (the update
// package), PCM/ID3 packets (checked and taken apart in the launcher's ByteUtil format; a packet
// whose header does not match its length counts as broken) and screen frames. Like the car it
// answers a PCM source request (onRequestPcm) with onMuSendPcm and reports when it starts and ends
// playing a sound.
package com.meldeza.android.welink.hu;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class HeadUnit implements Closeable {

	public static final int CMD = 0, AUDIO = 1, VIDEO = 2, TOUCH = 3, SENSOR = 4;
	private static final String[] NAMES = {"cmd", "audio", "video", "touch", "sensor"};
	private static final int[] DEFAULT_PORTS = {6805, 6833, 6831, 6821, 6823};
	private static final int MARK = 21930; // 0x55AA, ByteUtil's packet mark
	private static final int PLAY_REPORT_CMD = 0x9C4A; // PcmConfigs.COMMAND_TO_PHONE_START

	/** One packet of the audio channel in ByteUtil's format (little endian fields). */
	public static final class Packet {
		public final int cmd, type, playMark, position, channels, bits, rate;
		public final byte[] payload;

		Packet(int cmd, int type, int playMark, int position, int channels, int bits, int rate, byte[] payload) {
			this.cmd = cmd;
			this.type = type;
			this.playMark = playMark;
			this.position = position;
			this.channels = channels;
			this.bits = bits;
			this.rate = rate;
			this.payload = payload;
		}
	}

	private final JSONObject info;
	private final String host;
	private final int udpPort;
	private final int[] ports = new int[NAMES.length];
	private final Socket[] sockets = new Socket[NAMES.length];
	private final DataOutputStream[] outs = new DataOutputStream[NAMES.length];
	private final List<JSONObject> commands = new CopyOnWriteArrayList<>();
	private final List<Packet> packets = new CopyOnWriteArrayList<>();
	private final List<byte[]> frames = new CopyOnWriteArrayList<>();
	private final List<byte[]> carData = new CopyOnWriteArrayList<>();
	private final List<String> broken = new CopyOnWriteArrayList<>();
	private final List<String> announcements = new CopyOnWriteArrayList<>();
	private volatile int noUpdates;
	private volatile boolean grantPcm = true;
	private volatile boolean connected;
	private DatagramSocket udp;
	private Timer heartbeat;

	/** A head unit with this huInfo (see info()); address and ports from the welink.* settings. */
	public HeadUnit(JSONObject info) {
		this.info = info;
		host = System.getProperty("welink.host", "");
		udpPort = Integer.getInteger("welink.port.udp", 6840);
		for (int i = 0; i < NAMES.length; i++) {
			ports[i] = Integer.getInteger("welink.port." + NAMES[i], DEFAULT_PORTS[i]);
		}
	}

	/** The huInfo a head unit gives: SN, Bluetooth address, asked video frame rate, microphone, update downloads ("1" takes them). */
	public static JSONObject info(String sn, String btMac, int fps, boolean supportRecord, String localDownLoad) {
		try {
			return new JSONObject().put("snCode", sn).put("fps", fps).put("btMac", btMac)
					.put("supportRecord", supportRecord).put("recordDefault", 0).put("platform", "linux")
					.put("huVersion", "1.0").put("guid", "hu-" + sn).put("versionCode", "1").put("localDownLoad", localDownLoad);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Listens for the phone's announcement and connects to it when it comes. */
	public synchronized void start() throws IOException {
		if (udp != null) {
			return;
		}
		DatagramSocket s = new DatagramSocket(null);
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(InetAddress.getByName(host), udpPort));
		udp = s;
		daemon("hu-discovery", () -> listen(s));
	}

	private void listen(DatagramSocket s) {
		byte[] buf = new byte[2048];
		while (!s.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				s.receive(p);
				String text = new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.UTF_8);
				if (!text.startsWith("WLServer_")) {
					continue;
				}
				announcements.add(text);
				if (!connected) {
					connect(p.getAddress(), s);
				}
			} catch (IOException e) {
				break;
			}
		}
	}

	private synchronized void connect(InetAddress phone, DatagramSocket from) throws IOException {
		if (connected || udp != from) {
			return; // an announcement taken just before disconnect() stopped listening
		}
		try {
			for (int i = 0; i < NAMES.length; i++) {
				Socket c = new Socket();
				c.connect(new InetSocketAddress(phone, ports[i]), 2000);
				c.setTcpNoDelay(true);
				sockets[i] = c;
				outs[i] = new DataOutputStream(c.getOutputStream());
				final int ch = i;
				final DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
				daemon("hu-" + NAMES[i], () -> read(ch, in));
			}
		} catch (IOException e) {
			dropChannels();
			throw e;
		}
		connected = true;
		send(CMD, 1, json("huInfo", info));
		heartbeat = new Timer("hu-heartbeat", true);
		heartbeat.schedule(new TimerTask() {
			private int n;

			@Override
			public void run() {
				send(CMD, 1, json("heartbeat", ++n));
			}
		}, 5000, 5000);
	}

	private void read(int ch, DataInputStream in) {
		try {
			while (true) {
				int type = in.readInt();
				int len = in.readInt();
				if (len < 0 || len > 16 * 1024 * 1024) {
					throw new IOException("bad frame length " + len);
				}
				byte[] data = new byte[len];
				in.readFully(data);
				onFrame(ch, type, data);
			}
		} catch (IOException e) {
			// the phone closed the channel, or we did
		}
		if (ch == CMD) {
			drop();
		}
	}

	private void onFrame(int ch, int type, byte[] data) {
		if (ch == CMD && type == 1) {
			try {
				JSONObject obj = new JSONObject(new String(data, StandardCharsets.UTF_8));
				commands.add(obj);
				JSONObject cmd = obj.optJSONObject("command");
				if (cmd != null && "onRequestPcm".equals(cmd.optString("method"))) {
					int state = cmd.optJSONObject("extData") == null ? 0 : cmd.optJSONObject("extData").optInt("pcmState");
					sendCommand("onMuSendPcm", new JSONObject().put("pcmState", state).put("isSuccess", grantPcm ? 1 : 0));
				}
			} catch (Exception e) {
				broken.add("text: " + e.getMessage());
			}
		} else if (ch == AUDIO && type == 10) {
			Packet p = parse(data);
			if (p == null) {
				return;
			}
			packets.add(p);
			if (p.cmd == 10 && (p.position == 1 || p.position == 2)) {
				send(AUDIO, 21, playReport(p.type, p.position == 1 ? 1 : 2));
			}
		} else if (ch == VIDEO && type == 30) {
			frames.add(data);
		} else if (ch == VIDEO && type == 31) {
			noUpdates++;
		} else if (ch == SENSOR && type == 50) {
			carData.add(data);
		}
	}

	/** Checks a packet against its header; null (and a note in broken()) when it does not add up. */
	private Packet parse(byte[] d) {
		if (d.length < 16 || le(d, 0, 2) != MARK) {
			broken.add("no packet mark, " + d.length + " bytes");
			return null;
		}
		int cmd = le(d, 2, 2);
		int len = le(d, 12, 4);
		if (len != d.length - 16) {
			broken.add("cmd " + cmd + ": header says " + len + " bytes after it, " + (d.length - 16) + " came");
			return null;
		}
		if (cmd == 10) {
			if (d.length < 24) {
				broken.add("PCM packet without its parameters");
				return null;
			}
			byte[] pcm = new byte[d.length - 24];
			System.arraycopy(d, 24, pcm, 0, pcm.length);
			return new Packet(cmd, d[4] & 0xff, d[16] & 0xff, d[17] & 0xff, d[18] & 0xff, d[19] & 0xff, le(d, 20, 4), pcm);
		}
		byte[] rest = new byte[d.length - 16];
		System.arraycopy(d, 16, rest, 0, rest.length);
		return new Packet(cmd, d[4] & 0xff, 0, 0, 0, 0, 0, rest);
	}

	private static int le(byte[] d, int off, int n) {
		int v = 0;
		for (int i = n - 1; i >= 0; i--) {
			v = (v << 8) | (d[off + i] & 0xff);
		}
		return v;
	}

	/** The car's report that it started (1) or ended (2) playing a sound of this type. */
	private static byte[] playReport(int type, int playMark) {
		byte[] d = new byte[24];
		d[0] = (byte) MARK;
		d[1] = (byte) (MARK >> 8);
		d[2] = (byte) PLAY_REPORT_CMD;
		d[3] = (byte) (PLAY_REPORT_CMD >> 8);
		d[4] = (byte) type;
		d[12] = 8;
		d[16] = (byte) playMark;
		return d;
	}

	// ---- to the phone ----

	/** One frame on a channel; false when not connected. */
	public boolean send(int ch, int type, byte[] data) {
		DataOutputStream o = outs[ch];
		if (o == null) {
			return false;
		}
		try {
			synchronized (o) {
				o.writeInt(type);
				o.writeInt(data.length);
				o.write(data);
				o.flush();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** {"command":{"method":..,"extData":..}} on the cmd channel. */
	public boolean sendCommand(String method, JSONObject extData) {
		try {
			JSONObject cmd = new JSONObject().put("method", method);
			if (extData != null) {
				cmd.put("extData", extData);
			}
			return send(CMD, 1, json("command", cmd));
		} catch (Exception e) {
			return false;
		}
	}

	/** {"state":n,"obj":..}: e.g. 53/54 HU foreground/background, 55 HU ready with its screen size. */
	public boolean sendState(int state, Object obj) {
		try {
			return send(CMD, 1, new JSONObject().put("state", state).put("obj", obj == null ? JSONObject.NULL : obj)
					.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			return false;
		}
	}

	/** Tells the phone the HU's screen size (state 55), the scale of its touches. */
	public boolean sendScreen(int width, int height) {
		return sendState(55, "{\"mWidth\":" + width + ",\"mHeight\":" + height + "}");
	}

	/** A touch or key line, e.g. "motionevent3 x y id down", "motionevent3 comm", "keyevent 4". */
	public boolean touch(String line) {
		return send(TOUCH, 40, line.getBytes(StandardCharsets.UTF_8));
	}

	public boolean sendMic(byte[] pcm) {
		return send(AUDIO, 20, pcm);
	}

	public boolean sendCarData(byte[] data) {
		return send(SENSOR, 50, data);
	}

	/** Whether PCM source requests are granted (default) or refused. */
	public void setGrantPcm(boolean grant) {
		grantPcm = grant;
	}

	// ---- what came from the phone ----

	public boolean isConnected() {
		return connected;
	}

	public List<String> announcements() {
		return announcements;
	}

	/** Every JSON text from the phone. */
	public List<JSONObject> texts() {
		return commands;
	}

	/** The extData of each command with this method, in order. */
	public List<JSONObject> commands(String method) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : commands) {
			JSONObject cmd = o.optJSONObject("command");
			if (cmd != null && method.equals(cmd.optString("method"))) {
				JSONObject ext = cmd.optJSONObject("extData");
				out.add(ext != null ? ext : new JSONObject());
			}
		}
		return out;
	}

	public List<Packet> packets() {
		return packets;
	}

	public List<String> broken() {
		return broken;
	}

	public List<byte[]> frames() {
		return frames;
	}

	/** The car data frames from the phone, in order. */
	public List<byte[]> carData() {
		return carData;
	}

	public int noUpdates() {
		return noUpdates;
	}

	// ---- end ----

	/** Drops the link (the phone sees the HU go) and stops listening; start() looks for the phone again. */
	public synchronized void disconnect() {
		drop();
		if (udp != null) {
			udp.close();
			udp = null;
		}
	}

	/** Drops the channels; a later announcement of the phone connects again. */
	private synchronized void drop() {
		connected = false;
		if (heartbeat != null) {
			heartbeat.cancel();
			heartbeat = null;
		}
		dropChannels();
	}

	private void dropChannels() {
		for (int i = 0; i < NAMES.length; i++) {
			outs[i] = null;
			if (sockets[i] != null) {
				try {
					sockets[i].close();
				} catch (IOException e) {
					// already closed
				}
				sockets[i] = null;
			}
		}
	}

	@Override
	public void close() {
		disconnect();
	}

	private static byte[] json(String key, Object value) {
		try {
			return new JSONObject().put(key, value).toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}
}
