/*
 * One creation method for each kind of search offered, from suggestions and keyword searches to
 * gas, parking and four-service lookups.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

public interface ISearchFactory {
    public ISearchControl createSuggestSearch();
    public ISearchControl createNearbyTypeSearch();
    public ISearchControl creatKeywordSearch();
    public ISearchControl createNearbyKeywordSearch();
    public ISearchControl createGasSearch();
    public ISearchControl createParkSearch();
    public ISearchControl createFourServiceSearch();
}
