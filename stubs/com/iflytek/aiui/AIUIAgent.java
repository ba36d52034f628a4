// Stand-in for the iFlytek AIUI SDK class com.iflytek.aiui.AIUIAgent (cloud dialogue engine).
// The audio it is given carries no words here: what the user says comes as text from
// com.iflytek.cloud.util.SpokenText. Recording (22 from the phone, or 2 writes of car audio)
// takes that text: VAD begin (event 6/0), then VAD end (6/2) and two result events (1): the
// "iat" text ({"text":{"ws":[{"cw":[{"w":..}]}]}}) and the "nlp" semantics from SemanticParser
// ({"intent":{..}}), each under a cnt_id in the event's Bundle, as AIUI sends them. Stopping
// (23 or 3) before anything was said ends the recording. States (event 3): 1 idle, 2 ready, 3 working.
// Events come on the main thread.
package com.iflytek.aiui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.util.SpokenText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AIUIAgent {

    /** Time from the start of speech to its end, per character said (ms). */
    static final int MS_PER_CHAR = 60;

    private final AIUIListener listener;
    private final String params;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> history = new ArrayList<>();
    private final List<String> lexicon = new ArrayList<>();
    private int state = 1;
    private boolean recording;
    private boolean heard;
    private int resultId;
    private boolean destroyed;

    /** While recording, something said later is heard too. */
    private final SpokenText.Listener ear = new SpokenText.Listener() {
        @Override
        public void onSaid(String text) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listen();
                }
            });
        }
    };

    private AIUIAgent(String params, AIUIListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public static AIUIAgent createAgent(Context context, String params, AIUIListener listener) {
        AIUIAgent agent = new AIUIAgent(params, listener);
        agent.setState(2);
        return agent;
    }

    public void sendMessage(AIUIMessage msg) {
        if (destroyed || msg == null) {
            return;
        }
        switch (msg.msgType) {
            case 7: // wake up: ready for dialogue
                emit(4, 0, 0, "{\"ivw_result\":\"\"}", null);
                setState(3);
                break;
            case 8: // back to waiting for wake-up
                emit(5, 0, 0, "", null);
                setState(2);
                break;
            case 5: // start
                setState(2);
                break;
            case 6: // stop
                recording = false;
                setState(1);
                break;
            case 21: // clean dialogue history
                history.clear();
                emit(8, 21, 0, "", null);
                break;
            case 11: // upload lexicon
                lexicon.clear();
                if (msg.params != null) {
                    for (String name : msg.params.split("\n")) {
                        if (!name.trim().isEmpty()) {
                            lexicon.add(name.trim());
                        }
                    }
                }
                emit(8, 11, 0, "", null);
                break;
            case 22: // record from the phone's microphone
                startRecording();
                emit(11, 0, 0, "", null);
                listen();
                break;
            case 2: // car audio written
                if (!recording) {
                    startRecording();
                }
                listen();
                break;
            case 23: // stop recording
            case 3: // stop writing
                stopRecording();
                break;
            default:
                emit(8, msg.msgType, 0, "", null);
                break;
        }
    }

    public void destroy() {
        SpokenText.removeListener(ear);
        destroyed = true;
        recording = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** Utterances understood since the last history clean. */
    public List<String> getHistory() {
        return new ArrayList<>(history);
    }

    public List<String> getLexicon() {
        return new ArrayList<>(lexicon);
    }

    public String getParams() {
        return params;
    }

    private void startRecording() {
        if (state != 3) {
            setState(3);
        }
        recording = true;
        heard = false;
        SpokenText.addListener(ear);
    }

    /** While recording, what the user said is heard once: speech begins now and ends after its length. */
    private void listen() {
        if (!recording || heard) {
            if (!recording) {
                SpokenText.removeListener(ear);
            }
            return;
        }
        final String said = SpokenText.take();
        if (said == null) {
            return;
        }
        heard = true;
        emit(6, 0, 0, "", null);
        speechEnd = new Runnable() {
            @Override
            public void run() {
                speechEnd = null;
                if (recording) {
                    recording = false;
                    emit(6, 2, 0, "", null);
                    emit(12, 0, 0, "", null);
                    deliver(said);
                }
            }
        };
        handler.postDelayed(speechEnd, MS_PER_CHAR * (long) Math.max(1, said.length()));
    }

    /** Ends the speech in progress, if any. */
    private Runnable speechEnd;

    private void stopRecording() {
        if (!recording) {
            return;
        }
        Runnable end = speechEnd;
        if (end != null) {
            // speech still in progress ends here and is understood as it is
            handler.removeCallbacks(end);
            end.run();
        } else {
            recording = false;
            emit(12, 0, 0, "", null);
        }
    }

    private void deliver(String said) {
        try {
            JSONObject iat = new JSONObject();
            JSONArray ws = new JSONArray();
            for (int i = 0; i < said.length(); i++) {
                ws.put(new JSONObject().put("bg", i).put("cw",
                        new JSONArray().put(new JSONObject().put("w", String.valueOf(said.charAt(i))).put("sc", 0))));
            }
            iat.put("text", new JSONObject().put("sn", 1).put("ls", true).put("ws", ws));
            emitResult("iat", iat);
            JSONObject intent = SemanticParser.parse(said);
            history.add(said);
            emitResult("nlp", new JSONObject().put("intent", intent));
        } catch (JSONException e) {
            emit(2, 10120, 0, e.getMessage(), null);
        }
    }

    private void emitResult(String sub, JSONObject content) throws JSONException {
        String cntId = String.valueOf(resultId++);
        JSONObject info = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("params", new JSONObject().put("sub", sub));
        data.put("content", new JSONArray().put(new JSONObject().put("dte", "utf8").put("dtf", "json").put("cnt_id", cntId)));
        info.put("data", new JSONArray().put(data));
        Bundle bundle = new Bundle();
        bundle.putByteArray(cntId, content.toString().getBytes(StandardCharsets.UTF_8));
        emit(1, 0, 0, info.toString(), bundle);
    }

    private void setState(int newState) {
        state = newState;
        emit(3, newState, 0, "", null);
    }

    public int getState() {
        return state;
    }

    private void emit(final int type, final int arg1, final int arg2, final String info, final Bundle data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onEvent(new AIUIEvent(type, arg1, arg2, info, data));
                }
            }
        });
    }
}
