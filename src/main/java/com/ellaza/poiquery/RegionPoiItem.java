/*
 * Adds region fields to PoiItem: complete name, admin code, center and level.
 * PoiSearch.getCurrentRegionPoiItem returns one from native code. The short constructor sets only
 * the region fields and leaves the inherited ones as super() leaves them; the long one also fills
 * the inherited fields.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

public class RegionPoiItem extends PoiItem
{
	public String completeName = null;
	public String adminCode = null;
	public Point center = null;
	public int level = 0;
	
	public RegionPoiItem(String completeName, String adminCode,  int centerX, int centerY, int level)
	{
		super();
		this.completeName = completeName;
		this.adminCode = adminCode;
		// The center arrives as two ints and is wrapped in a new Point, so center is never null
		// after either constructor.
		this.center = new Point(centerX, centerY);
		this.level = level;
	}
	
	public RegionPoiItem(String completeName, String adminCode,  int centerX, int centerY, int level,
			 int type, String name,
			 String address, String phoneNum, String typeName,
			 int distance, int positionX, int positionY, int entryPointX, int entryPointY,
			 PoiItem[] subPoiItems, String shortNameAsSubPoi)
	{
		super();
		this.completeName = completeName;
		this.adminCode = adminCode;
		this.center = new Point(centerX, centerY);
		this.level = level;
		this.type = type;
		this.name = name;
		this.address = address;
		this.phoneNum = phoneNum;
		this.typeName = typeName;
		this.distance = distance;
		position = new Point(positionX, positionY);
		entryPoint = new Point(entryPointX, entryPointY);
		this.subPoiItems = subPoiItems;
		this.shortNameAsSubPoi = shortNameAsSubPoi;
	}
	
	/**
	 * Prints only the four region fields, not the inherited POI fields.
	 */
	@Override
	public String toString() {
		return "RegionPoiItem{" +
				"completeName='" + completeName + '\'' +
				", adminCode='" + adminCode + '\'' +
				", center=" + center +
				", level=" + level +
				'}';
	}
}
