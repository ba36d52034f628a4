package com.ellaza.meldeza.launcher.widget;

/**
 * Adapter type of this package's ViewPager: the support PagerAdapter, whose members the
 * adapters override unchanged.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
