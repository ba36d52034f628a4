// Stand-in for the map engine SDK (com.ellaza.mapdal): one navigation data package (the older
// data-update interface), with the files to download for it.
package com.ellaza.mapdal;

public class NaviDataEntity {
	public static class NaviDataDownload {
		public String url;
		public String tempPath;
		public long size;

		public NaviDataDownload(String url, String tempPath, long size) {
			this.url = url;
			this.tempPath = tempPath;
			this.size = size;
		}
	}

	public String dataId;
	public String name;
	public long size;
	public String version;
	public String newVersion;
	public String newDescription;
	public boolean hasUpdate;
	public NaviDataDownload[] downloads = new NaviDataDownload[0];

	public NaviDataEntity(String dataId, String name, long size, String version) {
		this.dataId = dataId;
		this.name = name;
		this.size = size;
		this.version = version;
	}
}
