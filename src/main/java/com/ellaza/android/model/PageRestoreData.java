package com.ellaza.android.model;

/**
 * What a page needs to be shown again as it was: the position it was entered from and the
 * FilterObj it was shown with (see BasePage.onRestoreData).
 */
public class PageRestoreData {
    private int mFromPosition;
    private FilterObj mFilterObj;

    public PageRestoreData(int fromPosition, FilterObj filterObj) {
        mFromPosition = fromPosition;
        mFilterObj = filterObj;
    }

    public int getFromPosition() {
        return mFromPosition;
    }

    public FilterObj getFilterObj() {
        return mFilterObj;
    }
}
