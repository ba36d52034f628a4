/*
 * Cuts a stream of byte chunks into packets of one fixed size and carries leftover bytes between
 * calls in a tail buffer. Each emitted packet takes the next value of a counter shared by every
 * method. Callers feed plastic repeatedly, call getTailPackageELF to flush the partial remainder,
 * then call destroy, after which plastic returns null. All public methods are synchronized on the
 * instance.
 */
package com.ellaza.meldeza.launcher.control;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/****
 * 对音频数据进行打包粘贴的引擎
 *
 */
public class MusicPackagePlasticEngine {
	private static final String TAG = MusicPackagePlasticEngine.class.getSimpleName();
	/**
	 * Shared by plastic and getTailPackageELF, so a flushed tail gets the id right after the last
	 * full packet.
	 */
	private volatile int packageId;		//包Id单调递增
	/**
	 * Holds packageSize bytes; after each plastic call tailLength stays below packageSize, so
	 * appends in the else branch always fit.
	 */
	private byte[] tail;		//尾存储数据
	private int packageSize;		//包大小
	private int tailLength;		//尾数据长度
	private boolean isDestory = false;		//是否销毁了

	/****
	 * 构造器
	 * @param packageSize 包大小
	 */
	public MusicPackagePlasticEngine(int packageSize) {
		if (packageSize <= 0) {
			throw new IllegalArgumentException("packageSize 必须大于0");
		}
		this.packageSize = packageSize;
		this.tail = new byte[packageSize];
		isDestory = false;
	}

	/***
	 * 对数据进行打包处理
	 * @param data 原始数据
	 * @return 包列表
	 */
	public synchronized List<PackageELF> plastic(byte[] data) {
		Log.i(TAG, "PackagePlasticEngine plastic input data Length = " + (data != null? data.length : 0));
		if (isDestory) {
			return null;
		}
		if (data != null && data.length > 0) {
			List<PackageELF> res = null;
			// Example: packageSize 4, tailLength 3 and 6 new bytes give 9 bytes, so two packets
			// are emitted and 1 byte is kept as the new tail.
			if (data.length + tailLength >= packageSize) {		//得出新包
				byte[] tempData = new byte[data.length + tailLength];
				System.arraycopy(tail, 0, tempData, 0, tailLength);
				System.arraycopy(data, 0, tempData, tailLength, data.length);
				if (isDestory) {
					return null;
				}

				int packageCount = tempData.length / packageSize;
				res = new ArrayList<PackageELF>();
				for (int i = 0; i < packageCount; i++) {
					if (isDestory) {
						return null;
					}
					PackageELF packageELF = new PackageELF();
					packageELF.packageId = packageId++;
					packageELF.packageData = new byte[packageSize];
					int startPosition = i * packageSize;
					System.arraycopy(tempData, startPosition, packageELF.packageData, 0, packageSize);
					res.add(packageELF);
				}
				if (isDestory) {
					return null;
				}
				tailLength = tempData.length - packageSize * packageCount;
				System.arraycopy(tempData, packageSize * packageCount, tail, 0, tailLength);
			} else {	//不足进行累加
				if (isDestory) {
					return null;
				}
				System.arraycopy(data, 0, tail, tailLength, data.length);
				tailLength += data.length;
			}
			// res is null when the input was only buffered, so null means no full packet yet as
			// well as destroyed or empty input.
			return res;
		}
		return null;
	}

	public synchronized int getTailLength() {
		return tailLength;
	}

	public synchronized PackageELF getTailPackageELF() {
		PackageELF retValue = null;
		if (tailLength != 0) {
			retValue = new PackageELF();
			byte[] res = new byte[tailLength];
			System.arraycopy(tail, 0, res, 0, tailLength);
			retValue.packageId = packageId++;
			retValue.packageData = res;
		}
		// Clears the tail even when it was already empty, so the next plastic call starts fresh.
		tailLength = 0;
		return retValue;
	}

	public synchronized void destroy() {
		isDestory = true;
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
