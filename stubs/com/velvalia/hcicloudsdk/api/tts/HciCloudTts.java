// Stand-in for the hcicloud SDK class com.velvalia.hcicloudsdk.api.tts.HciCloudTts (local TTS
// engine). Init takes the "initCapKeys" it can serve (tts.local.*); a second init answers 501.
// Synthesis splits the text into sentences and gives, for each, 16 kHz 16-bit mono PCM whose
// length follows the text (160 ms a character, half for punctuation) with one syllable per
// character. Codes: 0 ok, 501 already initialised, 502 not initialised, 402 bad parameter,
// 204 unsupported capability, 602 bad session.
package com.velvalia.hcicloudsdk.api.tts;

import com.velvalia.hcicloudsdk.common.Session;
import com.velvalia.hcicloudsdk.common.tts.ConfigParams;
import com.velvalia.hcicloudsdk.common.tts.ITtsSynthCallback;
import com.velvalia.hcicloudsdk.common.tts.TtsSynthResult;
import com.velvalia.hcicloudsdk.common.tts.TtsSynthSyllable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fakes the engine with static state and no speech. hciTtsSynth runs on the caller's thread,
 * splits the text after 。！？!? or a newline, and hands each sentence to the callback until the
 * callback returns false. Each character becomes a plain sine tone: for example 'a' (97) sounds at
 * 180 + 97 = 277 Hz for 16000 × 160 / 1000 × 2 = 5120 bytes. Whitespace and punctuation instead
 * give 2560 silent bytes.
 */
public final class HciCloudTts {

    static final int RATE = 16000;
    static final int MS_PER_CHAR = 160;

    private static boolean initialised;
    private static int nextSession = 1;
    private static final Set<Integer> sessions = new HashSet<>();

    private HciCloudTts() {
    }

    public static synchronized int hciTtsInit(String config) {
        if (initialised) {
            return 501;
        }
        Map<String, String> p = ConfigParams.parse(config);
        String caps = p.get("initCapKeys");
        if (caps == null || caps.isEmpty()) {
            return 402;
        }
        for (String cap : caps.split(";")) {
            if (!cap.startsWith("tts.local.") && !cap.startsWith("tts.cloud.")) {
                return 204;
            }
        }
        initialised = true;
        return 0;
    }

    public static synchronized int hciTtsSessionStart(String config, Session session) {
        if (!initialised) {
            return 502;
        }
        String cap = ConfigParams.parse(config).get("capKey");
        if (cap == null || !cap.startsWith("tts.")) {
            return 402;
        }
        int id = nextSession++;
        sessions.add(id);
        session.setSessionId(id);
        return 0;
    }

    public static int hciTtsSynth(Session session, String text, String config, ITtsSynthCallback callback) {
        synchronized (HciCloudTts.class) {
            if (!initialised) {
                return 502;
            }
            if (session == null || !sessions.contains(session.getSessionId())) {
                return 602;
            }
        }
        if (text == null || text.isEmpty() || callback == null) {
            return 402;
        }
        List<String> sentences = split(text);
        for (int s = 0; s < sentences.size(); s++) {
            String sentence = sentences.get(s);
            ArrayList<TtsSynthSyllable> syllables = new ArrayList<>();
            int bytes = 0;
            for (int i = 0; i < sentence.length(); i++) {
                int len = charBytes(sentence.charAt(i));
                syllables.add(new TtsSynthSyllable(String.valueOf(sentence.charAt(i)), String.valueOf(sentence.charAt(i)), len));
                bytes += len;
            }
            byte[] pcm = new byte[bytes];
            int at = 0;
            for (int i = 0; i < sentence.length(); i++) {
                char c = sentence.charAt(i);
                int n = charBytes(c) / 2;
                double freq = 180 + (c % 240);
                for (int k = 0; k < n && !isPause(c); k++) {
                    short v = (short) (Math.sin(2 * Math.PI * freq * k / RATE) * 8000);
                    pcm[at + 2 * k] = (byte) v;
                    pcm[at + 2 * k + 1] = (byte) (v >> 8);
                }
                at += n * 2;
            }
            boolean more = s < sentences.size() - 1;
            if (!callback.onSynthFinish(0, new TtsSynthResult(sentence, syllables, pcm, more))) {
                break;
            }
        }
        return 0;
    }

    public static synchronized int hciTtsSessionStop(Session session) {
        if (session == null || !sessions.remove(session.getSessionId())) {
            return 602;
        }
        return 0;
    }

    public static synchronized int hciTtsRelease() {
        if (!initialised) {
            return 502;
        }
        initialised = false;
        sessions.clear();
        return 0;
    }

    private static boolean isPause(char c) {
        return Character.isWhitespace(c) || "，。！？、；：,.!?;:…".indexOf(c) >= 0;
    }

    private static int charBytes(char c) {
        return RATE * (isPause(c) ? MS_PER_CHAR / 2 : MS_PER_CHAR) / 1000 * 2;
    }

    private static List<String> split(String text) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            cur.append(c);
            if ("。！？!?\n".indexOf(c) >= 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }
}
