/*
 * Builds the five channel sessions plus discovery and accessory sessions around one Sessions
 * object, which funnels each incoming frame to onHuFrame and each channel event to onChannelState.
 * start opens all channels and announces the phone once a second until a huInfo message sets
 * connected and starts the heartbeat; losing the cmd channel (without an accessory), the accessory
 * closing, or seven silent heartbeat periods clears connected and resumes announcing. Outgoing
 * frames go through send, which prefers the accessory while it is open. connected, aoaOpen and
 * huInfo are volatile because channel, timer and announce threads read them.
 */
package com.meldeza.android.welink.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.meldeza.android.welink.muapi.WLMuParam;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The phone side of the link to the head unit (HU). The phone listens (ServerSocketEx)
 * on the ports of LinkSettings and announces itself over UDP; the HU connects:
 * <ul>
 * <li>cmd port (TextSession, the link session): JSON text both ways. From the HU:
 * {"command":..} goes to onDataReceive; {"huInfo":{..}} (platform, huVersion, snCode,
 * guid, supportRecord, recordDefault, versionCode, localDownLoad, fps, btMac) brings the
 * link up (state 2, then 38 with the SN, 50 with the Bluetooth address);
 * {"state":n,"obj":..} is passed on as state n; {"heartbeat":..} keeps the link alive.
 * The phone answers a new HU with {"muInfo":{..}}.</li>
 * <li>audio port (AudioStreamSession): PCM packets out; microphone and PCM play state in.</li>
 * <li>video port (MediaSession): screen frames out while video is on.</li>
 * <li>touch port (ControlSession): touch and key text in (state 51).</li>
 * <li>sensor port (StreamSession): car data and raw data both ways.</li>
 * </ul>
 * An AOA accessory (startAoa) carries the same frames over USB while it is open.
 */
public class LinkController implements WelinkCode {

	/** What the link reports to its user (WLMuManager). */
	public interface Callback2 {
		/**
		 * In the shown calls obj is the frame type, boxed as an Integer.
		 */
		void receiveCarDataFromHu(byte[] data, Object obj);

		void onDataReceive(String json);

		void onDebugText(String text);

		void onStateChanged(int state, Object obj);

		/**
		 * len is data.length in the only shown call.
		 */
		void onReceiveDataChanncel(byte[] data, int len);

		void onReceiveRecordDataChanncel(byte[] data);

		void onStopPlayVoice(byte[] data);
	}

	private static final String TAG = "welink";
	/**
	 * Heartbeat period; HeartbeatCheck first runs one period after startHeartbeat.
	 */
	private static final long HEARTBEAT_MS = 5000;

	// used by LinkSessionStop, Announcement and HeartbeatCheck
	final Context context;
	final TextSession linkSession;
	String serverTag = "";
	String hotspotAddress;
	ServerConfig serverConfig;
	/**
	 * Heartbeat periods since the last frame from the HU; raised by HeartbeatCheck, reset by
	 * onHuText, onHuFrame, startHeartbeat and restartLink.
	 */
	int heartBeatNum;

	private final Callback2 callback;
	private final Sessions sessions = new Sessions();
	private final AudioStreamSession audioSession;
	private final MediaSession mediaSession;
	private final ControlSession controlSession;
	private final StreamSession carDataSession;
	private final DiscoverySession discoverySession;
	private final PhoneControlSession aoaSession;
	private final NetReceiver netReceiver = new NetReceiver(this);
	private boolean receiverRegistered;

	private volatile boolean started;
	private volatile boolean connected;
	/**
	 * True between the accessory's open and close reports; while set, send and onVideoData use the
	 * accessory, and a closed cmd channel is not treated as a disconnect.
	 */
	private volatile boolean aoaOpen;
	/**
	 * Set only by enableBluetooth; since reportBluetooth needs both this and huInfo, the address
	 * is reported by whichever of the two comes second.
	 */
	private volatile boolean bluetoothEnabled;
	private volatile boolean recording;
	private Timer heartbeatTimer;
	private Thread discoveryThread;
	/**
	 * Sent in muInfo, so a change reaches the HU only with the next muInfo (new cmd connection,
	 * accessory open, or setPhoneWH while connected).
	 */
	private int license;

	// facts of the head unit (from huInfo)
	private volatile JSONObject huInfo = new JSONObject();

	public LinkController(Context context, Callback2 callback) {
		this(context, callback, null);
	}

