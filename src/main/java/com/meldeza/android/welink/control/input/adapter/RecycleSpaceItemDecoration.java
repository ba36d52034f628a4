package com.meldeza.android.welink.control.input.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space between the rows of the keyboard's candidate list: 2dp under every row but the last.
 */
public class RecycleSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public RecycleSpaceItemDecoration(Context context) {
        space = Math.round(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.set(0, 0, 0, position >= 0 && position < count - 1 ? space : 0);
    }
}
