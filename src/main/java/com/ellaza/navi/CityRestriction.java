/*
 * Holds one city's admin code, name and restriction items; the constructor starts the list empty,
 * so it is not null unless the public field is reassigned.
 */
package com.ellaza.navi;

import java.util.ArrayList;

public class CityRestriction {
	/**
	 * 城市编码
	 */
	public int adminCode;
	
	/**
	 * 城市名
	 */
	public String cityName;
	
	/**
	 * 城市限行信息的集合。
	 */
	public ArrayList<RestrictionItem> restrictionItems;
	
	public CityRestriction() {
		restrictionItems = new ArrayList<RestrictionItem>();
	}
	
	@Override
	public String toString() {
		return "CityRestriction{" +
				"adminCode=" + adminCode +
				", cityName='" + cityName + '\'' +
				", restrictionItems=" + restrictionItems +
				'}';
	}
}
