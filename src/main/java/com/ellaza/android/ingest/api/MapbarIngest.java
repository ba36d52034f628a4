/*
 * Static public entry point that forwards every call to MapbarIngestImpl. Data calls made before
 * init, or after cleanup, are silently dropped. An engine version set before init is kept and sent
 * during init. The plain and Ex position calls differ only in the flag that picks the native save
 * function.
 */
package com.ellaza.android.ingest.api;

import android.content.Context;

import com.ellaza.android.ingest.proto.LogicalDataModelProtos.NaviEvent;
import com.ellaza.android.ingest.proto.LogicalDataModelProtos.PathSegment;
import com.ellaza.android.ingest.proto.LogicalDataModelProtos.PositionEstimate;

import java.util.ArrayList;
import java.util.List;

public class MapbarIngest {

	public static void init(Context context) {
		MapbarIngestImpl.init(context);
	}

	public static void init(Context context, IngestConfig config) {
		MapbarIngestImpl.init(context, config);
	}

	public static void cleanup() {
		MapbarIngestImpl.cleanup();
	}

	public static void setEngineVersion(String engineVersion) {
		MapbarIngestImpl.setEngineVersion(engineVersion);
	}

	public static void setSerialNumber(String serialNumber) {
		MapbarIngestImpl.setSerialNumber(serialNumber);
	}

	public static void onPositionEstimate(PositionEstimate positionEstimate) {
		MapbarIngestImpl.onPositionEstimate(positionEstimate, false);
	}

	public static void onPositionEstimateEx(PositionEstimate positionEstimate) {
		MapbarIngestImpl.onPositionEstimate(positionEstimate, true);
	}

	public static void onPathSegment(PathSegment pathSegment) {
		MapbarIngestImpl.onPathSegment(pathSegment);
	}

	public static void onPathEvent(List<NaviEvent> naviEventList) {
		MapbarIngestImpl.onPathEvent(naviEventList);
	}

	/**
	 * Wraps one event in a one-element list, so it is still sent as a JSON array such as "[E]".
	 */
	public static void onPathEvent(NaviEvent naviEvent) {
		List<NaviEvent> naviEventList = new ArrayList<NaviEvent>();
		naviEventList.add(naviEvent);
		onPathEvent(naviEventList);
	}

}
