/*
 * Finds charging piles near the car through an online keyword search and shows them on the map
 * page 20001. The singleton builds a fixed search bean in its constructor. search() refreshes the
 * car position and submits it, with the manager itself registered as the listener. On a non-null
 * response it switches to page 20001 (or stops navigation if already there) and hands the
 * SearchResult to that page in a FilterObj with action 13. It then frames the map on the first two
 * POIs and adds markers for them. The result field is shared by onSearchResponseSuccess, changeMap
 * and getResult, so changeMap is valid only after a successful response.
 */
package com.ellaza.meldeza.launcher.manager;

import android.graphics.Point;
import android.graphics.Rect;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.bean.SearchResult;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.overlay.GLAnnotIconInfo;
import com.ellaza.meldeza.launcher.view.navi.overlay.MMarker;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchControl;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchFactory;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchListener;
import com.ellaza.meldeza.launcher.view.navi.search.OnLineSearchFactory;
import com.ellaza.meldeza.launcher.view.navi.search.SearchParamBean;

import java.util.ArrayList;

/**
 * 附近充电桩管理类
 */
public class ChargingManager implements ISearchListener
{
	/**
	 * Keyword-search controller from the online factory; every request goes through it with the
	 * shared bean.
	 */
	private ISearchControl<?> onlineKeywordController;
	private SearchParamBean bean = new SearchParamBean();

	private SearchResult result;
	
	
	/**
	 * The holder class is initialized on the first access to chargingManager, so the constructor
	 * and its NaviManager call run then and not when the app starts.
	 */
	public static class InstanceHolder
	{
		public static final ChargingManager chargingManager = new ChargingManager();
	}
	
	
	/**
	 * NaviManager must already be usable when the singleton is first accessed, because the
	 * constructor reads the car point. Paging is fixed at page 1 with 15 results.
	 */
	private ChargingManager()
	{
		ISearchFactory onlineSearchFactory = new OnLineSearchFactory();
		onlineKeywordController = onlineSearchFactory.creatKeywordSearch();
		bean.setContext(MainApplication.getInstance());
		// The position is captured here first; search() refreshes it before each request.
		Point point = NaviManager.getNaviManager().getCarPoint();
		bean.setKeyWord(MainApplication.getInstance().getResources().getString(R.string.chargingpile));
		bean.setLongitude(point.x);
		bean.setLatitude(point.y);
		bean.setPageNum(1);
		bean.setPageSize(15);
		bean.setKeyCode(1);
		bean.setFromTag(2);
		bean.setSearchRom(0);
		bean.setOnline(true);
		bean.setiSearchListener(this);
	}

	/**
	 * 获得充电桩数据
	 */
	public void search()
	{
		Point point = NaviManager.getNaviManager().getCarPoint();
		bean.setLongitude(point.x);
		bean.setLatitude(point.y);
		// Results come back through onSearchResponseSuccess, since the bean's listener is this
		// manager.
		onlineKeywordController.doSearch(bean);
	}
	
	@Override
	public void onSearchResponseSuccess(Object obj, SearchParamBean sb, int index)
	{
		if (obj != null)
		{
			// If page 20001 is already current, navigation is stopped; otherwise that page is
			// shown first.
			if (MainActivity.getInstance().getCurrentPagePosition() == 20001)
			{
				NaviManager.getNaviManager().stopNavi();
			}
			else MainActivity.getInstance().showPage(20001);
			//成功返回更新界面
			result = (SearchResult) obj;
			FilterObj filterObj = new FilterObj();
			filterObj.setTag(result);
			filterObj.setPosition(0);
			filterObj.setAction(13);
			// Read after showPage above, so it normally reflects page 20001. When the page is
			// already 20001 the filter is delivered directly; otherwise position (-1 if there is
			// no page) is passed with the target to showPage.
			PageObject pageObject = NaviManager.getNaviManager().getMainActivity().getCurrentPageObj();
			if (pageObject != null)
			{
				BasePage page = pageObject.getPage();
				// 没有页面时按 -1 处理
				int position = page == null ? -1 : page.getMyViewPosition();
				if (position == 20001)
				{
					pageObject.getPage().setFilterObj(20001, filterObj);
				}
				else
				{
					NaviManager.getNaviManager().getMainActivity().showPage(position, 20001, filterObj);
				}
			}
			
			//设置地图范围
			changeMap();
		}
		else
		{
			// On a null response result is left unchanged, so getResult() still returns the
			// previous search.
			MainActivity.getInstance().showAlert(R.string.navi_search_noresulet);
		}
	}

	/**
	 * 设置地图范围
	 */
	public void changeMap()
	{
		// Rect holds ints, so POI coordinates are used as integers. For longitudes 100 and 80 and
		// latitudes 50 and 70 this gives left 80, right 100, top 70, bottom 50: top holds the
		// larger latitude, unlike screen rectangles.
		Rect rect = new Rect();
		// Only the first two POIs bound the map; a single POI is used for both, and none sets nothing.
		if (result.getPois().size() < 1)
		{
			return;
		}
		PoiObj poiObjone = result.getPois().get(0);
		PoiObj poiObjtwo = result.getPois().size() > 1 ? result.getPois().get(1) : poiObjone;
		
		if (poiObjone.getLon() > poiObjtwo.getLon())
		{
			rect.right = poiObjone.getLon();
			rect.left = poiObjtwo.getLon();
		}
		else
		{
			rect.right = poiObjtwo.getLon();
			rect.left = poiObjone.getLon();
		}
		
		if (poiObjone.getLat() > poiObjtwo.getLat())
		{
			rect.top = poiObjone.getLat();
			rect.bottom = poiObjtwo.getLat();
		}
		else
		{
			rect.top = poiObjtwo.getLat();
			rect.bottom = poiObjone.getLat();
		}
		
		// 地图移动
		NaviManager.getNaviManager().setWorldToRect(rect);
        ArrayList<MMarker> pointOverLay = new ArrayList<MMarker>();
        pointOverLay.add(addPointOverLay(poiObjone.getShowPoint()));
        // A reference comparison: with a single POI both variables are the same object, so only
        // one marker is added.
        if (poiObjtwo != poiObjone)
        {
        	pointOverLay.add(addPointOverLay(poiObjtwo.getShowPoint()));
        }
        // Markers are added, and the retry flag cleared, only when the points overlay exists;
        // otherwise the markers are dropped.
        if (NaviManager.getNaviManager().getPointsOverLay() != null) 
        {
        	NaviManager.getNaviManager().getPointsOverLay().addOverlays(pointOverLay);
            NaviManager.getNaviManager().setreTry(false);
		}
	}

	/**
	 * 添加覆盖物
	 * @param mPoi
	 */
	public MMarker addPointOverLay(Point mPoi) 
	{
		GLAnnotIconInfo mIconInfo = new GLAnnotIconInfo();
		// Each marker uses icon 2001, has an empty name and shows no detail tip.
		mIconInfo.iconId = 2001;
		PoiFavorite poi = new PoiFavorite(mPoi);
		poi.name = "";
		MMarker overlay= new MMarker(poi, mIconInfo);
		overlay.mIsDetailTip = false;
		return overlay;
	}
	
	
	/**
	 * Null until the first successful search.
	 */
	public SearchResult getResult()
	{
		return result;
	}
}