	public LinkController(Context context, Callback2 callback, String json) {
		// The application context is kept so this long-lived controller, which registers a
		// receiver, does not hold an Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.callback = callback;
		if (json != null) {
			// Built only for its effect of applying the JSON settings (GlobalConfig notes that
			// WLMuParam writes them); it runs before the sessions below are created.
			new WLMuParam(json);
		}
		linkSession = new TextSession(this.context, sessions);
		audioSession = new AudioStreamSession(this.context, sessions);
		mediaSession = new MediaSession(this.context, sessions);
		controlSession = new ControlSession(this.context, sessions);
		carDataSession = new StreamSession(sessions, this.context);
		discoverySession = new DiscoverySession(sessions, this.context);
		aoaSession = new PhoneControlSession(this.context, sessions);
		// Events are set before start so a channel that cannot listen reports
		// STATE_SOCKET_CREATE_FAIL.
		linkSession.setEvents(sessions);
		audioSession.setEvents(sessions);
		mediaSession.setEvents(sessions);
		controlSession.setEvents(sessions);
		carDataSession.setEvents(sessions);
		// Host that Announcement sends to when the phone's hotspot is open.
		hotspotAddress = LinkSettings.huHost();
		try {
			// its hidden strings make it fail to load; then the link keeps to LinkSettings
			serverConfig = ServerConfig.getInstance(this.context);
		} catch (Throwable e) {
			// With no serverConfig, announce builds its own datagram and sends it through
			// discoverySession.
			serverConfig = null;
		}
	}

	// ---- life cycle ----

	public synchronized void start() {
		if (started) {
			return;
		}
		// Set before startDiscovery, which returns unless started is true.
		started = true;
		linkSession.start();
		audioSession.start();
		mediaSession.start();
		controlSession.start();
		carDataSession.start();
		discoverySession.start();
		registerReceiver();
		startDiscovery();
		debug("link started, cmd port " + linkSession.getLocalPort());
	}

	public synchronized void stop() {
		if (!started) {
			return;
		}
		started = false;
		// Stopped first so HeartbeatCheck cannot call restartLink while the channels are being
		// closed.
		stopHeartbeat();
		// run is called directly, so the cmd channel stops on this thread before the others.
		new LinkSessionStop(this).run();
		audioSession.stop();
		mediaSession.stop();
		controlSession.stopSession();
		carDataSession.stop();
		discoverySession.stop();
		// Closing the accessory reports (0, null), which clears aoaOpen and calls setDisconnected
		// and startDiscovery; the latter returns because started is already false.
		aoaSession.close();
		// Reports STATE_DISCONNECTED only if a HU was connected.
		setDisconnected();
	}

	public void destroy() {
		// stop alone leaves the network receiver registered; only destroy unregisters it.
		stop();
		destroyReceiver();
	}

	/** Drops the head unit on every channel; it reconnects after the next announcement. */
	void restartLink() {
		debug("restart link");
		heartBeatNum = 0;
		// Only client sockets are closed; every server keeps listening, so the HU can connect
		// again without a new start.
		linkSession.close();
		audioSession.channel.closeClient();
		mediaSession.channel.closeClient();
		controlSession.channel.closeClient();
		carDataSession.channel.closeClient();
		setDisconnected();
		startDiscovery();
	}

	public void destroyReceiver() {
		if (receiverRegistered) {
			receiverRegistered = false;
			try {
				context.unregisterReceiver(netReceiver);
			} catch (Exception e) {
				// not registered
			}
		}
	}

