/*
 * Re-cuts a byte stream into fixed-size numbered packages. Each plastic call joins its input to
 * the bytes left over from earlier calls, emits every full package, and keeps the remainder in a
 * buffer one package long. getTailPackageELF flushes that remainder as a final short package, and
 * destroy drops all state. Both paths draw ids from one counter, so ids keep rising across calls
 * until destroy resets it. Every public method is synchronized on the instance.
 */
package com.ellaza.meldeza.launcher.pcm.packagePlasticEngine;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 包塑料引擎，将传递进送的数据按照指定大小做切割。
 */
public class PackagePlasticEngine {

    private static final String TAG = PackagePlasticEngine.class.getSimpleName();
    /** 切割大小 */
    private int packageSize;
    /** 切割成型用的缓存 */
    private byte[] tail;
    /** 当前缓存数据大小 */
    private int tailLength;
    /** 包序号 */
    private volatile int packageId;

    /**
     * @param packageSize
     *         所要切割的大小，必须大于0
     */
    public PackagePlasticEngine(int packageSize) {
        if (packageSize <= 0) {
            throw new IllegalArgumentException("packageSize 必须大于0");
        }
        this.packageSize = packageSize;
        // The leftover stays below packageSize because plastic cuts every full package once input
        // plus leftover reaches that size, so this buffer is always large enough.
        this.tail = new byte[packageSize];
    }

    /**
     * 对传进来的数据做切割 <p/> 想要获取当前切割的尾数可以调用 {@link #getTailLength()} 想要把缓存数据当成包装成包返回可以调用 {@link #getTailPackageELF()}
     *
     * @return 按照指定大小切割好的数据
     */
    public synchronized List<PackageELF> plastic(byte[] packageData) {
        Log.i(TAG, "PackagePlasticEngine plastic input data Length = " + (packageData != null ? packageData.length : 0));
        // Returns null, not an empty list, for null or empty input and when the data is only
        // buffered.
        List<PackageELF> results = null;
        // 输入数据为空的时候就直接不用考虑了
        if (packageData != null && packageData.length > 0) {
            // Example with packageSize 16384 and 1000 bytes buffered: an input of 40000 gives temp
            // 41000 and count 2, so two packages are emitted and tailLength becomes 41000 - 32768
            // = 8232. A total of exactly 16384 takes the else branch and leaves tailLength 0.
            if (packageData.length + tailLength < packageSize) {
                System.arraycopy(packageData, 0, tail, tailLength, packageData.length);
                tailLength += packageData.length;
            } else {
                byte[] temp = new byte[packageData.length + tailLength];
                System.arraycopy(tail, 0, temp, 0, tailLength);
                System.arraycopy(packageData, 0, temp, tailLength, packageData.length);

                int count = temp.length / packageSize;
                results = new ArrayList<PackageELF>();
                for (int i = 0; i < count; i++) {
                    PackageELF packageELF = new PackageELF();
                    packageELF.packageId = packageId++;
                    packageELF.packageData = new byte[packageSize];
                    int startPosition = i * packageSize;
                    System.arraycopy(temp, startPosition, packageELF.packageData, 0, packageSize);
                    results.add(packageELF);
                }
                tailLength = temp.length - packageSize * count;
                System.arraycopy(temp, packageSize * count, tail, 0, tailLength);
            }
        }
        return results;
    }

    /**
     * 获取剩余的包数据长度
     */
    public synchronized int getTailLength() {
        return tailLength;
    }

    /**
     * 如果传递的数据大小小于设定的切割大小，那么就永远不会触发切割返回。<p/>
     * 通过此方法可以获取当前的尾包数据。<p/>
     * 此方法只可以取一次结果，取完就会将tailLength重置为0，第二次再取为null
     */
    public synchronized PackageELF getTailPackageELF() {
        PackageELF packageELF = null;
        // Only a non-empty remainder uses up a package id; tailLength is reset in either case.
        if (tailLength != 0) {
            packageELF = new PackageELF();
            byte[] tail = new byte[tailLength];
            System.arraycopy(this.tail, 0, tail, 0, tailLength);
            packageELF.packageId = packageId++;
            packageELF.packageData = tail;
        }
        tailLength = 0;
        return packageELF;
    }

    /**
     * 使引擎引爆，完全清空数据。
     */
    public synchronized void destroy() {
        packageSize = 0;
        packageId = 0;
        tailLength = 0;
        tail = null;
    }

    /**
     * 保存切割后的数据
     */
    public static class PackageELF {
        /**
         * 切割后的数据
         */
        public byte[] packageData;
        /**
         * 切割后的包序号
         */
        public int packageId;
    }

}
