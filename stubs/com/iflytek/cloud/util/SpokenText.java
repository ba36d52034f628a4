// Stand-in for what the microphone hears (no iFlytek counterpart). The speech stand-ins
// (VoiceWakeuper, AIUIAgent) get no words from audio here, so the utterance is given as text:
// by the system property "welink.voice.say" (read once, at first use) or by say(String).
// Wake-up and recognition both read it from here.
package com.iflytek.cloud.util;

import java.util.concurrent.CopyOnWriteArrayList;

public final class SpokenText {

    /** The setting read at first use. */
    public static final String PROPERTY = "welink.voice.say";

    /** Told when something new is said. */
    public interface Listener {
        void onSaid(String text);
    }

    private static String pending;
    private static boolean propertyRead;
    private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private SpokenText() {
    }

    /** The user says text: it waits until a recogniser takes it, and listening wakers hear it now. */
    public static void say(String text) {
        synchronized (SpokenText.class) {
            propertyRead = true;
            pending = text;
        }
        for (Listener l : listeners) {
            l.onSaid(text);
        }
    }

    /** What was said and not yet taken, or null. */
    public static synchronized String peek() {
        if (!propertyRead) {
            propertyRead = true;
            String p = System.getProperty(PROPERTY);
            if (p != null && !p.trim().isEmpty()) {
                pending = p.trim();
            }
        }
        return pending;
    }

    /** Takes what was said (a recogniser consumed it). */
    public static synchronized String take() {
        String s = peek();
        pending = null;
        return s;
    }

    /** Replaces what waits to be taken without telling the listeners (the rest after a wake word). */
    public static synchronized void put(String text) {
        propertyRead = true;
        pending = text == null || text.trim().isEmpty() ? null : text.trim();
    }

    public static void addListener(Listener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public static void removeListener(Listener l) {
        listeners.remove(l);
    }
}