	private void registerReceiver() {
		if (!receiverRegistered) {
			try {
				IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
				// From API 33 registerReceiver takes an export flag; this connectivity receiver is
				// not exported.
				if (Build.VERSION.SDK_INT >= 33) {
					context.registerReceiver(netReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					context.registerReceiver(netReceiver, filter);
				}
				// Set only on success, so destroyReceiver does not unregister a receiver that
				// failed to register.
				receiverRegistered = true;
			} catch (Exception e) {
				debug("no network receiver: " + e);
			}
		}
	}

	// ---- discovery and heartbeat ----

	private synchronized void startDiscovery() {
		// Announces only while started, only while no HU is connected, and not while an announce
		// thread is alive, so repeated network broadcasts do not stack threads.
		if (!started || connected || (discoveryThread != null && discoveryThread.isAlive())) {
			return;
		}
		discoveryThread = new Thread(this::announce, "welink-announce");
		discoveryThread.setDaemon(true);
		discoveryThread.start();
	}

	/** Announces the phone (the datagram of Announcement) once a second until a HU is connected. */
	private void announce() {
		int udpPort = LinkSettings.port("udp", LinkSettings.UDP_PORT);
		// Both flags are volatile, so connected set by onHuInfo or started cleared by stop ends
		// the loop within about a second.
		while (started && !connected) {
			if (Utils.checkNetworkState(context)) {
				if (serverConfig != null) {
					// Announcement.run is called directly, so its up to ten sends run on this
					// thread before the one-second sleep.
					new Announcement(this).run();
				} else {
					// Without ServerConfig: the same text as Announcement, sent to the
					// LinkSettings host and udp port through the discovery socket.
					byte[] msg = ("WLServer_" + serverTag + "Android_0_" + Utils.getMacFromHardware() + "_"
							+ Utils.getLocalInetAddress().toString() + "_" + Utils.getPhoneModel()).getBytes();
					discoverySession.sendData(msg, udpPort);
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt ends announcing; startDiscovery can start a new thread once this
				// one has ended.
				return;
			}
		}
	}

	private synchronized void startHeartbeat() {
		// Any old timer is cancelled first so only one HeartbeatCheck counts.
		stopHeartbeat();
		heartBeatNum = 0;
		heartbeatTimer = new Timer("welink-heartbeat", true);
		heartbeatTimer.schedule(new HeartbeatCheck(this), HEARTBEAT_MS, HEARTBEAT_MS);
	}

	private synchronized void stopHeartbeat() {
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
	}

	// ---- from the head unit ----

	private void onHuText(String text) {
		// Reset here as well because cmd-channel text reaches this method through onTextReceived
		// without passing onHuFrame.
		heartBeatNum = 0;
		JSONObject obj;
		try {
			obj = new JSONObject(text);
		} catch (Exception e) {
			debug("not JSON from HU: " + text);
			return;
		}
		// Keys are checked in this order, so a message with both command and huInfo goes only to
		// onDataReceive; a heartbeat or any other key only resets the count above.
		if (obj.has("command")) {
			callback.onDataReceive(text);
		} else if (obj.has("huInfo")) {
			JSONObject info = obj.optJSONObject("huInfo");
			onHuInfo(info == null ? new JSONObject() : info);
		} else if (obj.has("state")) {
			Object o = obj.opt("obj");
			// optInt gives 0 when state is not a number; a JSON null obj is passed on as Java
			// null.
			callback.onStateChanged(obj.optInt("state"), o == JSONObject.NULL ? null : o);
		}
	}

	private void onHuInfo(JSONObject info) {
		huInfo = info;
		// Only the first huInfo of a connection starts the heartbeat and reports STATE_CONNECTED
		// with fps (0 when absent); later ones refresh the facts, the SN and the Bluetooth
		// address.
		boolean first = !connected;
		connected = true;
		if (first) {
			startHeartbeat();
			callback.onStateChanged(STATE_CONNECTED, info.optInt("fps", 0));
		}
		if (!TextUtils.isEmpty(getHuSnCode())) {
			callback.onStateChanged(STATE_SN, getHuSnCode());
		}
		reportBluetooth();
	}

	private void reportBluetooth() {
		String mac = huInfo.optString("btMac", "");
		// Reported only while connected, after enableBluetooth, with GlobalConfig.BLUETOOTH on and
		// a non-empty btMac.
		if (connected && bluetoothEnabled && GlobalConfig.BLUETOOTH && !TextUtils.isEmpty(mac)) {
			callback.onStateChanged(STATE_BT_ADDRESS, mac);
		}
	}

	private void setDisconnected() {
		// Guarded by connected, so STATE_DISCONNECTED is reported once per connection although
		// stop, restartLink, the cmd channel closing and the accessory closing all call this.
		if (connected) {
			connected = false;
			// Cleared so stopRecord sends no stop frame to a HU that is gone.
			recording = false;
			stopHeartbeat();
			// Video is switched off so a reconnected HU gets no frames until setStartVideo(true).
			mediaSession.setEnabled(false);
			callback.onStateChanged(STATE_DISCONNECTED, null);
		}
	}

	/** One frame from the HU, from any channel or the accessory. */
	private void onHuFrame(int type, byte[] data) {
		// Any frame from any channel or the accessory counts as life and resets the heartbeat
		// count.
		heartBeatNum = 0;
		switch (type) {
			case FRAME_TEXT:
				onHuText(new String(data, StandardCharsets.UTF_8));
				break;
			case FRAME_RECORD:
				callback.onReceiveRecordDataChanncel(data);
				break;
			case FRAME_PCM_STATE:
				callback.onStopPlayVoice(data);
				break;
			case FRAME_TOUCH:
				callback.onStateChanged(STATE_TOUCH, new String(data, StandardCharsets.UTF_8));
				break;
			case FRAME_CAR_DATA:
				// The frame type is passed autoboxed as the Object argument.
				callback.receiveCarDataFromHu(data, type);
				break;
			case FRAME_RAW:
			// Video-channel frames arrive here renamed FRAME_HU_VIDEO by Sessions.onFrame and are
			// passed on like raw data.
			case FRAME_HU_VIDEO:
				callback.onReceiveDataChanncel(data, data.length);
				break;
			default:
				debug("frame " + type + " (" + data.length + " bytes) not handled");
				break;
		}
	}

	private void onChannelState(String channel, boolean up) {
		debug("channel " + channel + (up ? " connected" : " closed"));
		// Only the cmd channel decides the link state; other channels' opens and closes are just
		// logged.
		if ("cmd".equals(channel)) {
			if (up) {
				// A new HU on the cmd channel is answered with muInfo at once, before its huInfo
				// arrives.
				sendMuInfo();
			} else if (!aoaOpen) {
				// While the accessory is open, frames travel over USB, so the cmd channel closing
				// is not a disconnect.
				setDisconnected();
				startDiscovery();
			}
		}
	}

	// ---- to the head unit ----

	/** Frame to the HU: over the accessory while it is open, else over the channel. */
	private boolean send(BaseChannelSession session, int type, byte[] data) {
		if (aoaOpen) {
			aoaSession.onData(type, data);
			// true even if the write fails; a failed write closes the accessory instead.
			return true;
		}
		// False when no HU is connected on that channel; the frame is then dropped.
		return session.send(type, data);
	}

	private void sendMuInfo() {
		try {
			JSONObject info = new JSONObject();
			info.put("platform", "android");
			info.put("model", Utils.getPhoneModel());
			info.put("phoneWidth", GlobalConfig.phoneWidth);
			info.put("phoneHeight", GlobalConfig.phoneHeight);
			info.put("license", license);
			// 1 on a mobile network, otherwise 0.
			info.put("linkMethod", getLinkMethod());
			sendData(new JSONObject().put("muInfo", info).toString());
		} catch (Exception e) {
			debug("muInfo not sent: " + e);
		}
	}

	public void sendData(String json) {
		if (json != null) {
			send(linkSession, FRAME_TEXT, json.getBytes(StandardCharsets.UTF_8));
		}
	}

	public void sendData(byte[] data, int length) {
		sendDataToHu(data, length);
	}

	public void sendDataToHu(byte[] data, int length) {
		if (data != null) {
			// A shorter length sends only the first length bytes: 10 bytes with length 4 send 4, a
			// negative length sends an empty frame, and a length of 10 or more sends the whole
			// array.
			byte[] part = length >= data.length ? data : java.util.Arrays.copyOf(data, Math.max(0, length));
			send(carDataSession, FRAME_RAW, part);
		}
	}

	public void sendCarDataToHu(byte[] data) {
		// Dropped when the car data channel is switched off in GlobalConfig.
		if (data != null && GlobalConfig.isUseCarDataChannel) {
			send(carDataSession, FRAME_CAR_DATA, data);
		}
	}

	/** PCM and ID3 packets (ByteUtil format) to the car. */
	public void sendVoiceData(byte[] data) {
		if (data != null && GlobalConfig.isUsePcmDataChannel) {
			send(audioSession, FRAME_PCM, data);
		}
	}

	public void onVideoData(byte[] frame) {
		if (frame == null) {
			return;
		}
		// Over the accessory the enabled check is made here, because mediaSession.sendBytes, which
		// checks it for the socket, is not used.
		if (aoaOpen) {
			if (mediaSession.isEnabled()) {
				aoaSession.onData(FRAME_VIDEO, frame);
			}
		} else {
			mediaSession.sendBytes(frame);
		}
	}

	public void setStartVideo(boolean start) {
		mediaSession.setEnabled(start);
	}

	public void onScreenNoUpdate() {
		// Empty payload; over the accessory it is sent whether or not video is enabled.
		send(mediaSession, FRAME_NO_UPDATE, new byte[0]);
	}

	public void startRecord() {
		// Set even if the start frame is dropped, so stopRecord still sends its stop frame.
		recording = true;
		send(audioSession, FRAME_RECORD_START, new byte[0]);
	}

	public void stopRecord() {
		// Sends a stop frame only after startRecord and before a disconnect, so a second
		// stopRecord sends nothing.
		if (recording) {
			recording = false;
			send(audioSession, FRAME_RECORD_STOP, new byte[0]);
		}
	}

	// ---- settings and facts ----

	public void setLicense(int license) {
		this.license = license;
	}

	public void enableBluetooth() {
		bluetoothEnabled = true;
		reportBluetooth();
	}

	public void setPhoneWH(int w, int h) {
		GlobalConfig.phoneWidth = w;
		GlobalConfig.phoneHeight = h;
		if (connected) {
			// A connected HU gets the new size at once; otherwise it goes out with the next
			// muInfo.
			sendMuInfo();
		}
	}

	public void setUdpType(String udpType) {
		// serverTag is placed in the announcement text right after WLServer_; null becomes empty.
		serverTag = udpType == null ? "" : udpType;
	}

	public void startAoa(Intent intent) {
		// Mode is forced to AOA first, because start returns in any other mode.
		aoaSession.setMode(PhoneControlSession.MODE_AOA);
		aoaSession.handleIntent(intent);
	}

	public WLMuParam getWLMuParam() {
		return new WLMuParam();
	}

	/** 0: Wi-Fi (or none), 1: mobile network. */
	public int getLinkMethod() {
		return Utils.isMobileNetwork(context) ? 1 : 0;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * These getters read the last huInfo and return their default (empty, false or 0) before any
	 * huInfo arrives or when the field is missing.
	 */
	public String getPlatform() {
		return huInfo.optString("platform", "");
	}

	public String getHuVersion() {
		return huInfo.optString("huVersion", "");
	}

	public String getHuSnCode() {
		return huInfo.optString("snCode", "");
	}

	public String getGuid() {
		return huInfo.optString("guid", "");
	}

	public Boolean isHuSupportRecording() {
		return huInfo.optBoolean("supportRecord", false);
	}

	public int getRecordDefault() {
		return huInfo.optInt("recordDefault", 0);
	}

	public String getVersionCode() {
		return huInfo.optString("versionCode", "");
	}

	public String getHuLocalDownLoadCode() {
		return huInfo.optString("localDownLoad", "");
	}

	private void debug(String text) {
		// Debug text goes to logcat and a file under Test only in debug mode, but to the callback
		// every time.
		if (GlobalConfig.DEBUG) {
			Log.d(TAG, text);
			Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + " " + text, "/Test/welink.txt", true);
		}
		callback.onDebugText(text);
	}

	/** Receives from all sessions (one object, named: no anonymous classes here). */
	private final class Sessions implements TextCallback, StreamCallback, PayloadCallback, FrameListener,
			DataListener, MessageListener, BytesWriter, LinkEvents {

		@Override
		public void onTextReceived(String text) {
			onHuText(text);
		}

		@Override
		public void onTextSent(String text) {
		}

		@Override
		public void onBytesSent(byte[] data) {
		}

		@Override
		public void onBytes(byte[] data) {
			onHuFrame(FRAME_RECORD, data);
		}

		@Override
		public void onReady() {
			debug("audio channel ready");
		}

		@Override
		public void onPayload(byte[] data, Object type) {
			// A type that is not an Integer is treated as FRAME_RAW.
			onHuFrame(type instanceof Integer ? (Integer) type : FRAME_RAW, data);
		}

		@Override
		public void onFrame(int type, byte[] data) {
			// FRAME_VIDEO from the video channel is renamed FRAME_HU_VIDEO so onHuFrame passes it
			// on as data; other types keep their code.
			onHuFrame(type == FRAME_VIDEO ? FRAME_HU_VIDEO : type, data);
		}

		@Override
		public void onByteData(int type, byte[] data) {
			onHuFrame(type, data);
		}

		@Override
		public void onObjectData(int type, Object obj) {
			// Codes here come from two sources: FRAME_TOUCH from the touch session, 1 and 0 from
			// the accessory session's open and close reports.
			if (type == FRAME_TOUCH) {
				callback.onStateChanged(STATE_TOUCH, obj);
			} else if (type == 1) {
				// Set before sendMuInfo so muInfo goes over the accessory.
				aoaOpen = true;
				debug("accessory open: " + obj);
				sendMuInfo();
			} else if (type == 0) {
				aoaOpen = false;
				setDisconnected();
				startDiscovery();
			}
		}

		@Override
		public void writeBytes(byte[] data) {
			debug("discovery reply: " + new String(data, StandardCharsets.UTF_8));
		}

		@Override
		public void onChannelState(String channel, boolean up) {
			LinkController.this.onChannelState(channel, up);
		}

		@Override
		public void onChannelError(String channel, Exception e) {
			Log.w(TAG, "channel " + channel + ": " + e.getMessage());
			// Each channel that cannot listen is reported on its own, with its name as the object.
			callback.onStateChanged(STATE_SOCKET_CREATE_FAIL, channel);
		}
	}

	/** Looks for the HU again when the network changes while no HU is connected. */
	private static final class NetReceiver extends BroadcastReceiver {
		private final LinkController outer;

		NetReceiver(LinkController outer) {
			this.outer = outer;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on every connectivity change; startDiscovery's guards make it do nothing while
			// connected or already announcing.
			outer.startDiscovery();
		}
	}

	/** Stops the link session. */
	private static final class LinkSessionStop implements Runnable {

		private LinkController outer;

		LinkSessionStop(LinkController paramLinkController) {
			outer = paramLinkController;
		}

		public void run() {
			outer.linkSession.stop();
		}

	}

	/** Sends the announcement datagram ten times while the network is up; a failed send counts. */
	private static final class Announcement extends Thread {

		private LinkController outer;

		Announcement(LinkController paramLinkController) {
			outer = paramLinkController;
		}

		public void run() {
			int i = 0;
			// Ends early when the network goes down; otherwise at most ten datagrams.
			while ((Utils.checkNetworkState(outer.context))
					&& (i < 10)) {
				try {
					DatagramSocket localDatagramSocket;
					byte[] arrayOfByte = new String("WLServer_"
							+ outer.serverTag + "Android_0_"
							+ Utils.getMacFromHardware() + "_"
							+ Utils.getLocalInetAddress().toString() + "_"
							+ Utils.getPhoneModel()).getBytes();
					// With the phone's hotspot open the datagram goes to hotspotAddress; the port
					// comes from ServerConfig in both branches.
					if (Utils.isWifiApOpen(outer.context)) {
						DatagramPacket localDatagramPacket = new DatagramPacket(
								arrayOfByte, arrayOfByte.length,
								new InetSocketAddress(outer.hotspotAddress,
										outer.serverConfig
												.getUdpPort()));
						// A new socket per datagram, closed right after its send.
						localDatagramSocket = new DatagramSocket();
						localDatagramSocket.send(localDatagramPacket);
						localDatagramSocket.close();
					} else {
						DatagramPacket localDatagramPacket = new DatagramPacket(
								arrayOfByte, arrayOfByte.length,
								new InetSocketAddress(
										"",
										outer.serverConfig
												.getUdpPort()));
						localDatagramSocket = new DatagramSocket();
						localDatagramSocket.send(localDatagramPacket);
						localDatagramSocket.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				i++;
			}
		}
	}

	/** Counts a heartbeat period and restarts the link after six without an answer. */
	private static final class HeartbeatCheck extends TimerTask {

		private LinkController outer;

		HeartbeatCheck(LinkController paramLinkController) {
			outer = paramLinkController;
		}

		public void run() {
			outer.heartBeatNum++;
			// Restarts on the seventh tick without any frame, about 35 s of silence (7 × 5000 ms).
			if (outer.heartBeatNum > 6) {
				// When connected, restartLink cancels this timer through setDisconnected, so this
				// run is its last; the next huInfo starts a new one.
				outer.restartLink();
				if (GlobalConfig.DEBUG) {
					Log.e("check", "reStartWeLink4-->");
				}
				outer.heartBeatNum = 0;
				if (GlobalConfig.DEBUG) {
					Utils.writeTxtToFile(Utils.formatTime(System
							.currentTimeMillis())
							+ "心跳超时---heartBeatNum--->"
							+ outer.heartBeatNum,
							"/Test/AOA.txt", true);
					Log.e("check",
							"心跳超时---heartBeatNum-->"
									+ outer.heartBeatNum);
				}
			}
			if (GlobalConfig.DEBUG) {
				Utils.writeTxtToFile(Utils.formatTime(System
						.currentTimeMillis())
						+ "startCheckHeartBeat----->",
						"/Test/checkHeartBeat.txt", true);
				Log.e("check",
						"startCheckHeartBeat----heartBeatNum--->"
								+ outer.heartBeatNum);
			}
		}
	}
}
