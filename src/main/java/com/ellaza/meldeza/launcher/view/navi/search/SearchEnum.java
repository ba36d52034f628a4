package com.ellaza.meldeza.launcher.view.navi.search;

/**
 * The search controls a factory can build, by class name (AbSearchFactory instantiates
 * getValue() by reflection). An empty value means the kind has no control.
 */
public enum SearchEnum {
	ONLINE_SUGGEST(OnLineSearchFactory.class.getName() + "$SuggestSearch"),
	ONLINE_NEARBY_TYPE(OnLineSearchFactory.class.getName() + "$NearbyKeywordSearch"),
	ONLINE_KEYWORD(OnLineSearchFactory.class.getName() + "$KeywordSearch"),
	ONLINE_NEARBY_KEYWORD(OnLineSearchFactory.class.getName() + "$NearbyKeywordSearch"),
	ONLINE_GAS(OnLineSearchFactory.class.getName() + "$GasSearch"),
	ONLINE_PARK(OnLineSearchFactory.class.getName() + "$ParkSearch"),
	OFFLINE_KEYWORD(OffLineKeywordSearch.class.getName()),
	OFFLINE_NEARBY_KEYWORD(OffLineNearbyKeywordSearch.class.getName()),
	OFFLINE_FOUR_SERVICE(OffLineFourServicesSearch.class.getName()),
	NONE("");

	private final String value;

	SearchEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
