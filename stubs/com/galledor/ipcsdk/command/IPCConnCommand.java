// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.command;

import android.content.Context;

import com.galledor.ipcsdk.device.Callbacks;
import com.galledor.ipcsdk.listener.IPCConnListener;
import com.galledor.ipcsdk.main.GalledorIPCSdk;

/** Connects to the camera. */
public class IPCConnCommand {
    private final IPCConnListener listener;

    public IPCConnCommand(IPCConnListener listener, Context context) {
        this.listener = listener;
    }

    /** Answers true when the camera (switched on, after initSDK) is connected. */
    public void connectIPC() {
        final boolean ok = GalledorIPCSdk.getInstance().connect();
        if (listener == null) return;
        Callbacks.post(new Runnable() {
            @Override
            public void run() {
                listener.callback_ConnIPC(ok);
            }
        });
    }
}
