package com.ellaza.meldeza.launcher.bean;

/**
 * One call-log entry as the home page shows it. type holds CallLog.Calls.TYPE: 1 incoming,
 * 2 outgoing, 3 missed; time is the text shown.
 */
public class CallRecord {
    private String name;
    private String number;
    private int type;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
