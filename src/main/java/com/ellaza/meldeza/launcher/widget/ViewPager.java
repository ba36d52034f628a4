package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The support pager with a lower page-turn threshold: once setMinPageOffset is set, a drag that
 * has moved the page by at least that share of its width turns it when the finger is lifted,
 * where the support pager asks for more than half the width.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	/** Share of the page width a drag must pass to turn the page; 0 keeps the support rule. */
	private float mMinPageOffset;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMinPageOffset(float minPageOffset) {
		mMinPageOffset = minPageOffset;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() != MotionEvent.ACTION_UP || mMinPageOffset <= 0 || getAdapter() == null) {
			return super.onTouchEvent(ev);
		}
		// The offset is read before the support pager starts settling on its own target.
		int before = getCurrentItem();
		float offset = getDragOffset();
		boolean handled = super.onTouchEvent(ev);
		if (getCurrentItem() == before) {
			int target = before;
			if (offset >= mMinPageOffset) {
				target = before + 1;
			} else if (offset <= -mMinPageOffset) {
				target = before - 1;
			}
			if (target != before && target >= 0 && target < getAdapter().getCount()) {
				setCurrentItem(target, true);
			}
		}
		return handled;
	}

	/** How far the current page is dragged, in page widths: positive toward the next page. */
	private float getDragOffset() {
		int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin();
		if (pageWidth <= 0) {
			return 0;
		}
		return (getScrollX() - getCurrentItem() * pageWidth) / (float) pageWidth;
	}
}
