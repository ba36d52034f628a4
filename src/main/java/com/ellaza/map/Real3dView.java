/*
 * A GLSurfaceView that renders the shared Real3d scene. Each view takes a Real3d reference in init
 * and releases it in onDestory. It installs a listener that passes every event to the registered
 * handlers and calls requestRender on NEEDS_DISPLAY, which is needed because the view renders only
 * when dirty. onSurfaceChanged records the surface size, and onDrawFrame sets the viewport and
 * draws under NativeEnv.SyncObject. setVisibility is posted to the main looper while the native
 * message loop or timer pump is running.
 */
package com.ellaza.map;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.SharedGLContext;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * <p>Real3d Java UI Wrapper</p>
 */
public class Real3dView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private static final String TAG = "[Real3dView]";
    /**
     * Handlers are called in the order they were added; a handler added twice is called twice, and
     * remove drops one occurrence.
     */
    private ArrayList<Real3d.Listener> mEventHandlers = new ArrayList<Real3d.Listener>();
    /**
     * Starts empty; onSurfaceChanged fills it and onDrawFrame uses it for both viewport and draw.
     */
    private Rect mArea = new Rect();
    private Real3d.Listener mListener;
    // The listener currently held by the Real3d singleton, so only its owner clears it.
    private static Real3d.Listener sActiveListener;
    
    //region 处理Real3d在非主线程重入setVisibility
    private static final int MESSAGE_SET_VISIBILITY = 1;
    /**
     * Bound to the main looper, so deferred visibility changes run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_SET_VISIBILITY:
                // msg.obj carries the boxed visibility value set in setVisibility.
                setVisibilityOfParent((Integer) msg.obj);
                break;
            }
        }
    };
    //endregion
    
    
    public Real3dView(Context context) {
        super(context);
        init();
    }
    
    public Real3dView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public Real3dView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init();
    }
    
    /**
     * GLSurfaceView requires the context factory, client version and config chooser to be set
     * before setRenderer. The config asks for RGBA 8888 with a 16-bit depth buffer and no stencil.
     * Together with the translucent format and setZOrderOnTop, this lets transparent pixels show
     * what lies beneath.
     */
    private void init() {
        this.setEGLContextFactory(new SharedGLContext());
        this.setEGLContextClientVersion(2); // Must be called before set Renderer
        this.setZOrderOnTop(true);
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        this.setRenderer(this);
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Each view holds one Real3d reference; onDestory gives it back.
        Real3d.getInstance().init();
        mListener = new Real3d.Listener(){
            public void onReal3dEvent(final int event) {
                for (Real3d.Listener handler : mEventHandlers) {
                    handler.onReal3dEvent(event);
                }
                if (Real3d.Real3dEvent.NEEDS_DISPLAY == event) {
                    requestRender();
                }
            }
        };
        // The newest view replaces the singleton's listener, so views created earlier stop
        // receiving events.
        sActiveListener = mListener;
        Real3d.getInstance().setListener(mListener);
    }
    
    @Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Logger.i(TAG, "[onSurfaceCreated]");
	}
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	// Full-surface rectangle, e.g. a 800x480 surface gives (0,0,800,480).
    	mArea.set(0, 0, width, height);
    }
    
    @Override
    public void onDrawFrame(GL10 gl) {
    	// Holding the lock across both calls keeps other native calls from running between the
    	// viewport change and the draw.
    	synchronized (NativeEnv.SyncObject) {
    		Real3d.getInstance().setViewport(mArea);
    		Real3d.getInstance().draw(mArea);
    	}
    }

    public void addEventHandler(Real3d.Listener handler) {
        mEventHandlers.add(handler);
    }
    
    public void removeEventHandler(Real3d.Listener handler) {
        mEventHandlers.remove(handler);
    }
    
    /**
     * Clears the listener only if this view still owns it, so a newer view's listener is not
     * removed; the Real3d reference is released either way.
     */
    public void onDestory() {
        if (sActiveListener == mListener) {
            Real3d.getInstance().setListener(null);
            sActiveListener = null;
        }
        Real3d.getInstance().cleanup();
    }

    /**
     * Calls the superclass directly so the deferred message does not pass through the override's
     * check again.
     */
    private void setVisibilityOfParent(final int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        // While NativeEnv reports the message loop or timer pump as running, the change is posted
        // to the main looper instead of being applied in place.
        if (NativeEnv.isInRunMessageLoop() || NativeEnv.isInTimerPump()) {
            Message message = mHandler.obtainMessage();
            message.what = MESSAGE_SET_VISIBILITY;
            message.obj = visibility;
            mHandler.sendMessage(message);
        } else {
            super.setVisibility(visibility);
        }
    }
}
