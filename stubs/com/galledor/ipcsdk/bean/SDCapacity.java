// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.bean;

/** SD card capacity, in MB. */
public class SDCapacity {
    public long totalSdSize;
    public long leftSize;

    public SDCapacity(long totalSdSize, long leftSize) {
        this.totalSdSize = totalSdSize;
        this.leftSize = leftSize;
    }
}
