package com.meldeza.android.tmc.draw.api;

import android.graphics.Bitmap;

/**
 * Receives a finished traffic picture: result 1 with the drawn bitmap, 0 when the data could not
 * be drawn.
 */
public interface onDrawMap {
    void onDrawData(int result, Bitmap bitmap);
}
