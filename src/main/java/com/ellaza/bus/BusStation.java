/*
 * Holds one station's id, type code, name, serving lines and map position; only id sits behind a
 * getter, while the other fields are public and can be reassigned.
 */
package com.ellaza.bus;

import android.graphics.Point;

import java.util.Arrays;

/**
 * 公交站点.
 */
public final class BusStation {

	private String id;
	public int type;
	public String name;
	public BusLine[] lines;
	public Point pos;
	
    public class Type {
        public static final int unknow = 0;
        public static final int subway = 1;
        public static final int bus = 2;
    }

    public String getId() {
    	return id;
    }
    
	/**
	 * Wraps the raw px/py coordinates in a new Point, so pos is never shared with the caller.
	 */
	private BusStation(int type, String id, String name, BusLine[] lines, int px, int py) {
		this.type = type;
		this.id = id;
		this.name = name;
		this.lines = lines;
		this.pos = new Point(px, py);
	}

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Arrays.toString prints each line in lines and prints "null" when the array itself is
        // null.
        sb
		.append("BusStation [id=")
		.append(id)
		.append(", type=")
		.append(type)
		.append(", name=")
		.append(name)
		.append(", lines=")
		.append(Arrays.toString(lines))
		.append(", pos=")
		.append(pos)
		.append("]");
        return sb.toString();
    }
    
}
