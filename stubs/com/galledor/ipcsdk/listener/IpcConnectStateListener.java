// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.listener;

public interface IpcConnectStateListener {
    void onIpcConnectStateChanged(boolean isConnected);
}
