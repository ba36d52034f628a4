/*
 * Base for query result items: each subclass stores one ItemType code in the public type field,
 * and callers branch on that code.
 */
package com.ellaza.poiquery;

public class BaseItem {
	public int type;      // 存放项目类型
	
	public BaseItem() {}
	
	public BaseItem(int type) {
		this.type = type;
	}
	
	public class ItemType {
		public static final int none				= 0;	// 未知类型
		public static final int poi					= 1;	// poi类型项目
		public static final int keywordSuggestion	= 2;	// 关键字建议类型项目
		public static final int cityDistribution	= 3;	// 城市分布类型项目
		public static final int citySuggestion		= 4;	// 城市建议
		public static final int region				= 5;	// 行政区划类型项目
		public static final int overview			= 6;	// 概览
		public static final int cityNotExist		= 7;	// 城市不存在
		
		/**
		 * One past the highest code (cityNotExist = 7), so valid codes run from 0 to 7.
		 */
		public static final int max					= 8;	// 类型最大值
	}
}
