package com.meldeza.android.welink.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Touch channel (touch port): touch and key text from the head unit (FRAME_TOUCH, as
 * objects), other frames as bytes; control data and intents back to it.
 */
public abstract class BaseControlSession extends BaseChannelSession {

	private final DataListener listener;

	public BaseControlSession(Context context, DataListener listener) {
		super(context, "touch", LinkSettings.port("touch", LinkSettings.TOUCH_PORT));
		this.listener = listener;
	}

	/** Forwards an intent's action and extras to the head unit as a JSON control frame. */
	public void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		try {
			JSONObject obj = new JSONObject();
			obj.put("action", intent.getAction());
			Bundle extras = intent.getExtras();
			if (extras != null) {
				JSONObject ext = new JSONObject();
				for (String key : extras.keySet()) {
					ext.put(key, String.valueOf(extras.get(key)));
				}
				obj.put("extras", ext);
			}
			send(WelinkCode.FRAME_CTRL, obj.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			// not sent
		}
	}

	public void stopSession() {
		stop();
	}

	public void handleData(int type, byte[] data) {
		send(type, data);
	}

	@Override
	void onFrame(int type, byte[] data) {
		if (type == WelinkCode.FRAME_TOUCH) {
			listener.onObjectData(type, new String(data, StandardCharsets.UTF_8));
		} else {
			listener.onByteData(type, data);
		}
	}
}
