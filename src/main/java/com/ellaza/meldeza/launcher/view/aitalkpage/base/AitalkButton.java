/*
 * A draggable floating button: its touch events feed a GestureDetector, a drag records where the
 * button should now sit, and a confirmed single tap is passed on to the listener. A drag notifies
 * the listener, which can then read getWmParams, whose margins place the button's top-left corner
 * at the stored position. The stored position starts at zero.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fgfda.android.launcher.R;

public class AitalkButton extends AitalkView implements View.OnTouchListener {

	private Context mContext;
	private Button btn_aitalk;
	private GestureDetector mGestureDetector;// 定义手势检测器实例
	private int iv_width = 0;;
	private int iv_height = 0;
	private int lastLeft = 0;
	private int lastTop = 0;
	private OnButtonGestureListener mGestureListener;

	public interface OnButtonGestureListener {
		/** 拖动 */
		public void onButtonScroll();

		/** 短按 */
		public void onButtonSingleTapConfirmed();
	}

	public AitalkButton(View view, Context context,
			OnButtonGestureListener gestureListener) {
		// The detector is built before mGestureListener is assigned, but its callbacks only run on
		// touches, which cannot arrive before initView attaches this class as the touch listener.
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// e1.getX() is the finger's offset inside the button at the down event, so
						// subtracting it from the current screen X keeps that grip point under the
						// finger: pressed 30 px in and now at raw X 500 gives a left margin of
						// 470.
						lastLeft = (int) (e2.getRawX() - e1.getX()) - iv_width / 2;
						lastTop = (int) (e2.getRawY() - e1.getY()) - iv_height / 2;
						if (mGestureListener != null) {
							mGestureListener.onButtonScroll();
						}
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (mGestureListener != null) {
							mGestureListener.onButtonSingleTapConfirmed();
						}
						return true;
					}
				});
		mContext = context;
		mGestureListener = gestureListener;
		initView(view);
	}

	public void initView(View view) {
		btn_aitalk = (Button) view.findViewById(R.id.btn_aitalk);
		btn_aitalk.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event is consumed, so the Button's own click handling never runs; taps reach
		// callers only through onSingleTapConfirmed.
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public ViewGroup.LayoutParams getWmParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.leftMargin = lastLeft;
		lp.topMargin = lastTop;
		return lp;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves every key unhandled, so the key goes on to other handlers.
		return false;
	}

}
