// Stand-in for the iFlytek MSC SDK class com.iflytek.cloud.VoiceWakeuper (keyword wake-up).
// It hears the utterance given to SpokenText: while listening, an utterance that holds one of
// its keywords with a score at or above the threshold ("ivw_threshold" = "0:<n>") gives
// onResult({"sst":"wakeup","id":<keyword id>,"score":..,"keyword":..}); the text after the
// keyword stays for the recogniser. A keyword said first scores 2000, one inside other words
// 1000 + 1000 * its share of the text. With "audio_source" = "-1" it listens only while audio is
// written through writeAudio; otherwise (phone microphone) it hears as soon as something is said.
// "keep_alive" = "1" keeps it listening after a result.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.util.SpokenText;

import java.util.HashMap;
import java.util.Map;

public class VoiceWakeuper {

    /** The keywords of the wake-up resource, by id. */
    static final String[] KEYWORDS = {"你好小新", "上一首", "下一首", "暂停音乐", "播放音乐", "继续播放", "放大地图", "缩小地图"};

    private static VoiceWakeuper wakeuper;

    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WakeuperListener listener;
    private boolean listening;

    private final SpokenText.Listener ear = new SpokenText.Listener() {
        @Override
        public void onSaid(String text) {
            if (listening && !isExternalAudio()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hear();
                    }
                });
            }
        }
    };

    private VoiceWakeuper() {
    }

    public static synchronized VoiceWakeuper createWakeuper(Context context, InitListener listener) {
        if (wakeuper == null) {
            wakeuper = new VoiceWakeuper();
        }
        if (listener != null) {
            listener.onInit(0);
        }
        return wakeuper;
    }

    public static synchronized VoiceWakeuper getWakeuper() {
        return wakeuper;
    }

    /** A null key or "params" with a null value clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (key != null) {
            if (value == null) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startListening(WakeuperListener l) {
        if (l == null) {
            return 20012; // invalid parameter
        }
        listener = l;
        listening = true;
        SpokenText.addListener(ear);
        if (!isExternalAudio()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hear();
                }
            });
        }
        return 0;
    }

    /** Audio from outside (the car's microphone): each write lets the engine hear the utterance. */
    public int writeAudio(byte[] buffer, int offset, int length) {
        if (!listening || buffer == null || length <= 0) {
            return 0;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                hear();
            }
        });
        return 0;
    }

    public void stopListening() {
        listening = false;
        SpokenText.removeListener(ear);
    }

    public void cancel() {
        stopListening();
    }

    public boolean isListening() {
        return listening;
    }

    public boolean destroy() {
        stopListening();
        listener = null;
        synchronized (VoiceWakeuper.class) {
            if (wakeuper == this) {
                wakeuper = null;
            }
        }
        return true;
    }

    private boolean isExternalAudio() {
        return "-1".equals(params.get("audio_source"));
    }

    /** Threshold for keyword id from "ivw_threshold" ("id:value;id:value"); id 0's applies to all unset ids; 1450 if unset. */
    int threshold(int id) {
        Map<Integer, Integer> t = new HashMap<>();
        String v = params.get("ivw_threshold");
        if (v != null) {
            for (String part : v.split(";")) {
                String[] kv = part.split(":");
                try {
                    t.put(Integer.parseInt(kv[0].trim()), Integer.parseInt(kv[1].trim()));
                } catch (RuntimeException ignored) {
                    // a malformed part is skipped
                }
            }
        }
        Integer own = t.get(id);
        if (own != null) {
            return own;
        }
        Integer first = t.get(0);
        return first != null ? first : 1450;
    }

    private void hear() {
        if (!listening || listener == null) {
            return;
        }
        String said = SpokenText.peek();
        if (said == null) {
            return;
        }
        String plain = said.replaceAll("[\\p{Punct}\\s，。！？、～]", "");
        for (int id = 0; id < KEYWORDS.length; id++) {
            int at = plain.indexOf(KEYWORDS[id]);
            if (at < 0) {
                continue;
            }
            // Said first (alone or before a command) it scores 2000; inside other words it scores
            // by its share of what was said.
            int score = at == 0 ? 2000 : 1000 + 1000 * KEYWORDS[id].length() / plain.length();
            if (score < threshold(id)) {
                continue;
            }
            SpokenText.put(plain.substring(at + KEYWORDS[id].length()));
            WakeuperListener l = listener;
            if (!"1".equals(params.get("keep_alive"))) {
                stopListening();
            }
            l.onBeginOfSpeech();
            l.onResult(new WakeuperResult("{\"sst\":\"wakeup\",\"id\":" + id + ",\"score\":" + score
                    + ",\"bos\":0,\"eos\":" + (KEYWORDS[id].length() * 250) + ",\"keyword\":\"" + KEYWORDS[id] + "\"}"));
            return;
        }
    }
}
