/*
 * Abstract base whose subclasses handle key presses and supply their own window layout parameters.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.view.KeyEvent;
import android.view.ViewGroup;

public  abstract class AitalkView {

    public abstract boolean onKeyDown(int keyCode, KeyEvent event) ;
    public abstract ViewGroup.LayoutParams getWmParams() ;
}
