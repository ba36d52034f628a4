package com.meldeza.android.tmc.draw.api;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Entry point of the home page's traffic picture: keeps the image size and the listener, and turns
 * each traffic data string from the server into a bitmap through MapDrawer (on a worker thread;
 * the listener gets the result there).
 */
public class DrawTmcManager {
    private static DrawTmcManager sInstance;
    private final Context mContext;
    private onDrawMap mOnDrawMap;
    private int mWidth = MapDrawer.width;
    private int mHeight = MapDrawer.height;

    private DrawTmcManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DrawTmcManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DrawTmcManager(context);
        }
        return sInstance;
    }

    public void setImageSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        MapDrawer.getInstance(mContext).setImageSize(width, height);
    }

    public void setmOnDrawMap(onDrawMap onDrawMap) {
        mOnDrawMap = onDrawMap;
    }

    /** Draws the data ("type|..."); without a listener there is no one to give the picture to. */
    public void Start(String data) {
        onDrawMap listener = mOnDrawMap;
        if (listener == null || mWidth <= 0 || mHeight <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        MapDrawer.getInstance(mContext).draw(listener, data, bitmap);
    }

    /** Drops the listener and the drawer state; the next getInstance starts afresh. */
    public void CleanUp() {
        mOnDrawMap = null;
        MapDrawer.reset();
        synchronized (DrawTmcManager.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
