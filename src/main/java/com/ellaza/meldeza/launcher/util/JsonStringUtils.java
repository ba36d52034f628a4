package com.ellaza.meldeza.launcher.util;

import android.content.Context;

import com.ellaza.meldeza.launcher.model.NaviGuidInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON commands the phone sends to the head unit through WLMuManager.sendData. Every
 * command has the envelope the car also uses towards the phone (see MainActivity.onDataReceive):
 * {"moduleName":"WeLink","version":0,"platform":"android","command":{"method":...,"extData":{...}}}.
 * Where the car has a matching command, the same keys are used (pressDownKey, btmacInfo...).
 */
public class JsonStringUtils {

	private static final String MODULE_NAME = "WeLink";

	/**
	 * The envelope around one command; keyValues are extData's keys and values in pairs. Returns
	 * "" if a value is not valid JSON (NaN, infinite).
	 */
	static String command(String method, Object... keyValues) {
		try {
			JSONObject extData = new JSONObject();
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				extData.put((String) keyValues[i], keyValues[i + 1]);
			}
			JSONObject command = new JSONObject();
			command.put("method", method);
			command.put("extData", extData);
			JSONObject json = new JSONObject();
			json.put("moduleName", MODULE_NAME);
			json.put("version", 0);
			json.put("platform", "android");
			json.put("command", command);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The tab shown on the phone (the car's onHuChannel names its key the same): 0 voice
	 * closed, 1 home, 2 navi, 3 phone, 4 music, 5 message, 6 more, 8 phone screen.
	 */
	public static String onMuChannel(int channel) {
		return command("onMuChannel", "pressDownKey", String.valueOf(channel));
	}

	/** "onLimitWelink" when the app leaves the foreground, "onResumeWelink" when it returns. */
	public static String toCarIsLimit(String method) {
		return command(method);
	}

	/** "onApplyMic" asks the car for its microphone, "onReleaseMic" gives it back. */
	public static String toMICAddressJson(String method) {
		return command(method);
	}

	/**
	 * Answer to the car's onLocationFile: "true" when the phone took the GPS track file (same
	 * size) so the car may delete it, "false" when it arrived incomplete.
	 */
	public static String toDeleteLocation(String isDelete) {
		return command("onDeleteLocation", "isDelete", isDelete);
	}

	/** The phone app exits; exitCar tells the car to close its side too. */
	public static String toExitWelink(boolean exitCar) {
		return command("onExitWelink", "exitCar", exitCar);
	}

	/** Navigation state on the phone: 1 navigating, 2 stopped. */
	public static String toNaviState(int state) {
		return command("onNaviState", "naviState", state);
	}

	/** Ends the guidance the car shows from toGuiDataToCar. */
	public static String toStopNaviToCar() {
		return command("onStopNavi");
	}

	/** Guidance for the car's instrument display. */
	public static String toGuiDataToCar(NaviGuidInfo ngi) {
		return command("onNaviGuide",
				"roadName", ngi.getName(),
				"nextRoadName", ngi.getNextName(),
				"turnIcon", ngi.getIcon(),
				"turnDistance", ngi.getDistanceToTurn(),
				"remainDistance", ngi.getIntRemainDistance(),
				"remainTime", ngi.getRemainTime(),
				"speedLimit", ngi.getLimitSpeed());
	}

	/**
	 * Turn-by-turn data: speeds in km/h, nextProgress the share of the current manoeuvre driven
	 * (percent, one decimal), distances in metres, remainTime as "hh:mm:ss".
	 */
	public static String toTurnByTurn(int speedLimit, int currentSpeed, double nextProgress, String currentRoadName,
			int turnIcon, String roadName, int roadDistance, int remainDistance, String remainTime) {
		return command("onTurnByTurn",
				"speedLimit", speedLimit,
				"currentSpeed", currentSpeed,
				"nextProgress", nextProgress,
				"currentRoadName", currentRoadName,
				"turnIcon", turnIcon,
				"roadName", roadName,
				"roadDistance", roadDistance,
				"remainDistance", remainDistance,
				"remainTime", remainTime);
	}

	/** The car stops playing PCM of this sound type (navi 0, music 1, XiMa 2). */
	public static String toCarStopPlayPCM(int soundType) {
		return command("onStopPlayPcm", "soundType", soundType);
	}

	/** Mute state asked of the car (1 mute, 2 restore), the mirror of the car's onHuMuteState. */
	public static String toCarChangeMuteState(int muteState) {
		return command("onMuMuteState", "muMuteState", muteState);
	}

	/** The phone opened its media: the car switches to the phone's PCM source. */
	public static String toCarOpenMedia() {
		return command("onOpenMedia");
	}

	/** Play state of phone media (PCMManager.MEDIA_TYPE_*, MEDIA_STATE_*). */
	public static String toMediaState(int mediaType, int mediaState) {
		return command("onMediaState", "mediaType", mediaType, "mediaState", mediaState);
	}

	/** Asks the car for PCM playback of a sound type (1-based); it answers with onMuSendPcm. */
	public static String toPcmRequest(int pcmState) {
		return command("onRequestPcm", "pcmState", pcmState);
	}

	/** Dash-cam snapshot asked from the car key: 0 no recorder, 1 taken, 2 failed. */
	public static String toCaptureState(int captureState) {
		return command("onCaptureState", "captureState", captureState);
	}

	/** Bluetooth link between the phone and the car, a BluetoothState code (0 disconnected ... 4 headset connected). */
	public static String onBluetoothState(int state) {
		return command("onBluetoothState", "btState", state);
	}

	/** The phone's Bluetooth address and name, so the car can pair (see onAutoBTConnection). */
	public static String toBluetoothAddressJson(String address, String name) {
		return command("onBluetoothAddress", "btmacInfo", address, "btName", name);
	}

	public static String toPhoneDeviceInfo(String brand, String model) {
		return command("onPhoneDeviceInfo", "brand", brand, "model", model);
	}

	/** Where voice is recorded: 1 phone microphone, 2 car microphone. */
	public static String toRecordMode(int recordMode) {
		return command("onRecordMode", "recordMode", recordMode);
	}

	public static String toWelinkVersion(Context context) {
		return command("onWelinkVersion", "version", CommonUtil.getVersion(context));
	}

	/**
	 * Music progress for the car's ID3 display (sent in an ID3 packet of type 12): position in
	 * ms and the play mode of the source.
	 */
	public static String getID3ProgressData(long time, int playMode) {
		return command("onID3Progress", "progress", time, "playMode", playMode);
	}

	/** The song that starts, for the car's ID3 display (an ID3 packet of type 11): length in ms. */
	public static String getID3Data(String title, String singer, String album, long duration) {
		return command("onID3Info", "title", title, "singer", singer, "album", album, "duration", duration);
	}
}
