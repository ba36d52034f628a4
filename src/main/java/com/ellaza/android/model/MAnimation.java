package com.ellaza.android.model;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Page transitions. push_left_* move forward (new page enters from the right), push_right_* move
 * back. push_none keeps the incoming page still; MViewAnimator then draws the outgoing page on top.
 */
public class MAnimation {
    private static final long DURATION = 300;

    public static final Animation push_left_in = slide(1f, 0f);
    public static final Animation push_left_out = slide(0f, -1f);
    public static final Animation push_right_in = slide(-1f, 0f);
    public static final Animation push_right_out = slide(0f, 1f);
    public static final Animation push_none = still();

    private static Animation slide(float fromX, float toX) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        a.setDuration(DURATION);
        return a;
    }

    private static Animation still() {
        Animation a = new AlphaAnimation(1f, 1f);
        a.setDuration(DURATION);
        return a;
    }
}
