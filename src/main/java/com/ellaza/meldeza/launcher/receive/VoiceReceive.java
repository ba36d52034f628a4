package com.ellaza.meldeza.launcher.receive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ellaza.android.model.CommandInfo;
import com.ellaza.meldeza.Extra;
import com.ellaza.meldeza.launcher.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered by the home page for the voice side's broadcasts (SOUND_COMMAND_SEND/RESULT,
 * MUSIC_COMMAND_SEND). The command in Extra.COMMAND_DATA, {"command":{"method":...,"extData":{}}}
 * (e.g. startMute, cancelMute, onDiscernResult), goes to MainApplication.onCommandReceiveVoice as a
 * CommandInfo whose extData is the JSONObject, the form the in-process voice commands take.
 */
public class VoiceReceive extends GeneralReceive {

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent == null ? null : intent.getStringExtra(Extra.COMMAND_DATA);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        CommandInfo command = new CommandInfo();
        try {
            JSONObject json = new JSONObject(data).optJSONObject("command");
            if (json == null || !json.has("method")) {
                return;
            }
            command.setMethod(json.getString("method"));
            command.setExtData(json.optJSONObject("extData"));
        } catch (JSONException e) {
            return;
        }
        Activity activity = getActivity();
        MainApplication.getInstance().onCommandReceiveVoice(activity != null ? activity : context, command);
    }
}
