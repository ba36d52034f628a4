// Stand-in for the map engine SDK (com.ellaza.mapdal): where a resource lies inside the APK.
package com.ellaza.mapdal;

public class MapResFile {
	public String fileName;
	public long offset;
	public long length;
}
