package com.ellaza.meldeza.launcher.view.navi.search;

/**
 * Base of the nearby keyword searches (results ordered by distance from the centre point).
 */
public abstract class AbNearbyForKeywordSearchControl implements ISearchControl {
	@Override
	public Object onLineParse(String json) {
		return null;
	}
}
