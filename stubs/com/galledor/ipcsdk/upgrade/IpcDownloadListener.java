// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.upgrade;

public interface IpcDownloadListener {
    void onStart();
    void onProgress(int progress);
    void onComplete(IpcVersionInfo info, String filePath);
    void onError();
}
