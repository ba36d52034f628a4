/*
 * Contract for registering and removing MapObserver instances and broadcasting a MapStatus with an
 * optional parameter.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

public interface MapObservable {

	public void addObserver(MapObserver mapObserver);

	public void deleteObserver(MapObserver mapObserver);

	public void notifyObservers(MapStatus mapStatus, Object param);
}
