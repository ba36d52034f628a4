/*
 * Holds the point list of one restriction shape. The constructor is private, so only this class or
 * native code creates one; toString prints the points.
 */
package com.ellaza.navi;

import android.graphics.Point;

import java.util.Arrays;

public class RestrictionShape {
    public Point[] points;

    private RestrictionShape(Point[] points) {
        this.points = points;
    }

    @Override
    public String toString() {
        return "RegulationShape{" +
                ", points=" + Arrays.toString(points) +
                '}';
    }
}
