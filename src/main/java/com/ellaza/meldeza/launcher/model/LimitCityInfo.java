package com.ellaza.meldeza.launcher.model;

import java.util.List;

/**
 * The list of cities with driving restrictions, filled by Gson from the limit-city service and
 * cached as JSON in the file "limitCity" with updatetime (ms) added. Field names are the JSON keys.
 */
public class LimitCityInfo {
    private long updatetime;
    private List<DataBean> data;

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String cityName;
        private String cityCode;

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }
    }
}
