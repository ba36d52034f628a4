/*
 * Pairs a city name with its administrative code, as returned by the browser's native city list;
 * toString prints both.
 */
package com.ellaza.navi;

public class RegulationCityItem {
    public String mCityName;
    public long mAdminCode;
    
    public RegulationCityItem(String cityName, long code) {
        mCityName = cityName;
        mAdminCode = code;
    }
    @Override
    public String toString() {
        return "RegulationCityItem [mCityName=" + mCityName + ", mAdminCode=" + mAdminCode + "]";
    }
    
}
