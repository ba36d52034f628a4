/*
 * Regroups byte arrays of any length into packets of exactly packageSize bytes, each stamped with
 * a rising id. plastic joins incoming data with the bytes left from earlier calls, slices off
 * whole packets and keeps the remainder in the tail buffer for the next call. getTailPackageELF
 * drains that remainder as one shorter final packet. Every method that touches the shared tail and
 * counter is synchronized.
 */
package com.ellaza.meldeza.launcher.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 *  将任意长度的 byte[] 数据整理为固定长度的数据包。
 */
public class PackagePlasticEngine {

    private static final String TAG = PackagePlasticEngine.class.getSimpleName();

    /**
     * Fixed packet length; after each plastic call the tail holds fewer than this many bytes.
     */
    private int packageSize;
    /**
     * Next id to hand out; packets from plastic and the final tail packet draw from this same
     * counter.
     */
    private volatile int packageId;
    /**
     * Holds the leftover bytes; its length equals packageSize, so it can take any remainder.
     */
    private byte[] tail;
    private int tailLength;


    /**
     * 从其他 byte[]的长度不为 @packageSize 整数倍的地方获取到byte[]追加到此对象以整理为 byte[]的长度为
     * @packageSize 整数倍的 byte[] 数据包。
     */
    public PackagePlasticEngine(int packageSize) {
        // Zero or negative sizes are rejected, because they would make the tail buffer and the
        // packet count meaningless.
        if (packageSize <= 0) {
            throw new IllegalArgumentException("packageSize 必须大于0");
        }
        this.packageSize = packageSize;
        tail = new byte[packageSize];
    }



    /**
     * 塑料以构建等长的 byte[@packageSize]
     */
    public synchronized List<PackageELF> plastic(final byte[] packageData) {

        Log.i(TAG, "PackagePlasticEngine plastic input data Length = " + (packageData != null ? packageData.length : 0) );

        List<PackageELF> res = null;

        // Null or empty input returns null and leaves the tail unchanged.
        if (packageData != null && packageData.length > 0) {
            // The strict comparison means data that exactly fills one packet takes the slicing
            // branch and produces a packet instead of sitting in the tail.
            if (packageData.length + tailLength < packageSize) {
                System.arraycopy(packageData, 0, tail, tailLength, packageData.length);
                tailLength += packageData.length;
            } else {
                // Tail bytes go first, so the stream order is preserved across calls.
                byte[] tempData = new byte[packageData.length + tailLength];
                System.arraycopy(tail, 0, tempData, 0, tailLength);
                System.arraycopy(packageData, 0, tempData, tailLength, packageData.length);
                // Example: packageSize 4, 3 bytes in the tail and 6 new bytes give 9 bytes, 2
                // packets and 1 byte left in the tail.
                final int packageCount = tempData.length / packageSize;
                res = new ArrayList<>();
                for (int i = 0; i < packageCount; i++) {
                    PackageELF packageELF = new PackageELF();
                    packageELF.packageId = packageId++;
                    packageELF.packageData = new byte[packageSize];
                    int startPosition = i * packageSize;
                    System.arraycopy(tempData, startPosition, packageELF.packageData, 0, packageSize);
                    res.add(packageELF);
                }
                tailLength = tempData.length - packageCount * packageSize;
                System.arraycopy(tempData, packageCount * packageSize, tail, 0, tailLength);
            }
        }

        return res;
    }

    /**
     * 获取尾部长度。
     */
    public synchronized int getTailLength() {
        return tailLength;
    }

    /**
     * 尾部数据可能不是 @packageSize 的整数倍，取出后清空尾部。
     */
    public synchronized PackageELF getTailPackageELF() {
        PackageELF elf = null;
        // An empty tail yields null and uses no id.
        if (tailLength != 0) {
            elf = new PackageELF();
            byte[] res = new byte[tailLength];
            System.arraycopy(tail, 0, res, 0, tailLength);
            elf.packageId = packageId++;
            elf.packageData = res;
        }
        // Reset on every call, so a second call returns null until plastic adds more data.
        tailLength = 0;
        return elf;
    }

    /**
     * 销毁此缓存实例。
     */
    public synchronized void destroy() {
        // Clears the size, counter and buffer together.
        packageSize = 0;
        packageId = 0;
        tailLength = 0;
        tail = null;
    }

    /**
     * 已经被包裹为 @packageSize 整数倍的包裹。
     */
    public static class PackageELF {
        public int packageId;
        public byte[] packageData;
    }
}
