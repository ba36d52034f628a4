/*
 * Runs a small request cycle against the service named in Commons. refresh sends three GET
 * requests, each through its own SearchProvider and tagged register, upload or fetch. Only the
 * fetch answer is read, into mDest and the three text views. The go button is enabled only while
 * mDest holds a parsed destination, and a tap on it hands that point to the map page as a
 * SET_GONAVI filter. A refresh runs every time the page appears and when the refresh button is
 * pressed.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.provider.Provider;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * "Man navi" (20005): a destination set for this car by a person at the service centre. The page
 * registers the device, uploads the car position and fetches the destination pushed for it;
 * "go" plans the route to it on the map. The service's address is Commons' (its host can be
 * changed with the setting "launcher.navi.man.server").
 */
public class ManNaviPage extends BasePage implements View.OnClickListener {
	/**
	 * These request codes reach onAnswer so that the register and upload answers can be told apart
	 * from the fetch answer and ignored.
	 */
	private static final int REQ_REGISTER = 1;
	private static final int REQ_UPLOAD = 2;
	private static final int REQ_FETCH = 3;

	private final TextView mState;
	private final TextView mName;
	private final TextView mAddress;
	private final View mGo;
	/**
	 * The last fetched destination; it stays null until an answer with a name and both coordinates
	 * arrives.
	 */
	private PoiFavorite mDest;

	public ManNaviPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mState = (TextView) view.findViewById(R.id.manNaviState);
		mName = (TextView) view.findViewById(R.id.manNaviName);
		mAddress = (TextView) view.findViewById(R.id.manNaviAddress);
		mGo = view.findViewById(R.id.manNaviGo);
		mGo.setOnClickListener(this);
		view.findViewById(R.id.manNaviRefresh).setOnClickListener(this);
		view.findViewById(R.id.manNaviBack).setOnClickListener(this);
		mGo.setEnabled(false);
	}

	/** A Commons address, with its scheme and host replaced by the setting when one is given. */
	static String url(String commonsUrl) {
		// The value is read from the system properties on each call. When it is non-empty, its
		// trailing slash is dropped and the Commons path, taken from the first slash after "://",
		// is appended. For example, a value ending in "/" plus the path "/api/x" gives the value
		// without its slash, followed by "/api/x".
		String server = System.getProperty("launcher.navi.man.server");
		if (server == null || server.length() == 0) {
			return commonsUrl;
		}
		int path = commonsUrl.indexOf('/', commonsUrl.indexOf("://") + 3);
		return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + commonsUrl.substring(path);
	}

	private String deviceId() {
		String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing id becomes empty, so the requests still go out with an empty deviceId
		// parameter.
		return id == null ? "" : id;
	}

	private void request(int code, String url) {
		SearchProvider p = new SearchProvider(mContext);
		// Each listener captures the code of its own request, so every answer is routed by the
		// request that made it.
		final int req = code;
		p.setOnProviderListener(new OnProviderListener() {
			@Override
			public void onReadResponse(int actionId, int c) {
				// progress of the download: the answers are small, nothing is shown
			}

			@Override
			public void onProviderResponse(int actionId, int c, ProviderResult obj) {
				onAnswer(req, c, obj);
			}
		});
		p.search(url);
	}

	/** Registers, uploads the car position and asks for the destination. */
	public void refresh() {
		mState.setText(R.string.n1_man_navi_loading);
		String dev = enc(deviceId());
		Point car = NaviManager.getNaviManager().getCarPoint();
		request(REQ_REGISTER, url(Commons.MAN_NAVI_REGISTER) + "?deviceId=" + dev);
		// Car points are in 1/100000 degree. For example, x 11639750 is sent as lon 116.3975, the
		// inverse of the scaling in onAnswer.
		request(REQ_UPLOAD, url(Commons.MAN_NAVI_UPLOAD_LOCATION) + "?deviceId=" + dev + "&lon=" + car.x / 100000.0
				+ "&lat=" + car.y / 100000.0);
		request(REQ_FETCH, url(Commons.MAN_NAVI_DOWNLOAD_LOCATION) + "?deviceId=" + dev);
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** The fetch answer: {"name","address","lon","lat"} in degrees; no name means nothing pushed. */
	void onAnswer(int actionId, int code, ProviderResult obj) {
		if (actionId != REQ_FETCH) {
			return;
		}
		mDest = null;
		if (code == Provider.RESULT_OK && obj != null && obj.getResponseStr() != null) {
			try {
				JSONObject o = new JSONObject(obj.getResponseStr());
				// The fields may sit under "data" or at the top level of the answer.
				JSONObject d = o.optJSONObject("data") != null ? o.optJSONObject("data") : o;
				if (!Utils.isNull(d.optString("name")) && d.has("lon") && d.has("lat")) {
					// Degrees are scaled back to car-point units with rounding. For example, lat
					// 39.908721 becomes 3990872.
					mDest = new PoiFavorite(new Point((int) Math.round(d.getDouble("lon") * 100000),
							(int) Math.round(d.getDouble("lat") * 100000)));
					mDest.name = d.optString("name");
					mDest.address = d.optString("address");
				}
			} catch (Exception e) {
				// Any malformed or non-numeric field leaves no destination.
				mDest = null;
			}
		}
		if (mDest != null) {
			mState.setText(R.string.n1_man_navi_ready);
			mName.setText(mDest.name);
			mAddress.setText(mDest.address);
		} else {
			// An OK answer without a usable destination reads as nothing pushed, and any other
			// code as failed. A parse failure on an OK answer therefore also shows the
			// nothing-pushed state.
			mState.setText(code == Provider.RESULT_OK ? R.string.n1_man_navi_none : R.string.n1_man_navi_failed);
			mName.setText("");
			mAddress.setText("");
		}
		mGo.setEnabled(mDest != null);
	}

	public PoiFavorite getDestination() {
		return mDest;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A tap routes only when a destination is loaded.
		if (id == R.id.manNaviGo && mDest != null) {
			FilterObj obj = new FilterObj();
			obj.setAction(Commons.SET_GONAVI);
			obj.setTag(mDest);
			// The map page (20001) is opened from this page with the destination as the filter
			// tag, and MapPage.setFilterObj routes to it.
			mAif.showPage(20005, 20001, obj);
		} else if (id == R.id.manNaviRefresh) {
			refresh();
		} else if (id == R.id.manNaviBack) {
			goBack();
		}
	}

	@Override
	public int getMyViewPosition() {
		return 20005;
	}

	@Override
	public void viewDidAppear(int fromPosition) {
		super.viewDidAppear(fromPosition);
		((MainActivity) mContext).sendMuChannelByViewPos(20005);
		refresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return false;
	}
}
