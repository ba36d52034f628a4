/*
 * Chops incoming byte arrays into fixed-size packets, each stamped with the next value of a
 * counter that starts at zero. Leftover bytes stay in the tail buffer and are placed before the
 * next input. Call plastic for each chunk of data, then getTailPackageELF once to emit what
 * remains. Calls are synchronized per instance, so tail state and ids stay consistent across
 * threads.
 */
package com.ellaza.meldeza.launcher.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NaviPackagePlasticEngine {

    private static final String TAG = NaviPackagePlasticEngine.class.getSimpleName();

    private int packageSize;
    private volatile int packageId;
    private int tailLength;
    private byte[] tail;

    public NaviPackagePlasticEngine(int packageSize) {
        if (packageSize <= 0) {
            throw new IllegalArgumentException("packageSize 必须大于0");
        }

        this.packageSize = packageSize;
        tail = new byte[packageSize];
    }

    public synchronized List<PackageELF> plastic(byte[] data) {
        Log.i(TAG, "PackagePlasticEngine plastic input data Length = " + (data == null ? 0 : data.length));

        List<PackageELF> result = null;
        if (data == null || data.length <= 0) {
            return result;
        }



        // Uses strictly less than: when tail plus input equals packageSize, the else branch emits
        // one full packet and leaves the tail empty. Returns null, not an empty list, when nothing
        // is emitted.
        if (data.length + tailLength < packageSize) {
            System.arraycopy(data, 0, tail, tailLength, data.length);
            tailLength = tailLength + data.length;
        } else {
            byte[] tempPlasBuff = new byte[tailLength + data.length];
            System.arraycopy(tail, 0, tempPlasBuff, 0, tailLength);
            System.arraycopy(data, 0, tempPlasBuff, tailLength, data.length);


            // Example: packageSize 4, tailLength 3 and 5 new bytes give 8 bytes, so two packets
            // and tailLength 0.
            int divideSize = tempPlasBuff.length / packageSize;
            result = new ArrayList<PackageELF>();
            for (int i = 0; i < divideSize; ++i) {
                PackageELF packageELF = new PackageELF();
                packageELF.packageId = packageId++;
                packageELF.packageData = new byte[packageSize];
                int startPosition = i * packageSize;
                System.arraycopy(tempPlasBuff, startPosition, packageELF.packageData, 0, packageSize);
                result.add(packageELF);
            }

            tailLength = tempPlasBuff.length - divideSize * packageSize;
            System.arraycopy(tempPlasBuff, divideSize * packageSize, tail, 0, tailLength);
        }

        return result;
    }


    public synchronized int getTailLength() {
        return tailLength;
    }

    public synchronized PackageELF getTailPackageELF() {
        PackageELF result = null;
        if (tailLength == 0) {
            return result;
        }

        result = new PackageELF();
        byte[] resultData = new byte[tailLength];
        System.arraycopy(tail, 0, resultData, 0, tailLength);

        // The remainder packet continues the same id sequence and holds only tailLength bytes.
        // Resetting tailLength means a repeated call returns null.
        result.packageId = packageId++;
        result.packageData = resultData;

        tailLength = 0;
        return result;
    }

    public synchronized void destroy() {
        packageSize = 0;
        packageId = 0;
        tailLength = 0;
        tail = null;
    }

    public static class PackageELF {
        public int packageId;
        public byte[] packageData;
    }
}
