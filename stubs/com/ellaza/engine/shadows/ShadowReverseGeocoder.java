// Stand-in for the map engine's native reverse geocoder (libmapbar): Robolectric shadow of
// com.ellaza.poiquery.ReverseGeocoder's native methods. A request is answered from the World data
// on the main looper, as the engine answers from its own thread.
package com.ellaza.engine.shadows;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.engine.Geocoder;
import com.ellaza.engine.Handles;
import com.ellaza.poiquery.ReverseGeocoder;
import com.ellaza.poiquery.ReverseGeocoderDetail;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;

@Implements(ReverseGeocoder.class)
public class ShadowReverseGeocoder {
	/** The engine-side request: the Java handler and its settings. */
	static final class Request {
		final Object handler;
		int dataPreference;
		String hostUrl;
		String filters;
		boolean canceled;

		Request(Object handler) {
			this.handler = handler;
		}
	}

	static final String DEFAULT_HOST = "http://localhost/rgeo";

	@Implementation
	protected static long nativeAlloc(@ClassName("com.ellaza.poiquery.ReverseGeocoder$InternalEventHandler") Object handler) {
		return Handles.put(new Request(handler));
	}

	@Implementation
	protected static void nativeDestory(long handle) {
		Handles.remove(handle);
	}

	@Implementation
	protected static void nativeSetDataPreference(long handle, int dataPreference) {
		Request r = Handles.get(handle, Request.class);
		if (r != null) {
			r.dataPreference = dataPreference;
		}
	}

	@Implementation
	protected static int nativeGetDataPreference(long handle) {
		Request r = Handles.get(handle, Request.class);
		return r == null ? 0 : r.dataPreference;
	}

	@Implementation
	protected static void nativeSetHostUrl(long handle, String url) {
		Request r = Handles.get(handle, Request.class);
		if (r != null) {
			r.hostUrl = url;
		}
	}

	@Implementation
	protected static String nativeGetHostUrl(long handle) {
		Request r = Handles.get(handle, Request.class);
		return r == null || r.hostUrl == null ? DEFAULT_HOST : r.hostUrl;
	}

	@Implementation
	protected static String nativeGetDefaultHostUrl() {
		return DEFAULT_HOST;
	}

	/**
	 * This stub only stores the filters, which nativeStart never applies, and it ignores
	 * isReqInvisibleRoads.
	 */
	@Implementation
	protected static void nativeSetFilters(long handle, String filters, boolean isReqInvisibleRoads) {
		Request r = Handles.get(handle, Request.class);
		if (r != null) {
			r.filters = filters;
		}
	}

	@Implementation
	protected static void nativeCancel(long handle) {
		Request r = Handles.get(handle, Request.class);
		if (r != null) {
			r.canceled = true;
		}
	}

	/** Reports started now, then succeeded (or failed with noResult) on the main looper. */
	@Implementation
	protected static boolean nativeStart(long handle, final int x, final int y) {
		final Request r = Handles.get(handle, Request.class);
		if (r == null) {
			return false;
		}
		r.canceled = false;
		send(r, ReverseGeocoder.Event.started, ReverseGeocoder.Error.none, null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (r.canceled) {
					send(r, ReverseGeocoder.Event.canceled, ReverseGeocoder.Error.none, null);
					return;
				}
				ReverseGeocoderDetail d = Geocoder.reverse(new Point(x, y));
				if (d != null) {
					send(r, ReverseGeocoder.Event.succeeded, ReverseGeocoder.Error.none, d);
				} else {
					send(r, ReverseGeocoder.Event.failed, ReverseGeocoder.Error.noResult, null);
				}
			}
		});
		return true;
	}

	private static void send(Request r, int event, int error, ReverseGeocoderDetail detail) {
		try {
			Method m = r.handler.getClass().getMethod("onReverseGeoRequest", int.class, int.class, ReverseGeocoderDetail.class);
			m.setAccessible(true);
			m.invoke(r.handler, event, error, detail);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
