package com.meldeza.android.welink.control.input.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The keyboard's frame: touches on its empty parts stay on the keyboard instead of reaching the
 * page underneath.
 */
public class CustomKeybroadRelativeLayout extends RelativeLayout {

    public CustomKeybroadRelativeLayout(Context context) {
        super(context);
    }

    public CustomKeybroadRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomKeybroadRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
