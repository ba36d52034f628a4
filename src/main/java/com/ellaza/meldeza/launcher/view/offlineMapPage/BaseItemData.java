package com.ellaza.meldeza.launcher.view.offlineMapPage;

/**
 * Base of the beans shown in the offline-map tree lists: the view type the row is drawn with.
 */
public class BaseItemData {
    private int viewItemType;

    public int getViewItemType() {
        return viewItemType;
    }

    public void setViewItemType(int viewItemType) {
        this.viewItemType = viewItemType;
    }
}
