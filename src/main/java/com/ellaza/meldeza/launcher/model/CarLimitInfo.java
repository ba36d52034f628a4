package com.ellaza.meldeza.launcher.model;

import java.util.List;

/**
 * Answer of the plate-restriction service, filled by Gson (field names are the JSON keys): status
 * 200 on success and, per queried plate, whether it is restricted today and tomorrow ("限行").
 */
public class CarLimitInfo {
    private int status;
    private List<InfoBean> info;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public static class InfoBean {
        private String number;
        private String todayLimit;
        private String tomorrowLimit;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getTodayLimit() {
            return todayLimit;
        }

        public void setTodayLimit(String todayLimit) {
            this.todayLimit = todayLimit;
        }

        public String getTomorrowLimit() {
            return tomorrowLimit;
        }

        public void setTomorrowLimit(String tomorrowLimit) {
            this.tomorrowLimit = tomorrowLimit;
        }
    }
}
