// Stand-in for the map engine SDK (com.ellaza.mapdal): an administrative district and its
// children (ids of the world manager).
package com.ellaza.mapdal;

public class DistrictInfo {
	public int id;
	public String name;
	public int adminCode;
	public int[] childIds;

	public DistrictInfo(int id, String name, int adminCode, int[] childIds) {
		this.id = id;
		this.name = name;
		this.adminCode = adminCode;
		this.childIds = childIds;
	}
}
