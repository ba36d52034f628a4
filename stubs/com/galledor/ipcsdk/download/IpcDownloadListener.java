// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.download;

public interface IpcDownloadListener {
    void onDownloadCountUpdate(int current, int total);
    void onProgressUpdate(String fileName, int progress);
    void onSingleFileDownloadResult(String fileName, boolean result, String errorMsg);
    void onDownloadedComplete(int successCount, int errorCount, int total);
    void onSDNoEnoughError(int successCount, int total, int errorCount);
}
