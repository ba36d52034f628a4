/*
 * Gives subclasses a frame loop. surfaceCreated starts a RenderThread that locks the canvas, calls
 * onRender, posts the frame and sleeps, repeating until surfaceDestroyed stops it. Each surface
 * gets its own thread, and the elapsed time restarts from zero with it.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView drawn by its own thread while the surface exists: about 60 times a second it
 * calls onRender with the time since the surface was created.
 */
public abstract class RenderView extends SurfaceView implements SurfaceHolder.Callback {

    private static final long FRAME_MS = 16;
    private volatile RenderThread renderThread;

    public RenderView(Context context) {
        this(context, null);
    }

    public RenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    /** Draws one frame. */
    protected abstract void onRender(Canvas canvas, long elapsedMillis);

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        renderThread = new RenderThread(holder);
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        RenderThread t = renderThread;
        // The field is cleared first. The flag plus the interrupt end the loop whether it is
        // drawing or sleeping. join waits at most 500 ms, then returns even if the thread is still
        // running.
        renderThread = null;
        if (t != null) {
            t.running = false;
            t.interrupt();
            try {
                t.join(500);
            } catch (InterruptedException ignored) {
                // Restores the caller's interrupt status, which catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    private class RenderThread extends Thread {
        private final SurfaceHolder holder;
        private volatile boolean running = true;

        RenderThread(SurfaceHolder holder) {
            super("RenderView");
            this.holder = holder;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            while (running) {
                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        // onRender runs while holding the holder's monitor, so code synchronizing
                        // on the same holder never runs in the middle of a frame.
                        synchronized (holder) {
                            onRender(canvas, System.currentTimeMillis() - start);
                        }
                    }
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
                try {
                    // The 16 ms sleep comes after drawing, so each frame takes its draw time plus
                    // 16 ms, which is at most about 62 frames a second.
                    Thread.sleep(FRAME_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
