/*
 * Result item for one POI: name, address, phone, type name, distance, a position and an entry
 * point, plus an optional nested array of sub-POIs. toPoiFavorite copies these into a PoiFavorite.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;

import java.util.Arrays;

public class PoiItem extends BaseItem {
	public String name = null;
	public String address = null;
	public Point position = null;
	public Point entryPoint = null;
	public String phoneNum = null;
	public int distance = 0;
	public String typeName = null;
	public PoiItem[] subPoiItems;
	public String shortNameAsSubPoi;
	
	public PoiItem() {
		super();
	}
	
	/**
	 * The sub-item array reference is stored as passed, not copied. Both Points are built fresh
	 * from the coordinate pairs.
	 */
	protected PoiItem(int type, String name, String address, String phoneNum, String typeName, int distance, int posX, int posY, int entryPointX, int entryPointY, PoiItem[] subPoiItems, String shortNameAsSubPoi) {
		this.type = type;
		this.name = name;
		this.address = address;
		this.phoneNum = phoneNum;
		this.typeName = typeName;
		this.distance = distance;
		this.position = new Point(posX, posY);
		this.entryPoint = new Point(entryPointX, entryPointY);
		this.subPoiItems = subPoiItems;
		this.shortNameAsSubPoi = shortNameAsSubPoi;
	}
	
	/**
	 * Dereferences position and entryPoint, so it throws NullPointerException on an item made with
	 * the no-arg constructor unless both Points were assigned first.
	 */
	public PoiFavorite toPoiFavorite() {
		return new PoiFavorite(0, position.x, position.y, entryPoint.x, entryPoint.y, 0L, 0, this.name, this.address, this.phoneNum, null, this.typeName);
	}
	
	/**
	 * Arrays.toString prints "null" for a missing sub-array and calls this method on each
	 * sub-item, so nested POIs print recursively.
	 */
	@Override
	public String toString() {
		return "PoiItem{" +
				"name='" + name + '\'' +
				", address='" + address + '\'' +
				", position=" + position +
				", entryPoint=" + entryPoint +
				", phoneNum='" + phoneNum + '\'' +
				", distance=" + distance +
				", typeName='" + typeName + '\'' +
				", subPoiItems=" + Arrays.toString(subPoiItems) +
				", shortNameAsSubPoi='" + shortNameAsSubPoi + '\'' +
				'}';
	}
}
