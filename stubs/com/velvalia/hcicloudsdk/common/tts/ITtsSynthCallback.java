// Stand-in for the hcicloud SDK interface com.velvalia.hcicloudsdk.common.tts.ITtsSynthCallback:
// called for each piece of synthesis; returning false ends it.
package com.velvalia.hcicloudsdk.common.tts;

public interface ITtsSynthCallback {
    boolean onSynthFinish(int code, TtsSynthResult result);
}
