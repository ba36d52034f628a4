/*
 * Describes a route request: start and end points, a transfer mode from LineShift and a preference
 * from Option. BusQuery unpacks the points into coordinates for its native route queries.
 */
package com.ellaza.bus;

import android.graphics.Point;

public final class BusRoutePlan {
    public Point startPoint;
    public Point endPoint;
    public int shift;
    public int userOption;
    
    /**
     * Leaves both points null; set them before passing the plan to BusQuery, which reads
     * startPoint.x and endPoint.x directly.
     */
    public BusRoutePlan() {}
    public BusRoutePlan(Point startPoint,
            Point endPoint,
            int shift,
            int userOption) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.shift = shift;
        this.userOption = userOption;
    }
    /**
     * Private, so only this class can call it; it builds new Points from the four coordinates.
     */
    private BusRoutePlan(int startX, int startY,
            int endX, int endY,
            int shift,
            int userOption) {
        this.startPoint = new Point(startX, startY);
        this.endPoint = new Point(endX, endY);
        this.shift = shift;
        this.userOption = userOption;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BusRoutePlan [startPoint=");
        builder.append(startPoint);
        builder.append(", endPoint=");
        builder.append(endPoint);
        builder.append(", shift=");
        builder.append(shift);
        builder.append(", userOption=");
        builder.append(userOption);
        builder.append("]");
        return builder.toString();
    }
    
    /**
     * LineShift --- 换乘
     */
    public class LineShift {
        public static final int day = 0;    // 白天
        public static final int night = 1;  // 晚上
        public static final int mix = 2;    // 混合换乘
    }
    
    /**
     * Values for userOption: less walking, fewer transfers, shortest time, or no subway.
     */
    public class Option {
        public static final int lessWalking = 0; // 少步行
        public static final int lessTransfer = 1; // 少换乘
        public static final int fastest = 2;      // 时间短
        public static final int avoidSubway = 3;  // 不坐地铁
    }
}
