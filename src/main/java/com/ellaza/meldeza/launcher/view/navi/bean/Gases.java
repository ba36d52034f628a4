package com.ellaza.meldeza.launcher.view.navi.bean;

/**
 * One station of the online gas / parking search (GasObj's lists), as Gson reads it. Coordinates
 * are degrees as text: displayLon/displayLat where it is drawn, lon/lat where routes go.
 */
public class Gases {
	private String id;
	private String poiId;
	private String docid;
	private String name;
	private String address;
	private String displayLon;
	private String displayLat;
	private String lon;
	private String lat;
	private String brand;
	private String star;
	private String price92;
	private String price95;
	private String cp92Price;
	private String cp95Price;
	private String source;
	private String[] categories;
	private String sortName;
	private String telephone;

	public String getId() { return id; }
	public String getPoiId() { return poiId; }
	public String getDocid() { return docid; }
	public String getName() { return name; }
	public String getAddress() { return address; }
	/** Falls back to the navigation longitude. */
	public String getDisplayLon() { return displayLon != null ? displayLon : lon; }
	public String getDisplayLat() { return displayLat != null ? displayLat : lat; }
	public String getLon() { return lon != null ? lon : displayLon; }
	public String getLat() { return lat != null ? lat : displayLat; }
	public String getBrand() { return brand; }
	public String getStar() { return star; }
	public String get92Price() { return price92; }
	public String get95Price() { return price95; }
	public String getCp92Price() { return cp92Price; }
	public String getCp95Price() { return cp95Price; }
	public String getSource() { return source; }
	public String[] getCategories() { return categories; }
	public String getSortName() { return sortName; }
	public String getTelephone() { return telephone; }
}
