package com.ellaza.meldeza.launcher.manager;

import android.content.Context;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.model.NaviGuidInfo;
import com.ellaza.navi.RouteDescriptionItem.Icon;

/**
 * The home page's side of guidance: which picture shows the next manoeuvre of a NaviGuidInfo.
 * Icon codes are the engine's manoeuvre icons (RouteDescriptionItem.Icon, NaviSessionData.turnIcon).
 */
public class NaviManager {
	private static NaviManager sInstance;

	private NaviManager() {
	}

	public static synchronized NaviManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new NaviManager();
		}
		return sInstance;
	}

	/** Drawable of the guidance's next manoeuvre; unknown codes show "straight on". */
	public int getNaviGuidIcon(NaviGuidInfo ngi) {
		int icon = ngi == null ? 0 : ngi.getIcon();
		switch (icon) {
		case Icon.slightRight:
			return R.drawable.n1_turn_slight_right;
		case Icon.right:
			return R.drawable.n1_turn_right;
		case Icon.uTurn:
			return R.drawable.n1_turn_uturn;
		case Icon.left:
			return R.drawable.n1_turn_left;
		case Icon.slightLeft:
			return R.drawable.n1_turn_slight_left;
		case Icon.start:
			return R.drawable.n1_turn_start;
		case Icon.arrive:
			return R.drawable.n1_turn_destination;
		default:
			return R.drawable.n1_turn_straight;
		}
	}
}
