// Stand-in for the map engine SDK (com.ellaza.mapdal): the download/install task of one offline
// data item of a Datastore. state takes the State values; progress runs from 0 to 1.
package com.ellaza.mapdal;

public class DataUpdateTask {
	public static final class State {
		public static final int none = 0;
		public static final int queryingFileList = 1;
		public static final int downloading = 2;
		public static final int downloaded = 3;
		public static final int installing = 4;
		public static final int installed = 5;
		public static final int paused = 6;
		public static final int failed = 7;
		public static final int canceled = 8;
		public static final int waiting = 9;
	}

	public String id;
	public int state;
	public float downloadProgress;
	public float installProgress;
	/** Datastore.ErrorCode of the last failure, -1 if none. */
	public int errorCode = -1;

	public DataUpdateTask() {
	}

	public DataUpdateTask(String id, int state, float downloadProgress, float installProgress) {
		this.id = id;
		this.state = state;
		this.downloadProgress = downloadProgress;
		this.installProgress = installProgress;
	}

	public DataUpdateTask copy() {
		DataUpdateTask t = new DataUpdateTask(id, state, downloadProgress, installProgress);
		t.errorCode = errorCode;
		return t;
	}

	@Override
	public String toString() {
		return "DataUpdateTask [id=" + id + ", state=" + state + ", download=" + downloadProgress + ", install="
				+ installProgress + "]";
	}
}
