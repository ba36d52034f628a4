/*
 * Carries the four values BusQuery.init passes to its native initializer: memory size, result
 * limit, search range and event callback. The caller either supplies all four or uses the
 * no-argument constructor, which lets a native method fill in defaults.
 */
package com.ellaza.bus;

public final class BusQueryInitParams {
    /**
     * 所愿意使用的内存量大小.
     */
    public int desiredMemorySize;
    /**
     * 指定保存结果的最大条数.
     */
    public int maxResultNumber;
    /**
     * 公交库检索范围.
     */
    public int searchRange;
    /**
     * 传入回调接口,以便Native分发各种请求事件.
     */
    public BusQuery.Listener callback;
    
    public BusQueryInitParams(int desiredMemorySize,
            int maxResultNumber,
            int searchRange,
            BusQuery.Listener callback) {
      this.desiredMemorySize = desiredMemorySize;
      this.maxResultNumber = maxResultNumber;
      this.searchRange = searchRange;
      this.callback = callback;
    }
    
    public BusQueryInitParams() {
        // The native call receives this partly built object to fill its fields; callback is then
        // set to null whatever that call stored.
        nativeSetDefault(this);
        
        this.callback = null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BusQueryInitParams [desiredMemorySize=");
        builder.append(desiredMemorySize);
        builder.append(", maxResultNumber=");
        builder.append(maxResultNumber);
        builder.append(", searchRange=");
        builder.append(searchRange);
        builder.append(", callback=");
        builder.append(callback);
        builder.append("]");
        return builder.toString();
    }
    
    private static native void nativeSetDefault(BusQueryInitParams params);
}
