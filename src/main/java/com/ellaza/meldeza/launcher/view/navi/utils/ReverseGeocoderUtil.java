package com.ellaza.meldeza.launcher.view.navi.utils;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.poiquery.ReverseGeocoder;
import com.ellaza.poiquery.ReverseGeocoderDetail;

/**
 * Names a map point through the engine's reverse geocoder. The callback runs on the main thread
 * with the ReverseGeocoderDetail and status 200 on success, or null and the engine's error code
 * (-1 when the request could not be started).
 */
public class ReverseGeocoderUtil {

	public interface ReverseGeocoderCallBack {
		void onReverseGeocoderCallBack(Object obj, int statu);
	}

	public static final int STATUS_OK = 200;
	public static final int STATUS_NOT_STARTED = -1;
	/** Data preferences of the engine request. */
	public static final int PREFER_OFFLINE = 1;
	public static final int PREFER_ONLINE = 2;

	private static ReverseGeocoderUtil sInstance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized ReverseGeocoderUtil getInstance() {
		if (sInstance == null) {
			sInstance = new ReverseGeocoderUtil();
		}
		return sInstance;
	}

	/**
	 * isOffline picks the offline data first (true) or the online service (false). Each call is
	 * a request of its own; it is released once it has answered.
	 */
	public void getGeocoding(final ReverseGeocoderCallBack callBack, Point point, boolean isOffline) {
		final ReverseGeocoder geocoder = new ReverseGeocoder(new ReverseGeocoder.EventHandler() {
			@Override
			public void onReverseGeoRequest(ReverseGeocoder sender, int event, int error, ReverseGeocoderDetail detail) {
				switch (event) {
				case ReverseGeocoder.Event.succeeded:
					answer(callBack, detail, detail != null ? STATUS_OK : ReverseGeocoder.Error.noResult);
					sender.cleanup();
					break;
				case ReverseGeocoder.Event.failed:
				case ReverseGeocoder.Event.canceled:
					answer(callBack, null, error);
					sender.cleanup();
					break;
				default:
					break;
				}
			}
		});
		geocoder.setDataPreference(isOffline ? PREFER_OFFLINE : PREFER_ONLINE);
		if (point == null || !geocoder.start(point)) {
			geocoder.cleanup();
			answer(callBack, null, STATUS_NOT_STARTED);
		}
	}

	private void answer(final ReverseGeocoderCallBack callBack, final Object obj, final int status) {
		if (callBack == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callBack.onReverseGeocoderCallBack(obj, status);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onReverseGeocoderCallBack(obj, status);
				}
			});
		}
	}
}
