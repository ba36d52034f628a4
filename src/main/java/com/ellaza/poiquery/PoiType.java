/*
 * Holds one POI type record as public fields (id, level, name, final flag, navi info id, score),
 * and toString prints all six in one line.
 */
package com.ellaza.poiquery;

/**
 * a POI type instance.
 */
public class PoiType{

	public int id;
	public int level;
	public String name;
	public boolean isFinal;
	public int naviInfoId;
	public short score;
	public static final int INVALID_TYPE_ID = 0xFFFF;
	
	/**
	 * Private, so no other Java class can build one; PoiTypeManager.getObjectById hands instances
	 * back from its native call.
	 */
	private PoiType(int id, int level, String name, boolean isFinal, int naviInfoId, short score){
		this.id = id;
		this.level = level;
		this.name = name;
		this.isFinal = isFinal;
		this.naviInfoId = naviInfoId;
		this.score = score; 
	}
	
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("PoiType [id=").append(id)
		  .append(", level=").append(level)
		  .append(", name=").append(name)
		  .append(", isFinal=").append(isFinal)
		  .append(", naviInfoId=").append(naviInfoId)
		  .append(", score=").append(score)
		  .append("]");
		return sb.toString();
	}
}
