/*
 * Event kinds broadcast through MapObservable.notifyObservers to each MapObserver: map load and
 * surface changes, zoom, centre, mode and TMC changes, touch and lock, GPS connection, route
 * planning and review, real and simulated navigation, POI browsing, and user-set points.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

public enum MapStatus {

	loaded, naviInited, onSurfaceChanged, zoomChang, zoomChangByButton, centerChang, mapModeChang, tmcChang, heading, moveMap, touchMap, lockMap, firstLocation, gpsDisConnected, gpsConnected, routed, selectRoute, reRouted, newTmcRoute, checkNewTmcRoute, routeDetail, startNavi, startSimNavi, stopSimNavi, resumeNavi, pauseSimNavi, destArrived, naviDataChange, checkRouteDetail, checkNextRoute, checkPreRoute, exitCheckRoute, onLongPressDown, onPoiClicked, onAnnotationClicked, routeTmcUpdated, deletRoute, naviSeting, skimRoute, routeSeting, setHome, setCom, setFav, cancleColloct, cancleSet, checkPoiList, checkNextPoi, checkPrePoi, planRouteHome, planRouteCom, naviToHome, naviToCom, outCallNearBySearch, leftDisplayBoardChang, naviLaneShow, naviLaneClose, naviCloseMap, wxGroupNavi,carGoLimit,chargingSearch
}
