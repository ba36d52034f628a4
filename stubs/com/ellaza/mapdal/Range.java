// Stand-in for the map engine SDK (com.ellaza.mapdal): a closed range of ints (e.g. dates, hours).
package com.ellaza.mapdal;

public class Range {
	public int start;
	public int end;

	public Range() {
	}

	public Range(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public boolean contains(int v) {
		return v >= start && v <= end;
	}

	@Override
	public String toString() {
		return "[" + start + ", " + end + "]";
	}
}
