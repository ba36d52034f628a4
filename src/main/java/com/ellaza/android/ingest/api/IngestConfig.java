/*
 * Holds the optional settings passed to MapbarIngestImpl.init, which reads them only once and
 * applies the time to live, server URL and data home only when debug is true.
 */
package com.ellaza.android.ingest.api;

public class IngestConfig {
	private boolean debug = false;
	/**
	 * -1 marks "not set"; init copies this value only when it is greater than zero.
	 */
	private int timeToLive = -1;
	private String serverUrl = null;
	private String dataHome = null;

	public int getTimeToLive() {
		return timeToLive;
	}

	public void setTimeToLive(int timeToLive) {
		this.timeToLive = timeToLive;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getDataHome() {
		return dataHome;
	}

	public void setDataHome(String dataHome) {
		this.dataHome = dataHome;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

}
