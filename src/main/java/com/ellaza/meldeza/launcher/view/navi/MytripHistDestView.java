/*
 * Feeds the shared place list from UserMsg's destination history: loading, deleting and clearing
 * all go through UserMsg, and clear reloads the rows with init afterwards.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;

import com.fgfda.android.launcher.R;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.view.MyTripPage;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;

import java.util.List;

/**
 * The destinations routes were planned to, newest first.
 */
public class MytripHistDestView extends MyTripPoiListView {

	public MytripHistDestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Until this runs, tapping a row does nothing, since goTo returns while mPage is null.
	 */
	public void setPage(MyTripPage page) {
		mPage = page;
	}

	@Override
	protected List<PoiFavorite> load() {
		return UserMsg.getHistoryDests();
	}

	@Override
	protected void delete(PoiFavorite poi) {
		UserMsg.deleteHistoryDest(poi);
	}

	@Override
	protected int emptyTextId() {
		return R.string.n1_no_history;
	}

	/** Clears the whole history. */
	public void clear() {
		UserMsg.clearHistoryDests();
		init();
	}
}
