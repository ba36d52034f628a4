// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.upgrade;

public interface IpcGerVersionListener {
    void onGetNewVersion(IpcVersionInfo info);
    void onVersionIsNewest();
}
