// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.command;

import android.content.Context;

import com.galledor.ipcsdk.device.Callbacks;
import com.galledor.ipcsdk.device.IpcDevice;
import com.galledor.ipcsdk.listener.IPCCaptureListener;

/** Asks the camera to capture a clip (a WND file of the capture length and quality). */
public class IPCCaptureCommand {
    private final IPCCaptureListener listener;

    public IPCCaptureCommand(IPCCaptureListener listener, Context context) {
        this.listener = listener;
    }

    /** Answers whether the camera took the capture, then whether the file was written. */
    public void captureVideo() {
        IpcDevice d = IPCConfigCommand.device();
        final boolean accepted = d != null && d.record;
        final boolean written = accepted && d.capture() != null;
        if (listener == null) return;
        Callbacks.post(new Runnable() {
            @Override
            public void run() {
                listener.onCaptureResult(written);
                if (accepted) listener.onCaptureVideoGenerated(written);
            }
        });
    }
}
