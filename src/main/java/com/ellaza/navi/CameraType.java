/*
 * Integer codes for camera and road-sign kinds. 0 means none, 1 to 14 are camera kinds, 51 to 53
 * are facilities, and 100 to 147 are traffic signs. CameraSystem.setFilter uses max as the limit
 * on the length of the type array it forwards.
 */
package com.ellaza.navi;

public class CameraType {
	/**
	 * Camera kinds run consecutively from 1 to 14.
	 */
	public static final int none                      = 0; // 无
	public static final int speed                     = 1; // 普通测速
	public static final int light                     = 2; // 红绿灯
	public static final int roadCondition             = 3; // 公路状况
	public static final int radar                     = 4; // 雷达测速
	public static final int onewayStreet              = 5; // 单行线
	public static final int bicycle                   = 6; // 自行车
	public static final int highSpeed                 = 7; // 高速路口
	public static final int bus                       = 8; // 公交车
	public static final int turnForbidden             = 9; // 禁止路口
	public static final int mobile                    = 10; // 移动测速
	public static final int redLight                  = 11; // 电子警察
	public static final int monitor                   = 12; // 监视
	public static final int areaSpeedBegin            = 13; // 区间测速起点
	public static final int areaSpeedEnd              = 14; // 区间测速终点
	/**
	 * Facility codes start at 51, just above cameraMax.
	 */
	public static final int serviceArea               = 51; // 服务区
	public static final int toll                      = 52; // 收费站
	public static final int tunnel                    = 53; // 隧道
	/**
	 * The value 50 lies above the camera codes 1 to 14 and below the facility codes 51 to 53.
	 */
	public static final int cameraMax                 = 50;
	// 交通标志类
	public static final int trfcSign                  = 100; // 交通标志
	/**
	 * Sign codes run consecutively from 101 to 147, after trfcSign at 100.
	 */
	public static final int sharpLeftCurve            = 101; // 向左急弯
	public static final int sharpRightCurve           = 102; // 向右急弯
	public static final int reverseCurve              = 103; // 反向急弯
	public static final int windingRoad               = 104; // 连续弯路
	public static final int steepAscent               = 105; // 上陡坡
	public static final int steepDecent               = 106; // 下陡坡
	public static final int roadNarrowsFromBothSides  = 107; // 道路两侧变窄
	public static final int roadNarrowsFromTheRight   = 108; // 右侧变窄
	public static final int roadNarrowsFromTheLeft    = 109; // 左侧变窄
	public static final int narrowBridge              = 110; // 窄桥
	public static final int twowayTraffic             = 111; // 双向交通
	public static final int childrenCrossing          = 112; // 儿童
	public static final int cattleCrossing            = 113; // 牲畜
	public static final int fallingRocksOnTheLeft     = 114; // 左侧落石
	public static final int fallingRocksOnTheRight    = 115; // 右侧落石
	public static final int crosswinds                = 116; // 横风
	public static final int slipperyRoad              = 117; // 防滑
	public static final int hillsOnTheLeft            = 118; // 左侧山地
	public static final int hillsOnTheRight           = 119; // 右侧山地
	public static final int embankmentOnTheRight      = 120; // 右侧陡坡
	public static final int embankmentOnTheLeft       = 121; // 左侧陡坡
	public static final int village                   = 122; // 村庄
	public static final int humpbackBridge            = 123; // 驼峰
	public static final int unevenRoadSurface         = 124; // 不平整
	public static final int roadFloods                = 125; // 道路积水
	public static final int guardedRailroadCrossing   = 126; // 已还平面交叉
	public static final int unguardedRailroadCrossing = 127; // 未还平面交叉
	public static final int highAccidentArea          = 128; // 事故多发
	public static final int passLeftOrRightOfObstacle = 129; // 左右绕行
	public static final int passLeftOfObstacle        = 130; // 左侧绕行
	public static final int passRightOfObstacle       = 131; // 右侧绕行
	public static final int dangerAhead               = 132; // 注意危险
	public static final int noOvertaking              = 133; // 禁止超车
	public static final int overtakingAllowed         = 134; // 允许超车
	public static final int audibleWarning            = 135; // 鸣喇叭
	public static final int continuousDecent          = 136; // 下连续坡
	public static final int textWarning               = 137; // 文字警告
	public static final int confluenceFromLeft        = 138; // 前方左侧汇流
	public static final int confluenceFromRight       = 139; // 前方右侧汇流
	public static final int stopToGiveWay             = 140; // 让行停车
	public static final int joinToGiveWay             = 141; // 减速让行
	public static final int decelerationToGiveWay     = 142; // 减速让会
	public static final int tunnelToLight             = 143; // 隧道开灯
	public static final int tideRoad                  = 144; // 可变车道
	public static final int convexRoad                = 145; // 凹凸路面
	public static final int hollowRoad                = 146; // 凹路面
	public static final int reverseCurveRight         = 147; // 向右急弯反向跟随
	/**
	 * 148 is one past the last sign code, 147; CameraSystem.setFilter accepts type arrays of at
	 * most this many entries, so 148 entries pass and 149 are dropped.
	 */
	public static final int max = 148;				 // 最大合法编号
	
}
