package com.ellaza.meldeza.launcher.view.offlineMapPage;

/**
 * How a tree list shows its groups: as they were (SHOW_DEFAULT, collapsed unless expanded before),
 * all expanded (SHOW_EXPAND) or all collapsed (SHOW_COLLAPSE).
 */
public enum TreeRecyclerType {
    SHOW_DEFAULT, SHOW_EXPAND, SHOW_COLLAPSE
}
