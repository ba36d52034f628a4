/*
 * Holds the inputs of one search request together with the listener that receives its answer. Each
 * setter stores its argument as given, with no checks. The caller fills the bean and reads it back
 * through the getters.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import android.content.Context;
import android.graphics.Point;

/**
 * Parameters of one search and the listener that gets its answer. Coordinates are degrees times
 * 100000; rang is the radius in metres (0: the control's default).
 */
public class SearchParamBean {
	private String keyWord;
	private int latitude;
	private int longitude;
	/**
	 * Pages count from 1, so a new bean asks for the first page until setPageNum changes it.
	 */
	private int pageNum = 1;
	/**
	 * Stays 0 unless set.
	 */
	private int pageSize;
	/**
	 * This is kept apart from latitude and longitude, so setting one never updates the others and
	 * the caller must keep them in step.
	 */
	private Point point;
	private int rang;
	/**
	 * The bean holds a reference to whatever Context is passed, so that context stays reachable
	 * for as long as the bean does.
	 */
	private Context context;
	private ISearchListener iSearchListener;
	private int cityCode;
	private String city;
	/** Who asked: 1 search page, 2 charging piles, 3 nearby. */
	private int fromTag;
	/** 1 keyword, 2 nearby keyword, 3 category. */
	private int keyCode;
	/**
	 * This defaults to false until setOnline is called.
	 */
	private boolean online;
	/** 0 the whole city, 1 around the point. */
	private int searchRom;

	public String getKeyWord() { return keyWord; }
	public void setKeyWord(String keyWord) { this.keyWord = keyWord; }
	public int getLatitude() { return latitude; }
	public void setLatitude(int latitude) { this.latitude = latitude; }
	public int getLongitude() { return longitude; }
	public void setLongitude(int longitude) { this.longitude = longitude; }
	public int getPageNum() { return pageNum; }
	public void setPageNum(int pageNum) { this.pageNum = pageNum; }
	public int getPageSize() { return pageSize; }
	public void setPageSize(int pageSize) { this.pageSize = pageSize; }
	public Point getPoint() { return point; }
	public void setPoint(Point point) { this.point = point; }
	public int getRang() { return rang; }
	public void setRang(int rang) { this.rang = rang; }
	public Context getContext() { return context; }
	public void setContext(Context context) { this.context = context; }
	/**
	 * The accessors keep the field's lower-case i prefix, so callers use getiSearchListener and
	 * setiSearchListener.
	 */
	public ISearchListener getiSearchListener() { return iSearchListener; }
	public void setiSearchListener(ISearchListener iSearchListener) { this.iSearchListener = iSearchListener; }
	public int getCityCode() { return cityCode; }
	public void setCityCode(int cityCode) { this.cityCode = cityCode; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public int getFromTag() { return fromTag; }
	public void setFromTag(int fromTag) { this.fromTag = fromTag; }
	public int getKeyCode() { return keyCode; }
	public void setKeyCode(int keyCode) { this.keyCode = keyCode; }
	public boolean isOnline() { return online; }
	public void setOnline(boolean online) { this.online = online; }
	public int getSearchRom() { return searchRom; }
	public void setSearchRom(int searchRom) { this.searchRom = searchRom; }
}
