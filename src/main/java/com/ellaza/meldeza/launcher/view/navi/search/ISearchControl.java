/*
 * Contract each search control follows: start or cancel a search, parse online JSON, select a
 * result, and page forward or back.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

public interface ISearchControl<T> {
    public void doSearch(SearchParamBean searchParamBean);

    public void cancleSearch();

    public <T> T onLineParse(String json);

    public void select(int fromWhere, int position);

    public void next();

    public void pre();

    public void backSearch();
}
