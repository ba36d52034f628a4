package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;

/**
 * The left board of the map page: the POI card, the route board or the charging-pile list,
 * one at a time (or none).
 */
public class LeftDisplayBoardView extends FrameLayout {
	public static final int NONE = 0;
	public static final int POI = 1;
	public static final int ROUTES = 2;
	public static final int CHARGING = 3;

	private PoiDisplayBoardView mPoiBoard;
	private RoutesDispalyBoard mRoutesBoard;
	private ChargingView mChargingView;
	private int mShowing = NONE;

	public LeftDisplayBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mPoiBoard = (PoiDisplayBoardView) findViewById(R.id.poiDisplayBoard);
		mRoutesBoard = (RoutesDispalyBoard) findViewById(R.id.routesDisplayBoard);
		mChargingView = (ChargingView) findViewById(R.id.chargingView);
		show(NONE);
	}

	public PoiDisplayBoardView getPoiBoard() {
		return mPoiBoard;
	}

	public RoutesDispalyBoard getRoutesBoard() {
		return mRoutesBoard;
	}

	public ChargingView getChargingView() {
		return mChargingView;
	}

	/** Shows one board (NONE hides them all). */
	public void show(int which) {
		mShowing = which;
		mPoiBoard.setVisibility(which == POI ? View.VISIBLE : View.GONE);
		mRoutesBoard.setVisibility(which == ROUTES ? View.VISIBLE : View.GONE);
		mChargingView.setVisibility(which == CHARGING ? View.VISIBLE : View.GONE);
		setVisibility(which == NONE ? View.GONE : View.VISIBLE);
	}

	public int getShowing() {
		return mShowing;
	}

	/** Shows the charging piles of a search (FilterObj with a SearchResult tag). */
	public void showCharging(FilterObj filterObj) {
		show(CHARGING);
		mChargingView.updata(MapStatus.chargingSearch, filterObj);
	}

	/** The POI card was opened from the charging-pile list. */
	public boolean isBackToChargingView() {
		return mChargingView.isBackThis;
	}

	/** Back from a charging pile's card to the list. */
	public void resetChargingView() {
		show(CHARGING);
		mChargingView.reSet();
	}

	/** The charging list was closed. */
	public void chargingClosed() {
		mChargingView.isBackThis = false;
	}
}
