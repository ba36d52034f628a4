/*
 * Pairs a camera's speed limit with the vehicle's current speed, both in km/h, with a toString for
 * logging.
 */
package com.ellaza.navi;

/**
 * 测速信息
 * 
 */
public class CameraOverspeedInfo {
	
	/**
	 * 前方电子眼限速值，单位是公里/小时
	 */
	public float cameraSpeedLimit;
	
	/**
	 * 车辆当前行驶速度，单位是公里/小时
	 */
	public float currentSpeed;
	
	public CameraOverspeedInfo(float cameraSpeedLimit, float currentSpeed) {
		this.cameraSpeedLimit = cameraSpeedLimit;
		this.currentSpeed = currentSpeed;
	}
	
	@Override
	public String toString() {
		return "CameraOverspeedInfo{" +
				"cameraSpeedLimit=" + cameraSpeedLimit +
				", currentSpeed=" + currentSpeed +
				'}';
	}
}
