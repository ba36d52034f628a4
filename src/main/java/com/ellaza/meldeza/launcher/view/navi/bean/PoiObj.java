/*
 * Holds one place for the navigation views, with a display position (lon/lat) and a navigation
 * position (navlon/navlat). It is built from an engine favourite, from a favourite-info record
 * that adds distance, an oil price and an id, or from a four-services record; getPoiFavorite turns
 * it back into a favourite. A pair that is all zeros counts as unknown, and getShowPoint and
 * getPoiFavorite then fall back to the other pair. The remaining fields are plain values that the
 * search views read and write.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.FourServicesInfo;
import com.ellaza.poiquery.PoiFavoriteInfo;

/**
 * One search result as the navigation views show it. Read by Gson from the online search
 * ("pois" array) and built from engine results. lat/lon are the display position, navlat/navlon
 * the position routes go to, both in degrees times 100000.
 */
public class PoiObj {
	private String name;
	private String address;
	private int lat;
	private int lon;
	private int navlat;
	private int navlon;
	private String nid;
	private String phone;
	private int type;
	private String typeName;
	private String source;
	private String star;
	private int starIcon;
	private String sortName;
	private String categories;
	private int dis;
	private int index;
	private String price;
	private String oil92Price;
	private String oil95Price;
	private String cp92Price;
	private String cp95Price;

	// charging-pile details (online search)
	public boolean isCharging;
	public String payment;
	public String businesshours;
	public int fastChargeNum;
	public int slowChargeNum;
	/**
	 * The no-arg constructor lets Gson run these initializers, so -1 and "-1.0" remain wherever
	 * the answer leaves the field out.
	 */
	public int fastChargeFreeNum = -1;
	public int slowChargeFreeNum = -1;
	public String fastChargeFee = "-1.0";
	public String fastChargeServiceFee = "-1.0";
	public String slowChargeServiceFee = "-1.0";

	public PoiObj() {
	}

	public PoiObj(PoiFavorite fav) {
		if (fav != null) {
			name = fav.name;
			address = fav.address;
			// A favourite without a display position is drawn at its navigation position.
			Point show = fav.displayPos != null ? fav.displayPos : fav.pos;
			if (show != null) {
				lon = show.x;
				lat = show.y;
			}
			if (fav.pos != null) {
				navlon = fav.pos.x;
				navlat = fav.pos.y;
			}
			typeName = fav.typeName;
			// A poiId of 0 means no id. nid stays null, so getPoiFavorite leaves fav.poiId unset.
			nid = fav.poiId == 0 ? null : String.valueOf(fav.poiId);
		}
	}

	public PoiObj(PoiFavoriteInfo info) {
		// A null info yields an object with every field at its default.
		this(info == null ? null : info.fav);
		if (info != null) {
			dis = info.distance;
			// Only a positive price is kept, and it goes into the 92 field; otherwise oil92Price
			// stays null.
			if (info.oilPrice > 0) {
				oil92Price = String.valueOf(info.oilPrice);
			}
			// An empty or null nid keeps the one taken from the favourite's poiId.
			if (info.nid != null && info.nid.length() > 0) {
				nid = info.nid;
			}
		}
	}

	/** A car dealer / service shop of the engine's four-services query. */
	public PoiObj(FourServicesInfo info) {
		name = info.name;
		address = info.address;
		phone = info.phone;
		typeName = info.brand;
		if (info.position != null) {
			// A four-services place has one position, so both pairs get the same value.
			lon = navlon = info.position.x;
			lat = navlat = info.position.y;
		}
		dis = info.distance;
	}

	/** The engine favourite for this result: routes go to the navigation position. */
	public PoiFavorite getPoiFavorite() {
		PoiFavorite fav = new PoiFavorite();
		fav.name = name;
		fav.address = address;
		fav.displayPos = getShowPoint();
		// Example: an online result with lon=11639750, lat=3990850 and no navigation pair gets pos
		// = (11639750, 3990850), the same as displayPos.
		fav.pos = (navlon != 0 || navlat != 0) ? new Point(navlon, navlat) : getShowPoint();
		fav.typeName = typeName;
		if (nid != null) {
			try {
				fav.poiId = Long.parseLong(nid);
			} catch (NumberFormatException e) {
				// ids of online sources are not numbers
			}
		}
		return fav;
	}

	/** Display position; the navigation position when no display position is known. */
	public Point getShowPoint() {
		// Example: lon=lat=0 with navlon=12000000 and navlat=3000000 returns (12000000, 3000000).
		// When both pairs are zero the result is (0, 0).
		if (lon == 0 && lat == 0) {
			return new Point(navlon, navlat);
		}
		return new Point(lon, lat);
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public int getLat() { return lat; }
	public void setLat(int lat) { this.lat = lat; }
	public int getLon() { return lon; }
	public void setLon(int lon) { this.lon = lon; }
	public int getNavlat() { return navlat; }
	public void setNavlat(int navlat) { this.navlat = navlat; }
	public int getNavlon() { return navlon; }
	public void setNavlon(int navlon) { this.navlon = navlon; }
	public String getNid() { return nid; }
	public void setNid(String nid) { this.nid = nid; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	/**
	 * A null type name comes back as "", so a caller can put it straight into a text view.
	 */
	public String getTypeName() { return typeName == null ? "" : typeName; }
	public void setTypeName(String typeName) { this.typeName = typeName; }
	public String getSource() { return source; }
	public void setSource(String source) { this.source = source; }
	public String getStar() { return star; }
	public void setStar(String star) { this.star = star; }
	public int getStarIcon() { return starIcon; }
	public void setStarIcon(int starIcon) { this.starIcon = starIcon; }
	public String getSortName() { return sortName; }
	public void setSortName(String sortName) { this.sortName = sortName; }
	public String getCategories() { return categories; }
	public void setCategories(String categories) { this.categories = categories; }
	public int getDis() { return dis; }
	public void setDis(int dis) { this.dis = dis; }
	public int getIndex() { return index; }
	public void setIndex(int index) { this.index = index; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getOil92Price() { return oil92Price; }
	public void setOil92Price(String oil92Price) { this.oil92Price = oil92Price; }
	public String getOil95Price() { return oil95Price; }
	public void setOil95Price(String oil95Price) { this.oil95Price = oil95Price; }
	public String getCp92Price() { return cp92Price; }
	public void setCp92Price(String cp92Price) { this.cp92Price = cp92Price; }
	public String getCp95Price() { return cp95Price; }
	public void setCp95Price(String cp95Price) { this.cp95Price = cp95Price; }

	@Override
	public String toString() {
		return "PoiObj{" + name + ", " + address + ", " + lon + "," + lat + ", dis=" + dis + "}";
	}
}
