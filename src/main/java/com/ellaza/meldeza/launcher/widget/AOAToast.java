/*
 * Shows toast-style messages by adding one shared view, inflated from layout_toast, to a root
 * frame. A Handler cycles that view's message TextView through a queue of text and duration
 * entries. makeTextSingle, which makeText also uses, replaces queued entries and shows the new
 * text at once; makeTextAppend queues behind the current entry. Each factory stores its entry in
 * the static mLastToast, and only show() enqueues it, so every make call needs a matching show().
 * When the queue empties, a HIDE after the last duration removes the view and clears all static
 * state, so the next call builds a fresh instance.
 */
package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;

import java.util.concurrent.LinkedBlockingQueue;

public class AOAToast {

    private static class Toast {
        int duration;
        String text;
    }

    /**
     * Durations are in milliseconds and are used directly as Handler delays.
     */
    public static final int LENGTH_SHORT = 2000;
    public static final int LENGTH_LONG = 3500;
    private static final int SHOW = 0;
    private static final int HIDE = 1;

    /**
     * Set by the factory methods and consumed by the next show().
     */
    private static boolean isSingle = false;

    private int mGravity;
    private int mX;
    private int mY;

    private static AOAToast mSingleInstance;
    private View mView;
    /**
     * Holds the entry from the latest factory call until show() queues it. A second factory call
     * before show() overwrites it.
     */
    private static Toast mLastToast;

    private static FrameLayout mRootFrameLayout;

    private LinkedBlockingQueue<Toast> mToasts;
    private boolean isShowing;
    /**
     * Set when show() runs while a HIDE is pending. That HIDE then shows the next entry instead of
     * removing the view.
     */
    private boolean isInsertNew;

    private AOAToast() {
        mToasts = new LinkedBlockingQueue<>();
        isInsertNew = false;
    }

    public static AOAToast makeText(Context context, String text, int duration) {
        return makeTextSingle(context, text, duration);
    }

    public static AOAToast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getString(resId), duration);
    }

    public static AOAToast makeTextAppend(Context context, String text, int duration) {
        isSingle = false;
        mLastToast = new Toast();
        mLastToast.text = text;
        mLastToast.duration = duration;
        return getInstance(context);
    }

    public static AOAToast makeTextAppend(Context context, int resId, int duration) {
        return makeTextAppend(context, context.getResources().getString(resId), duration);
    }

    public static AOAToast makeTextSingle(Context context, String text, int duration) {
        isSingle = true;
        mLastToast = new Toast();
        mLastToast.text = text;
        mLastToast.duration = duration;
        return getInstance(context);
    }

    public static AOAToast makeTextSingle(Context context, int resId, int duration) {
        return makeTextSingle(context, context.getResources().getString(resId), duration);
    }

    public static AOAToast getInstance(Context context) {
        // The instance, root frame and view are created together on first use and torn down
        // together in handleHide.
        if (mSingleInstance == null) {
            mSingleInstance = new AOAToast();
            if (context instanceof MainActivity) {
                // A MainActivity context uses its main_container; any other context uses the frame
                // held by the application.
                mRootFrameLayout = (FrameLayout) (((MainActivity) context).findViewById(R.id.main_container));

            } else {
                mRootFrameLayout = MainApplication.getInstance().getFrameLayout();

            }
            View toastlayout = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
            mSingleInstance.setView(toastlayout);
        }

        return mSingleInstance;
    }

    private void setView(View view) {
        this.mView = view;
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(params);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        FrameLayout.LayoutParams paramsT = (FrameLayout.LayoutParams) mView.getLayoutParams();
        paramsT.gravity = mGravity;
        // Margins are in pixels. With BOTTOM gravity, the 200 px bottom margin lifts the view
        // above the bottom edge, and mX and mY are both 0 from the call above.
        paramsT.setMargins(mX, mY, 0, 200);
        mView.setLayoutParams(paramsT);
    }

    private void setText(String text) {
        if (mView == null) {
            // Fails fast if the layout has no TextView with the id message.
            throw new RuntimeException("The main view of Toast is null.");
        }
        TextView tvContent = (TextView) mView.findViewById(R.id.message);
        if (tvContent == null) {
            throw new RuntimeException("The main view of Toast don't have a TextView what named message.");
        }
        tvContent.setText(text);
    }

    private void setGravity(int gravity, int xOffset, int yOffset) {
        this.mGravity = gravity;
        mX = xOffset;
        mY = yOffset;

    }

    public boolean isShowing() {
        return isShowing;
    }

    public void dismiss() {
        // The queue is cleared first, so nothing is left to show once the view is removed.
        mToasts.clear();
        handleHide();
    }

    public void show() {

        // Single mode drops any queued entries so the new text is the only one waiting.
        if (isSingle) {
            mToasts.clear();
        }
        mToasts.offer(mLastToast);

        if (isSingle) {
            isSingle = false;
            // Example: a message is showing with HIDE due in 1 s. A single-mode show removes that
            // HIDE and posts SHOW, so the new text replaces the old one at once. If nothing is
            // showing yet, a second SHOW is also posted below, and it finds an empty queue and
            // does nothing.
            mHandler.removeMessages(HIDE);
            mHandler.sendEmptyMessage(SHOW);
        }
        // A pending HIDE means the last entry is on screen. The flag makes that HIDE show this new
        // entry instead of removing the view.
        if (mHandler.hasMessages(HIDE)) {
            isInsertNew = true;
        }

        // When already attached, the new entry is picked up by the pending SHOW or HIDE message,
        // so the view is not added again.
        if (isShowing) {
            return;
        }
        mRootFrameLayout.addView(mView);
        isShowing = true;
        mHandler.sendEmptyMessage(SHOW);

    }

    /**
     * Bound to the looper of the thread that creates the instance, which must have one. All show
     * and hide handling runs on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW:
                    handleShow();
                    break;
                case HIDE:
                    if (isInsertNew) {
                        isInsertNew = false;
                        handleShow();
                    } else {
                        handleHide();
                    }

                    break;
            }
        }
    };

    /**
     * Example: with queue [A 2000, B 3500], A is shown and SHOW is posted in 2000 ms because B is
     * waiting. B is then shown and HIDE is posted in 3500 ms because the queue is empty.
     */
    private void handleShow() {
        Toast toast = mToasts.poll();
        if (toast != null) {
            setText(toast.text);
            if (mToasts.size() > 0) {
                mHandler.sendEmptyMessageDelayed(SHOW, toast.duration);
            } else {
                mHandler.sendEmptyMessageDelayed(HIDE, toast.duration);
            }
        }
    }

    private void handleHide() {
        // The guard makes repeated hides harmless. After a reset, getInstance builds a new
        // instance and view.
        if (mRootFrameLayout != null && mView != null) {
            mRootFrameLayout.removeView(mView);
            isShowing = false;
            isInsertNew = false;
            isSingle = false;
            mView = null;
            mRootFrameLayout = null;
            mSingleInstance = null;
        }
    }
}
