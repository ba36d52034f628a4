package com.meldeza.android.tmc.draw.api;

import android.graphics.PointF;

/**
 * One drawn stretch of road: name, traffic status string (one digit per colour stop, "1" smooth,
 * "2" slow, "3" jammed), end points in image pixels, stroke width and whether it is a main road
 * and carries an arrow.
 */
public class RoadSegment {
    private String name = "";
    private String status = "00";
    private PointF start = new PointF();
    private PointF end = new PointF();
    private float width;
    private boolean arrow;
    private boolean main;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name.trim();
    }

    public String getStatus() {
        return status;
    }

    /** A one-digit status is doubled so the gradient has two stops. */
    public void setStatus(String status) {
        String s = status == null ? "" : status.trim();
        this.status = s.length() == 0 ? "00" : s.length() == 1 ? s + s : s;
    }

    public PointF getStart() {
        return start;
    }

    public void setStart(PointF start) {
        this.start = start;
    }

    public PointF getEnd() {
        return end;
    }

    public void setEnd(PointF end) {
        this.end = end;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public boolean hasArrow() {
        return arrow;
    }

    public void setArrow(boolean arrow) {
        this.arrow = arrow;
    }

    public boolean isMain() {
        return main;
    }

    public void setMain(boolean main) {
        this.main = main;
    }
}
