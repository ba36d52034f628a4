// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.command;

import android.content.Context;

import com.galledor.ipcsdk.device.Callbacks;
import com.galledor.ipcsdk.device.IpcDevice;
import com.galledor.ipcsdk.listener.IpcVersionGetListener;

/** Reads the camera's firmware version and serial number. */
public class IPCVersionGetCommand {
    private final IpcVersionGetListener listener;

    public IPCVersionGetCommand(IpcVersionGetListener listener, Context context) {
        this.listener = listener;
    }

    /** Answers the version, then the serial number; no answer without a connection. */
    public void getIpcVersion() {
        final IpcDevice d = IPCConfigCommand.device();
        if (d == null || listener == null) return;
        final String version;
        synchronized (d) {
            version = d.firmwareVersion;
        }
        Callbacks.post(new Runnable() {
            @Override
            public void run() {
                listener.onIpcVersionGet(version);
                listener.onIpcSNGet(d.serialNumber);
            }
        });
    }
}
