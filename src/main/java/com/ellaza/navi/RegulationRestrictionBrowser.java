/*
 * Browses city traffic regulations held by a native object. A constructor allocates the handle and
 * passes in a proxy listener. refresh reloads the city list, and getCityList returns the cities.
 * getCityRegulationByIndex wraps per-city data in CityRegulation objects and keeps them in a pool.
 * Both refresh and cleanup call release on every pooled object and empty the pool. cleanup frees
 * the native handle once; any further calls do nothing.
 */
package com.ellaza.navi;

import java.util.ArrayList;

public class RegulationRestrictionBrowser {
    private static final String TAG = "[RegulationRestrictionBrowser]";
    private boolean hasCleanup = false;
    private long mHandle = 0;
    private ArrayList<CityRegulation> mCityRegulationPool = new ArrayList<CityRegulation>();
    private Listener mListener = null;
    public interface Listener {
        void onRefreshed();
    }

    public RegulationRestrictionBrowser() {
        mHandle = nativeAlloc(mListenerProxy);
    }

    public RegulationRestrictionBrowser(String buddleName) {
        mHandle = nativeAllocWithUrl(buddleName, mListenerProxy);
    }

    public void cleanup() {
        // The hasCleanup flag turns a second call into a no-op, so the pool release and
        // nativeCleanup happen only once.
        if (hasCleanup == false) {
            cleanCityRegulationPool();
            nativeCleanup(mHandle);
            hasCleanup = true;
        }
    }

    /**
     * 设置监听器
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * 清除城市限行对象池
     */
    private void cleanCityRegulationPool() {
        for (CityRegulation cityRegulation : mCityRegulationPool) {
            cityRegulation.release();
        }
        mCityRegulationPool.clear();
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Pooled regulation objects are released before the native city list is reloaded, so
        // wrappers obtained earlier are released at this point.
        cleanCityRegulationPool();
        nativeRefreshCityList(mHandle);
    }

    /**
     * 获取城市列表
     */
    public RegulationCityItem[] getCityList() {
        return nativeGetCityList(mHandle);
    }


     /**
       * 获取城市限行信息
       *
       * @param index 城市索引, 通过 getCityList 获取
       * @return 城市限行信息
      */
     public CityRegulation getCityRegulationByIndex(int index) {
        // Every call creates and pools a new wrapper, even for an index already fetched. The pool
        // keeps growing until refresh or cleanup.
        CityRegulation cityRegulation = new CityRegulation(nativeGetCityRegulationByIndex(mHandle, index));
        mCityRegulationPool.add(cityRegulation);
        return cityRegulation;
    }

     /**
      * 限制属性过滤,取值参考com.mapbar.navi.RegulationRestrictionBrowser.RegulationRestrictionAttribute
      * @param type  限行属性
      */
    public void setFilter(int type) {
        nativeSetFilter(mHandle, type);
    }

    private static native long nativeAlloc(Listener listener);
    private static native long nativeAllocWithUrl(String bundleName, Listener listener);
    private static native void nativeCleanup(long handle);
    private static native void nativeRefreshCityList(long handle);
    private static native RegulationCityItem[] nativeGetCityList(long handle);
    private static native long nativeGetCityRegulationByIndex(long handle, int index);
    private static native void nativeSetFilter(long handle, int type);

    /**
     * Field initialisers run before the constructor body, so this proxy already exists when it is
     * passed to nativeAlloc. It forwards to whatever listener is set when the callback fires, so
     * setListener can come before or after events start. With no listener set, the event is
     * dropped.
     */
    private Listener mListenerProxy = new Listener() {
        @Override
        public void onRefreshed() {
            if (mListener != null) {
                mListener.onRefreshed();
            }
        }
    };

    public class RegulationRestrictionAttribute {
        /**
         * 没有限行属性
         */
        public static final int none = 0;
        /**
         * 小客车限行属性
         */
        public static final int smallPassengerCar = 1;
    }
}
