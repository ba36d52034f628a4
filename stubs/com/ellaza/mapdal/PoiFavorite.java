// Stand-in for the map engine SDK (com.ellaza.mapdal): a point of interest as the engine hands it
// out and as favourites store it. pos is the navigation (entry) point, displayPos where it is drawn.
package com.ellaza.mapdal;

import android.graphics.Point;

public class PoiFavorite {
	public int id;
	public Point pos = new Point();
	public Point displayPos = new Point();
	public long poiId;
	public int childPoiNum;
	public String name = "";
	public String address = "";
	public String phone = "";
	public String reverse;
	/** Type name, e.g. "加油站". */
	public String typeName = "";
	/** Type code of the engine's POI classification (0 when unknown). */
	public int type;
	public String regionName = "";
	public long createTime;

	public PoiFavorite() {
	}

	/** A point with no name: navigation and display point are both pos. */
	public PoiFavorite(Point pos) {
		this.pos = new Point(pos);
		this.displayPos = new Point(pos);
	}

	public PoiFavorite(PoiFavorite o) {
		id = o.id;
		pos = o.pos == null ? null : new Point(o.pos);
		displayPos = o.displayPos == null ? null : new Point(o.displayPos);
		poiId = o.poiId;
		childPoiNum = o.childPoiNum;
		name = o.name;
		address = o.address;
		phone = o.phone;
		reverse = o.reverse;
		typeName = o.typeName;
		type = o.type;
		regionName = o.regionName;
		createTime = o.createTime;
	}

	/** displayX/Y: where it is drawn; x/y: its navigation (entry) point. */
	public PoiFavorite(int id, int displayX, int displayY, int x, int y, long poiId, int childPoiNum,
			String name, String address, String phone, String reverse, String typeName) {
		this.id = id;
		this.displayPos = new Point(displayX, displayY);
		this.pos = new Point(x, y);
		this.poiId = poiId;
		this.childPoiNum = childPoiNum;
		this.name = name;
		this.address = address;
		this.phone = phone;
		this.reverse = reverse;
		this.typeName = typeName;
	}

	@Override
	public String toString() {
		return "PoiFavorite [name=" + name + ", pos=" + pos + ", displayPos=" + displayPos + ", address="
				+ address + ", typeName=" + typeName + ", regionName=" + regionName + ", poiId=" + poiId + "]";
	}
}
