package com.ellaza.android.model;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.KeyEvent;
import android.view.View;

/**
 * Base class of the pages an AppBaseActivity shows in its MViewAnimator. A page wraps one view
 * and is driven by the activity: setFilterObj and viewWillAppear before it is shown,
 * viewDidAppear after, viewWillDisappear / viewDidDisappear when another page replaces it, the
 * activity's life cycle while it is in the history, and onDestroy when it is dropped.
 * Callbacks without a body here are hooks for the subclasses.
 */
public class BasePage {
    protected Context mContext;
    protected View mView;
    protected ActivityInterface mAif;

    private int mFromPosition = -1;
    private FilterObj mFilterObj;
    private boolean mShowing;

    public BasePage(Context context, View view, ActivityInterface aif) {
        mContext = context;
        mView = view;
        mAif = aif;
    }

    /**
     * The page id this page is shown under (the position of its PageObject). Subclasses return
     * their id; -1 means none.
     */
    public int getMyViewPosition() {
        return -1;
    }

    /**
     * Called before the page is shown: the view position of the page it is entered from and
     * the caller's argument (may be null).
     */
    public void setFilterObj(int fromPosition, FilterObj filter) {
        mFromPosition = fromPosition;
        mFilterObj = filter;
    }

    public FilterObj getFilterObj() {
        return mFilterObj;
    }

    public int getFromPosition() {
        return mFromPosition;
    }

    /** True from viewDidAppear until viewWillDisappear. */
    public boolean isShowing() {
        return mShowing;
    }

    public void viewWillAppear(int fromPosition) {
    }

    public void viewDidAppear(int fromPosition) {
        mShowing = true;
    }

    public void viewWillDisappear(int position) {
        mShowing = false;
    }

    public void viewDidDisappear(int position) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    /** The page is dropped for good; subclasses release what they hold. */
    public void onDestroy() {
        mShowing = false;
        mFilterObj = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onLocationChanged(Location location) {
    }

    /** Data sent with ActivityInterface.sendToPage(position, what, obj). */
    public void onReceiveData(int position, int what, Object obj) {
    }

    public void onCommandReceive(CommandInfo command) {
    }

    /** Shows the page again with the argument it had. */
    public void onRestoreData(PageRestoreData data) {
        if (data != null) {
            setFilterObj(data.getFromPosition(), data.getFilterObj());
        }
    }

    /** Back goes to the previous page; other keys are not handled. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    /** Key events the activity routes to this page go to its view. */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mView != null && mView.dispatchKeyEvent(event);
    }

    public void goBack() {
        mAif.showPrevious(null);
    }

    /**
     * True: the page is destroyed when it leaves the history. False: it is kept and shown again
     * the next time its id is asked for.
     */
    public boolean destoryFlag() {
        return true;
    }

    /** True for the home page that clearing the history returns to. */
    public boolean isMainPage() {
        return false;
    }

    /** False: the page is switched in without the transition animation. */
    public boolean animationFlag() {
        return true;
    }

    /** A string resource, from the page's context. */
    public String getString(int resId) {
        return mContext.getString(resId);
    }
}
