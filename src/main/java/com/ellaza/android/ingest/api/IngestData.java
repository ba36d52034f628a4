/*
 * Wraps one queued ingest item as a pair of a type tag and a JSON string, so the worker thread
 * only has to read strings. Protobuf messages are rendered with JsonFormat when the constructor or
 * setter runs, which means on the caller's thread. Each setter writes the encoded text first and
 * then the tag, so the two always change together. A list of navigation events becomes one JSON
 * array, and serial numbers use the raw string constructor unchanged.
 */
package com.ellaza.android.ingest.api;

import com.googlecode.protobuf.format.JsonFormat;
import com.ellaza.android.ingest.proto.LogicalDataModelProtos.NaviEvent;
import com.ellaza.android.ingest.proto.LogicalDataModelProtos.PathSegment;
import com.ellaza.android.ingest.proto.LogicalDataModelProtos.PositionEstimate;

import java.util.List;

public class IngestData {

	/**
	 * Leaves the text empty and the type UNDEFINED, so IngestWorker drops the item through its
	 * default branch unless a setter is called first.
	 */
	public IngestData() {
		this.dataType = IngestDataType.UNDEFINED;
	}

	public IngestData(String data, IngestDataType type) {
		this.dataType = type;
		this.encodedData = data;
	}

	private IngestDataType dataType = IngestDataType.UNDEFINED;

	private String encodedData = "";

	/**
	 * Every value except UNDEFINED selects exactly one native call in IngestWorker.run.
	 */
	enum IngestDataType {
		UNDEFINED, POSITION_ESTIMATE, POSITION_ESTIMATE_EX, PATH_SEGMENT, PATH_EVENT, SERIAL_NUMBER
	}

	public IngestData(PositionEstimate positionEstimate) {
		setPositionEstimate(positionEstimate);
	}

	/**
	 * extern set to true tags the item POSITION_ESTIMATE_EX; the JSON is the same as for the plain
	 * form.
	 */
	public IngestData(PositionEstimate positionEstimate, boolean extern) {
		if (extern)
			setPositionEstimateEx(positionEstimate);
		else
			setPositionEstimate(positionEstimate);
	}

	public void setPositionEstimate(PositionEstimate positionEstimate) {
		String data = encodePositionEstimate(positionEstimate);
		setEncodedData(data);
		setDataType(IngestDataType.POSITION_ESTIMATE);
	}

	private String encodePositionEstimate(PositionEstimate positionEstimate) {
		return JsonFormat.printToString(positionEstimate);
	}

	public void setPositionEstimateEx(PositionEstimate positionEstimate) {
		String data = encodePositionEstimate(positionEstimate);
		setEncodedData(data);
		setDataType(IngestDataType.POSITION_ESTIMATE_EX);
	}

	public IngestData(PathSegment pathSegment) {
		setPathSegment(pathSegment);
	}

	public void setPathSegment(PathSegment pathSegment) {
		String data = encodePathSegment(pathSegment);
		setEncodedData(data);
		setDataType(IngestDataType.PATH_SEGMENT);
	}

	private String encodePathSegment(PathSegment pathSegment) {
		return JsonFormat.printToString(pathSegment);
	}

	public IngestData(List<NaviEvent> naviEventList) {
		setPathEvent(naviEventList);
	}

	public void setPathEvent(List<NaviEvent> naviEventList) {
		String data = encodeNaviEvents(naviEventList);
		setEncodedData(data);
		setDataType(IngestDataType.PATH_EVENT);
	}

	/**
	 * A null list throws NullPointerException in the loop.
	 */
	private String encodeNaviEvents(List<NaviEvent> naviEventList) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		// Each element is followed by a comma, so two events A and B build "[A,B," before the
		// strip step.
		for (NaviEvent envent : naviEventList) {
			sb.append(JsonFormat.printToString(envent)).append(",");
		}
		// strip the trailing separator, if any
		int lastComma = sb.lastIndexOf(",");
		if (lastComma >= 0)
			sb.deleteCharAt(lastComma);
		sb.append("]");
		return sb.toString();
	}

	public IngestDataType getDataType() {
		return dataType;
	}

	public void setDataType(IngestDataType dataType) {
		this.dataType = dataType;
	}

	public String getEncodedData() {
		return encodedData;
	}

	public void setEncodedData(String encodedData) {
		this.encodedData = encodedData;
	}

}
