/*
 * Callback contract for a recorder connection outcome and a capture success flag.
 */
package com.ellaza.meldeza.launcher.recorder.models.operation;

public interface CaptureListener {
    void onConnected(boolean isHasIpcobj);
    void onCaptureResult(boolean succeed);
}
