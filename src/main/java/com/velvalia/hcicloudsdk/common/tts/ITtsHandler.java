/*
 * Callbacks for one TtsSynth run: onStart first, then onSyllables and onAudioData for each
 * synthesized chunk, onError or onException on failure, and onFinish last with one of the four
 * result codes below.
 */
package com.velvalia.hcicloudsdk.common.tts;

import java.util.ArrayList;

public interface ITtsHandler {
    public static final int OK = 0;
    public static final int CANCELLED = 1;
    public static final int ERROR = 2;
    public static final int EXCEPTION = 3;

    public void onStart(TtsSynth synth);

    public void onFinish(TtsSynth synth, int code);

    /**
     * step names the failing stage, such as initialization or session start, and code is the
     * nonzero value that stage returned.
     */
    public void onError(TtsSynth synth, String step, int code);

    public void onException(TtsSynth synth, Exception exception);

    public void onSyllables(TtsSynth synth, String text, ArrayList<TtsSynthSyllable> syllables);

    public void onAudioData(TtsSynth synth, byte[] bytes);

    /**
     * No-op adapter, so a subclass overrides only what it needs; onException is the one method
     * here that acts, printing the stack trace.
     */
    public static class Skeleton implements ITtsHandler {

        @Override
        public void onStart(TtsSynth ttsSynth) {
        }

        @Override
        public void onFinish(TtsSynth ttsSynth, int result) {
        }

        @Override
        public void onError(TtsSynth ttsSynth, String errorInfo, int errorCode) {
        }

        @Override
        public void onException(TtsSynth ttsSynth, Exception exception) {
            exception.printStackTrace();
        }

        @Override
        public void onSyllables(TtsSynth ttsSynth, String text, ArrayList<TtsSynthSyllable> syllables) {
        }

        @Override
        public void onAudioData(TtsSynth ttsSynth, byte[] bytes) {
        }

    }
}
