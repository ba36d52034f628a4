/*
 * Inflates a fixed layout into this LinearLayout and wires two clickable sides, each an image
 * frame plus a title, to one click handler that forwards to a single listener. Callers choose the
 * left and right images, where -1 hides a frame, and fill the three titles in any order. The
 * listener can be set or replaced at any time; taps that arrive while none is set are dropped.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgfda.android.launcher.R;

/**
 * Title bar of the my-trip page: an image button on each side (fv_left / fv_right) and a left,
 * middle and right title. An image id of -1 hides that button.
 */
public class TitleBarView extends LinearLayout implements View.OnClickListener {
	public interface TitleBarClickListener {
		void leftClick();

		void rightClick();
	}

	private final ImageView mLeftImg;
	private final ImageView mRightImg;
	private final View mLeft;
	private final View mRight;
	private final TextView mLeftTitle;
	private final TextView mMiddleTitle;
	private final TextView mRightTitle;
	private TitleBarClickListener mListener;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching the inflated layout to this view is what makes the findViewById lookups below
		// find its children.
		LayoutInflater.from(context).inflate(R.layout.navi_title_bar_layout, this, true);
		mLeft = findViewById(R.id.fv_left);
		mRight = findViewById(R.id.fv_right);
		mLeftImg = (ImageView) findViewById(R.id.iv_left_img);
		mRightImg = (ImageView) findViewById(R.id.iv_right_img);
		mLeftTitle = (TextView) findViewById(R.id.tv_left_title);
		mMiddleTitle = (TextView) findViewById(R.id.tv_middle_title);
		mRightTitle = (TextView) findViewById(R.id.tv_right_title);
		mLeft.setOnClickListener(this);
		mLeftTitle.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mRightTitle.setOnClickListener(this);
	}

	public void setLeftAndRightImageButton(int leftResId, int rightResId) {
		setImage(mLeft, mLeftImg, leftResId);
		setImage(mRight, mRightImg, rightResId);
	}

	private static void setImage(View frame, ImageView img, int resId) {
		if (resId == -1) {
			// GONE removes the whole frame from the layout, so it takes no space; the title beside
			// it stays visible.
			frame.setVisibility(View.GONE);
		} else {
			img.setImageResource(resId);
			frame.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftMiddleRightTitle(String left, String middle, String right) {
		mLeftTitle.setText(left);
		mMiddleTitle.setText(middle);
		mRightTitle.setText(right);
	}

	public void setTitleBarClickListener(TitleBarClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Taps that come before setTitleBarClickListener is called are ignored.
		if (mListener == null) {
			return;
		}
		// Only four views have this handler. Anything that is not a left view must be mRight or
		// mRightTitle, and the middle title never reaches this method.
		if (v == mLeft || v == mLeftTitle) {
			mListener.leftClick();
		} else {
			mListener.rightClick();
		}
	}
}
