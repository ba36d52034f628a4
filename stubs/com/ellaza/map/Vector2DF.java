// Stand-in for the map engine SDK (com.ellaza.map): a 2D float vector (icon pivots and offsets).
package com.ellaza.map;

public class Vector2DF {
	public float x;
	public float y;

	public Vector2DF() {
	}

	public Vector2DF(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "Vector2DF(" + x + ", " + y + ")";
	}
}
