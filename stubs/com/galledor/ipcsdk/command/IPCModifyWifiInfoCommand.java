// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.command;

import android.content.Context;

import com.galledor.ipcsdk.device.Callbacks;
import com.galledor.ipcsdk.device.IpcDevice;
import com.galledor.ipcsdk.listener.IPCModifyWifiInfoListener;

/** Reads and changes the camera's Wi-Fi name and password. */
public class IPCModifyWifiInfoCommand {
    private final IPCModifyWifiInfoListener listener;

    public IPCModifyWifiInfoCommand(IPCModifyWifiInfoListener listener, Context context) {
        this.listener = listener;
    }

    /** Answers the name and password; no answer without a connection. */
    public void getWifiInfo() {
        final IpcDevice d = IPCConfigCommand.device();
        if (d == null || listener == null) return;
        final String name, pwd;
        synchronized (d) {
            name = d.wifiName;
            pwd = d.wifiPwd;
        }
        Callbacks.post(new Runnable() {
            @Override
            public void run() {
                listener.onWifiInfoGet(name, pwd);
            }
        });
    }

    /** Name of 1 to 32 bytes (UTF-8) without control characters; password of 8 to 63 printable ASCII characters (WPA2). */
    public void modifyWifiName(String name, String pwd) {
        IpcDevice d = IPCConfigCommand.device();
        boolean ok = d != null && name != null && pwd != null && name.trim().length() > 0
                && name.getBytes(java.nio.charset.StandardCharsets.UTF_8).length <= 32 && !name.matches(".*\\p{Cntrl}.*")
                && pwd.length() >= 8 && pwd.length() <= 63 && pwd.matches("[\\x20-\\x7e]+");
        if (ok) {
            synchronized (d) {
                d.wifiName = name;
                d.wifiPwd = pwd;
            }
        }
        final boolean res = ok;
        if (listener == null) return;
        Callbacks.post(new Runnable() {
            @Override
            public void run() {
                listener.onModifyWifiInfoResult(res);
            }
        });
    }
}
