package com.ellaza.meldeza.launcher.view.navi.search;

/**
 * Base of the keyword searches. Offline controls get their results from the engine, so the
 * online JSON parser gives nothing here unless a subclass reads JSON.
 */
public abstract class AbKeywordSearchControl implements ISearchControl {
	@Override
	public Object onLineParse(String json) {
		return null;
	}
}
