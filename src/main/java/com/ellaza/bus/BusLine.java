/*
 * Holds one transit line returned by a query: identity, terminal stations, fare, schedule and
 * operator text, plus station and route geometry. The private constructor stores the scalar and
 * string arguments as given and turns two flat coordinate arrays into Point arrays. toString
 * prints every field except the two Point arrays.
 */
package com.ellaza.bus;

import android.graphics.Point;

import java.util.Arrays;

public final class BusLine {
    
    /**
     * Values for the type field: unknown, subway, bus, and a dashed walking segment.
     */
    public class Type {
        public static final int none = 0x00; // 无类型(未知)
        public static final int subway = 0x01; // 地铁
        public static final int bus = 0x02; // 公交汽车
        public static final int walk = 0x03; // 步行的虚线段
    }
    
    // 标识信息
    private String    id;
    public String     name;              // 路线名称
    /**
     * Holds one of the Type constants.
     */
    public int        type;              // 见Type类
    public String     oppositeLineId;    // 对向线路号
    public String     startStation;      // 首末站名
    public String     endStation;
    
    // 长度信息
    public String     length;            // 行驶长度
    
    // 价格信息
    public String     card;              // 银行卡
    public String     rule;              // 票制票价
    public String     price;             // 基础票价
    
    public String     origTimeSpan;      // 运营时段
    public String     destTimeSpan;      // 返程时间
    public String     company;           // 运营商
    public String     interval;          // 发车间隔
    
    public String     rushTimeInterval;  // 高峰间隔 -- subway
    public String     monthTicket;       // 是否提供月票 -- subway
    public String     airCoditioner;     // 是否有空调 -- bus
    
    public String[]   stationIds;
    public String[]   stationNames;
    /**
     * Built from the constructor's stationPoints, one Point per x,y pair, so it is half as long as
     * that array.
     */
    public Point[]    stationPositions;
    
    // 该路线的所有坐标点
    public Point[]    points;
    
    /**
     * id has no setter, while the other fields are public and can be changed after construction.
     */
    public String getId() {
        return id;
    }
    
    /**
     * Private, so no Java code outside this class can call it. Both int arrays must be non-null
     * with an even length: a null array throws NullPointerException, and an odd length makes the
     * loop read past the end.
     */
    private BusLine(
            String     id,
            String     name,
            int        type,
            String     oppositeLineId,
            String     startStation,
            String     endStation,
            
            String     length,
            
            String     card,
            String     rule,
            String     price,
        
            String     origTimeSpan,
            String     destTimeSpan,
            String     company,
            String     interval,
            
            String     rushTimeInterval,
            String     monthTicket,
            String     airCoditioner,
            
            String[]   stationIds,
            String[]   stationNames,
            int[]      stationPoints,
            int[]      points) {
        // id...
        this.id = id;
        this.name = name;
        this.type = type;
        this.oppositeLineId = oppositeLineId;
        this.startStation = startStation;
        this.endStation = endStation;
        
        // length...
        this.length = length;
        
        // price...
        this.card = card;
        this.rule = rule;
        this.price = price;
        
        // time and interval...
        this.origTimeSpan = origTimeSpan;
        this.destTimeSpan = destTimeSpan;
        this.company = company;
        this.interval = interval;
        
        // subway special
        this.rushTimeInterval = rushTimeInterval;
        this.monthTicket = monthTicket;
        
        // bus special
        this.airCoditioner = airCoditioner;
        
        // stations...
        this.stationIds = stationIds;
        this.stationNames = stationNames;
        
        // station coordinates come as flat x,y pairs
        this.stationPositions = new Point[stationPoints.length >> 1];
        // Example: stationPoints {100, 200, 300, 400} gives an array of 2 holding (100, 200) and
        // (300, 400); with 5 values the array has 2 slots and i = 4 reads index 5, throwing
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < stationPoints.length; i = i + 2) {
            this.stationPositions[i >> 1] = new Point(stationPoints[i],
                    stationPoints[i + 1]);
        }
        
        // points...
        this.points = new Point[points.length >> 1];
        // Same pairing for the route geometry; an empty array yields an empty Point array.
        for (int i = 0; i < points.length; i = i + 2) {
            this.points[i >> 1] = new Point(points[i], points[i + 1]);
        }
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BusLine [id=");
        builder.append(id);
        builder.append(", name=");
        builder.append(name);
        builder.append(", type=");
        builder.append(type);
        builder.append(", oppositeLineId=");
        builder.append(oppositeLineId);
        builder.append(", startStation=");
        builder.append(startStation);
        builder.append(", endStation=");
        builder.append(endStation);
        builder.append(", length=");
        builder.append(length);
        builder.append(", card=");
        builder.append(card);
        builder.append(", rule=");
        builder.append(rule);
        builder.append(", price=");
        builder.append(price);
        builder.append(", origTimeSpan=");
        builder.append(origTimeSpan);
        builder.append(", destTimeSpan=");
        builder.append(destTimeSpan);
        builder.append(", company=");
        builder.append(company);
        builder.append(", interval=");
        builder.append(interval);
        builder.append(", rushTimeInterval=");
        builder.append(rushTimeInterval);
        builder.append(", monthTicket=");
        builder.append(monthTicket);
        builder.append(", airCoditioner=");
        builder.append(airCoditioner);
        builder.append(", stationIds=");
        // Arrays.toString prints the elements, or "null" for a null array.
        builder.append(Arrays.toString(stationIds));
        builder.append(", stationNames=");
        builder.append(Arrays.toString(stationNames));
        builder.append("]");
        return builder.toString();
    }
}
