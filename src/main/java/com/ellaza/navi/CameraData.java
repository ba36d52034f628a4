/*
 * Describes one camera point: its position, type, distances, pop-up angle, speed limit and whether
 * the user added it.
 */
package com.ellaza.navi;

import android.graphics.Point;

public class CameraData {
	// 地理坐标
	public Point position;
	// 类型
	public int type;
	// 到起终点的距离
	public int absDistance;
	// 弹出角度
	public short angle;
	// 限速值
	public short speedLimit;
	// 到报警关键点的距离
	public int distance;
	// 播报距离
	public int reportDistance;
	// 是否用户自定义电子眼
	public boolean isUserCamera;

	/**
	 * Protected, so instances are made inside this package or by subclasses; the coordinates are
	 * wrapped in a new Point, and the Type argument fills type.
	 */
	protected CameraData(int pointX, int pointY, int Type, int absDistance,
			short angle, short speedLimit, int distance, int reportDistance,
			boolean isUserCamera) {
		position = new Point(pointX, pointY);
		type = Type;
		this.absDistance = absDistance;
		this.angle = angle;
		this.speedLimit = speedLimit;
		this.distance = distance;
		this.reportDistance = reportDistance;
		this.isUserCamera = isUserCamera;
	}

	/**
	 * Lists every field in declaration order for logging.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CameraData [position=");
		builder.append(position);
		builder.append(", type=");
		builder.append(type);
		builder.append(", absDistance=");
		builder.append(absDistance);
		builder.append(", angle=");
		builder.append(angle);
		builder.append(", speedLimit=");
		builder.append(speedLimit);
		builder.append(", distance=");
		builder.append(distance);
		builder.append(", reportDistance=");
		builder.append(reportDistance);
		builder.append(", isUserCamera=");
		builder.append(isUserCamera);
		builder.append("]");
		return builder.toString();
	}
}
