/*
 * Holds one search response for the navigation view: status code and text, a list of PoiObj
 * results with two integer counts, spelling corrections, city suggestions and distributions, a
 * DistrictSwap, filter and style strings, and a nearby-search page counter. Every field except
 * isNearby is public, so callers may write fields directly as well as through the accessors, and
 * nothing here checks one field against another.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import java.util.List;

public class SearchResult {

    // 附近搜索 统计搜索页数
    public int searchPageNum;

    /**
     * Null until set; setCorrections stores the caller's list itself, not a copy, so later edits
     * to that list show here.
     */
    public List<String> corrections;
    /**
     * The only private field, reachable solely through getIsNearby and setIsNearby; it is an int,
     * so any value may be stored, not just 0 or 1.
     */
    private int isNearby;
    public String filter;
    public String poiStyle;
    public String topicName;
    public String searchType;
    /**
     * Two separate counts with no link in this class: setting totalCount leaves total unchanged,
     * and the reverse.
     */
    public int totalCount;
    /**
     * Like the other list fields, set by reference and left null until assigned, so getPois may
     * return null.
     */
    public List<PoiObj> pois;
    public int total;
    public int statusCode;
    public String statusInfo;
    public int dataType;
    public DistrictSwap districtSwap;
    public List<City> citySuggestions;
    public List<City> cityDistributions;

    public void setSearchPageNum(int num) {
        this.searchPageNum = num;
    }

    public int getSearchPageNum() {
        return this.searchPageNum;
    }

    public void setCorrections(List<String> list) {
        this.corrections = list;
    }

    public List<String> getCorrections() {
        return this.corrections;
    }

    public int getIsNearby() {
        return isNearby;
    }

    public void setIsNearby(int isNearby) {
        this.isNearby = isNearby;
    }

    public void setDistrictSwap(DistrictSwap dis) {
        this.districtSwap = dis;
    }

    public DistrictSwap getDistrictSwap() {
        return districtSwap;
    }

    public void setCitySuggestions(List<City> city) {
        this.citySuggestions = city;
    }

    public List<City> getCitySuggestions() {
        return citySuggestions;
    }

    public void setCityDistributions(List<City> city) {
        this.cityDistributions = city;
    }

    public List<City> getCityDistributions() {
        return cityDistributions;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getPoiStyle() {
        return poiStyle;
    }

    public void setPoiStyle(String poiStyle) {
        this.poiStyle = poiStyle;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<PoiObj> getPois() {
        return pois;
    }

    public void setPois(List<PoiObj> pois) {
        this.pois = pois;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public String toString() {
        // Builds a debug string from every field; lists and DistrictSwap render through their own
        // toString, and null fields print as the word null.
        return "SearchResult{" +
                "isNearby=" + isNearby +
                ", filter='" + filter + '\'' +
                ", poiStyle='" + poiStyle + '\'' +
                ", topicName='" + topicName + '\'' +
                ", searchType='" + searchType + '\'' +
                ", totalCount=" + totalCount +
                ", pois=" + pois +
                ", total=" + total +
                ", statusCode=" + statusCode +
                ", statusInfo='" + statusInfo + '\'' +
                ", dataType=" + dataType +
                ", districtSwap=" + districtSwap +
                ", citySuggestions=" + citySuggestions +
                ", cityDistributions=" + cityDistributions +
                ", corrections=" + corrections +
                ", searchPageNum=" + searchPageNum +
                '}';
    }
}
