/*
 * Holds a native address and an element count for arrow outline points and turns them into Point
 * objects on demand through a native call.
 */
package com.ellaza.navi;

import android.graphics.Point;

public class ArrowInfo {
    private static final String TAG = "[ArrowInfo]";
 
    private native static void nativeFreeNativeMemory(long row);

    private native static Point[] nativeGetArrowPoints(long row, int nSize);

    private long mPoints;   // pPoint地址，该地址保存引擎指定分配的内存
    private int mSize;      // 数组的个数
    private boolean mNeedUpdate;    // 箭头是否需要刷新
    /**
     * Private, so Java code outside this class cannot create instances.
     */
    private ArrowInfo(long pPoint, int nSize, boolean bNeedUpdata) {
    	mPoints = pPoint;
    	mSize = nSize;
    	mNeedUpdate = bNeedUpdata;
    }
 
    public boolean valid() {
    	return mSize != 0 && mPoints != 0;
    }
    
    public boolean needUpdate() {
    	return mNeedUpdate;
    }
    
    public long getPoints() {
    	return mPoints;
    }
    
    public int getPointNumber() {
    	return mSize;
    }
    
    private void clearRef() {
		// 只清除引用，不释放pPoint指向的内存
		mPoints = 0;
		mSize = 0;
	}
    
    public Point[] getArrowPoints() {
    	// A zero count or a zero address yields an empty array without reaching native code;
    	// valid() makes the same test.
    	if (mSize == 0 || mPoints == 0) {
    		return new Point[0];
    	}
    	return nativeGetArrowPoints(mPoints, mSize);
    }   
}
