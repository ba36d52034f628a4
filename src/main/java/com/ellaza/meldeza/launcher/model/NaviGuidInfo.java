/*
 * Holds one guidance snapshot as plain mutable state: each field has its own getter and setter,
 * and none of them checks, converts or derives a value. Paired forms of one quantity, such as
 * remainDistance and intRemainDistance, agree only if whoever fills the object sets both.
 */
package com.ellaza.meldeza.launcher.model;

/**
 * One route-guidance update sent to the home page (MainPage code 19) and to the car. Distances are
 * in metres, speeds in m/s and remainTime in whole seconds (as text); the *String forms are the
 * texts shown, e.g. "12.5km" or "800m".
 */
public class NaviGuidInfo {
    private String name;
    private String nextName;
    private int icon;
    private String distanceToCurrPoint;
    /**
     * Nothing keeps this within 0 to 100; the getter returns exactly what was set.
     */
    private int percentToCurrPoint;
    private int distanceToTurn;
    private int curManeuverLength;
    /**
     * Only the text form; the setters never update one of these two fields from the other, so a
     * caller must set both.
     */
    private String remainDistance;
    private int intRemainDistance;
    /**
     * Kept as text, so a caller that needs the seconds must parse it; a non-numeric value is
     * stored as given.
     */
    private String remainTime;
    private int limitSpeed;
    private int intCurrSpeed;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNextName() {
        return nextName;
    }

    public void setNextName(String nextName) {
        this.nextName = nextName;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getDistanceToCurrPoint() {
        return distanceToCurrPoint;
    }

    public void setDistanceToCurrPoint(String distanceToCurrPoint) {
        this.distanceToCurrPoint = distanceToCurrPoint;
    }

    public int getPercentToCurrPoint() {
        return percentToCurrPoint;
    }

    public void setPercentToCurrPoint(int percentToCurrPoint) {
        this.percentToCurrPoint = percentToCurrPoint;
    }

    public int getDistanceToTurn() {
        return distanceToTurn;
    }

    public void setDistanceToTurn(int distanceToTurn) {
        this.distanceToTurn = distanceToTurn;
    }

    public int getCurManeuverLength() {
        return curManeuverLength;
    }

    public void setCurManeuverLength(int curManeuverLength) {
        this.curManeuverLength = curManeuverLength;
    }

    public String getRemainDistance() {
        return remainDistance;
    }

    public void setRemainDistance(String remainDistance) {
        this.remainDistance = remainDistance;
    }

    public int getIntRemainDistance() {
        return intRemainDistance;
    }

    public void setIntRemainDistance(int intRemainDistance) {
        this.intRemainDistance = intRemainDistance;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }

    public void setLimitSpeed(int limitSpeed) {
        this.limitSpeed = limitSpeed;
    }

    public int getIntCurrSpeed() {
        return intCurrSpeed;
    }

    public void setIntCurrSpeed(int intCurrSpeed) {
        this.intCurrSpeed = intCurrSpeed;
    }
}
