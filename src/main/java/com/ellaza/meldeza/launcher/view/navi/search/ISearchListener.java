/*
 * Receives search results, the request that produced them, and a status flag.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

public interface ISearchListener {
    public void onSearchResponseSuccess(Object objects, SearchParamBean searchParamBean, int flag);
}
