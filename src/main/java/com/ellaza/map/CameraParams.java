package com.ellaza.map;

/**
 * Fields are package-private, so only com.ellaza.map reads them.
 */
public class CameraParams {
	public CameraParams(float range, float height, float elevation) {
		this.range = range;
		this.height = height;
		this.elevation = elevation;
	}
	float range;
	float height;
	float elevation;
}
