/*
 * Spaces and draws dividers between list rows. getItemOffsets reserves a strip of mSize pixels
 * after each row, below it or to its right. onDraw then paints the drawable into that strip. Both
 * methods branch on the same orientation, so the drawn divider lines up with the reserved gap.
 */
package com.ellaza.meldeza.launcher.view.offlineMapPage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider drawable of the given thickness (px) between the rows of a list, below each row
 * (VERTICAL) or right of it (HORIZONTAL).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int mOrientation;
    private final Drawable mDivider;
    private final int mSize;

    public DividerItemDecoration(Context context, int orientation, Drawable divider, int size) {
        mOrientation = orientation;
        mDivider = divider;
        // A negative size becomes 0, which leaves no gap and no visible divider.
        mSize = Math.max(0, size);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation value other than VERTICAL is handled the horizontal way. The last row
        // also gets the gap.
        if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no drawable the gap is still reserved by getItemOffsets, but it stays empty.
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == VERTICAL) {
                // The divider starts past the child's bottom margin, so it fills exactly the
                // reserved strip. For example, a child bottom of 200 with a margin of 4 and a size
                // of 2 gives bounds from 204 to 206.
                int top = child.getBottom() + lp.bottomMargin;
                // The divider spans the list's width inside its padding.
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize);
            } else {
                int left = child.getRight() + lp.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
