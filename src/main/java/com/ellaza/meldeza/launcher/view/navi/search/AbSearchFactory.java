/*
 * Builds search controls by reflection from the class name a SearchEnum value carries; an empty
 * name, or any load, instantiation or cast failure, yields null.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

public abstract class AbSearchFactory implements ISearchFactory{
    protected ISearchControl createSearchControl(SearchEnum control){
        ISearchControl searchControl = null;
        if (!control.getValue().equals("")){
            try {
                searchControl = (ISearchControl) Class.forName(control.getValue()).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return searchControl;
    }
}
