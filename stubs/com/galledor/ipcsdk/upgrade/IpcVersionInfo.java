// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.upgrade;

import java.io.Serializable;

/** A firmware release offered by the update service. */
public class IpcVersionInfo implements Serializable {
    public String version;
    public String fileName;
    public String url;
    public long fileSize;
    public String md5;
    public String releaseNote;

    @Override
    public String toString() {
        return "IpcVersionInfo[" + version + ", " + fileName + ", " + fileSize + "]";
    }
}
