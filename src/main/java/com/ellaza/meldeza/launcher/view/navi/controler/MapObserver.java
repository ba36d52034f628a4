/*
 * Callback that receives each broadcast MapStatus together with its parameter object.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

public interface MapObserver {

	public void updata(MapStatus mStatus, Object param);
}
