/*
 * Holds one snapshot of a navigation session. It covers the car's projected position and heading,
 * speed and speed limit, road names, route progress, the next turn's icon and distances, a
 * sign-info code and the current segment index. The constructor is private, so no Java code
 * outside this class can build an instance. Every field is public and stays mutable after
 * creation. toString prints every field in declaration order for logging.
 */
package com.ellaza.navi;

import android.graphics.Point;

/**
 * 导航会话数据
 */
public final class NaviSessionData {
    
    /**
     * The constructor creates a new Point from its separate x and y arguments, so each snapshot
     * has its own Point object.
     */
    public Point    carPos;          ///< 车在屏幕上投影点坐标[NDS]
    public short    carOri;          ///< 车当前行驶方向角[0 - 359]，正北为0，顺时针开始
    public float    speed;           ///< 车速（千米每小时，包括单位）
    public int      speedLimit;      ///< 限速，单位km/h, 0表示无效
    public String   roadName;        ///< 当前所在点的名字

    public boolean  drifting;        ///< 是否漂移，即不走行车路线走
    public boolean  gpsPredicting;   ///< 是否GPS预测
    public int      routeLength;     ///< 路径总长[m]
    public int      travelledDistance; ///< 总共走完的路径长[m]
    public int      turnIcon;        ///< 转向图标（参考Route的ManeuverIcon枚举）
    public int      turnIconProgress; ///< 转向箭头长度/当前路段长度 [0~1]
    public int      turnIconDistance; ///< 转向点距离，单位m
    public int      suggestedMapScale; ///< 建议地图比例尺
    public boolean  hasTurn;         ///< 是否还存在转向点
    public int      curManeuverLength;///< 当前机动路段长度，单位m
    public int      distanceToTurn;  ///< 转向点距离，单位m
    public String   nextRoadName;    ///< 下一路段名
    
    public String   turnDistanceStr;    ///< 转向点距离，文字。
    
    /**
     * Holds one of the SignInfo constants below: None is 0, IC is 1 and Direction is 2.
     */
    public int      signInfo;           ///< 路牌信息，参考SignInfo常量
    public int      currentSegmentIndex;///< 当前所在路段索引号，如果个数大于1
                                        ///<表示当前在自动重选路段。若因错过分岔
                                        ///<口而重新算路而产生自动重选路段，这时
                                        ///<车并不总是在索引为0的第一路段，需要
                                        ///<特殊处理。
    
    public class SignInfo {
        
        // 路牌类型
        public static final int None        = 0;    // 不播放路牌信息，如IC信息或分岔口站牌
        public static final int IC          = 1;    // IC
        public static final int Direction   = 2;    // 站牌
        
    }
    
    /**
     * Most arguments map one to one onto fields in order, with a few exceptions. carX and carY
     * become carPos, pathLength is stored in routeLength, and nextTurnDistance is stored in
     * distanceToTurn. turnIconDistance and nextTurnDistance arrive as separate arguments and land
     * in separate fields.
     */
    private NaviSessionData(int carX, int carY, short carOri, float speed, int speedLimit, String roadName,
            boolean drifting, boolean gpsPredicting, 
            int pathLength, int travelledDistance, 
            int turnIcon, int turnIconProgress, int turnIconDistance, 
            int suggestedMapScale,
            boolean hasTurn, int curManeuverLength, 
            int nextTurnDistance,
            String nextRoadName,
            String turnDistanceStr,
            int signInfo, 
            int currentSegmentIndex) {
        this.carPos = new Point(carX, carY);
        this.carOri = carOri;
        this.speed = speed;
        this.speedLimit = speedLimit; 
        this.roadName = roadName;

        this.drifting = drifting;
        this.gpsPredicting = gpsPredicting;
        this.routeLength = pathLength;
        this.travelledDistance = travelledDistance;
        this.turnIcon = turnIcon;
        this.turnIconProgress = turnIconProgress;
        this.turnIconDistance = turnIconDistance;
        this.suggestedMapScale = suggestedMapScale;
        this.hasTurn = hasTurn;
        this.curManeuverLength = curManeuverLength;
        this.distanceToTurn = nextTurnDistance;
        this.nextRoadName = nextRoadName;
        
        this.turnDistanceStr = turnDistanceStr;
        
        this.signInfo = signInfo;
        this.currentSegmentIndex = currentSegmentIndex;
    }

    @Override
    public String toString() {
        // Each field gets a literal label here, so renaming or adding a field also means updating
        // this chain to keep the log output complete.
        StringBuilder builder = new StringBuilder();
        builder.append("NaviSessionData [carPos=").append(carPos).append(", carOri=").append(carOri)
                .append(", speed=").append(speed).
                append(", speedLimit=").append(speedLimit).
                append(", roadName=").append(roadName).append(", drifting=").append(drifting)
                .append(", gpsPredicting=").append(gpsPredicting).append(", routeLength=").append(routeLength)
                .append(", travelledDistance=").append(travelledDistance).append(", turnIcon=").append(turnIcon)
                .append(", turnIconProgress=").append(turnIconProgress).append(", turnIconDistance=")
                .append(turnIconDistance).append(", suggestedMapScale=").append(suggestedMapScale)
                .append(", hasTurn=").append(hasTurn).append(", curManeuverLength=").append(curManeuverLength)
                .append(", distanceToTurn=").append(distanceToTurn).append(", nextRoadName=").append(nextRoadName)
                .append(", turnDistanceStr=").append(turnDistanceStr)
                .append(", signInfo=").append(signInfo)
                .append(", currentSegmentIndex=").append(currentSegmentIndex)
                .append("]");
        return builder.toString();
    }
    
}
