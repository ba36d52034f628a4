/*
 * Geometry of one regulation: its points plus a RegulationShapeType code that says whether they
 * form a polyline or a polygon. The point array is kept exactly as passed.
 */
package com.ellaza.navi;

import android.graphics.Point;

/**
 * RegulationShape，限行形状类，不是必须处理的类。只在用户有限行电子狗需求时使用。针对用户定制
 *
 */
public class RegulationShape {

    /**
     * 限行形状类型
     */
    public class RegulationShapeType {
        /**
         * 未定义
         */
        public static final int none = 0;
        /**
         * 折线
         */
        public static final int polyline = 1;
        /**
         * 多边形
         */
        public static final int polygon = 2;
    }

    public Point[] mPoints;
    public int mType;

    public RegulationShape(Point[] points, int type) {
        mPoints = points;
        mType = type;
    }
}
