/*
 * Holds one parsed search-and-answer response: status code and info, data type, keywords,
 * nearby-search parameters, place lists, and optional weather, contact-id and drive objects. Every
 * member is a plain field with a getter and setter, and no method here checks or derives anything.
 * Which fields are filled therefore depends on the code that builds the object. Counts such as
 * total and toTotal are kept as strings and must be parsed by callers.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.model;

public class QasResult{
    /**
     * 当前城市
     */
    private CurrentDistrict currentDistrict;
    /**
     * poi总条数
     */
    private String total;
    /**
     * 请求返回状态码
     */
    private String statusCode;
    /**
     * 请求结果简要信息
     */
    private String statusInfo;
    /**
     * 结果数据类型
     */
    private String dataType;
    /**
     * 标识是否是周边搜索
     */
    private int isNearby;
    /**
     * 关键词
     */
    private String keywords;
    /**
     * 周边搜索相关参数
     */
    private NearbyParam nearbyParam;
    /**
     * poi列表
     */
    private Poi[] pois;
    /**
     * 天气对象
     */
    private Weather weather;
    /**
     * 微信对象
     */
    private ContactIdList wechatMessageObject;
    /**
     * 驾驶行为类
     *
     * */
    private DriveResult driveResult;

    /**
     * toTotal is declared below its accessors, but it is an ordinary field like the rest and stays
     * null until set.
     */
    public String getToTotal() {
        return toTotal;
    }

    public void setToTotal(String toTotal) {
        this.toTotal = toTotal;
    }

    private String toTotal;
    /**
     * fromPois and toPois are separate from pois; each getter returns the stored array itself, so
     * edits by a caller change this object's data.
     */
    private Poi[] fromPois;
    private Poi[] toPois;

    public Poi[] getFromPois() {
        return fromPois;
    }

    public void setFromPois(Poi[] fromPois) {
        this.fromPois = fromPois;
    }

    public Poi[] getToPois() {
        return toPois;
    }

    public void setToPois(Poi[] toPois) {
        this.toPois = toPois;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public DriveResult getDriveResult() {
        return driveResult;
    }

    public void setDriveResult(DriveResult driveResult) {
        this.driveResult = driveResult;
    }

    public CurrentDistrict getCurrentDistrict() {
        return currentDistrict;
    }

    public void setCurrentDistrict(CurrentDistrict currentDistrict) {
        this.currentDistrict = currentDistrict;
    }

    /**
     * Kept as text; nothing keeps it in step with pois.length, so callers parse it and handle
     * null.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Defaults to 0; the setter accepts any int, so which values mean a nearby search is decided
     * by the code that fills and reads it.
     */
    public int getIsNearby() {
		return isNearby;
	}

	public void setIsNearby(int isNearby) {
		this.isNearby = isNearby;
	}

	public NearbyParam getNearbyParam() {
        return nearbyParam;
    }

    public void setNearbyParam(NearbyParam nearbyParam) {
        this.nearbyParam = nearbyParam;
    }

    /**
     * Returns null when no list was set, so callers check before reading its length.
     */
    public Poi[] getPois() {
        return pois;
    }

    public void setPois(Poi[] pois) {
        this.pois = pois;
    }

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    public ContactIdList getWechatMessageObject() {
        return wechatMessageObject;
    }

    public void setWechatMessageObject(ContactIdList wechatMessageObject) {
        this.wechatMessageObject = wechatMessageObject;
    }

}
