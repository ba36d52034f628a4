/*
 * Caches a row's child views by id, so each view is looked up only on its first request. The typed
 * setters return the holder itself so that calls can be chained.
 */
package com.ellaza.meldeza.launcher.view.offlineMapPage;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder of the tree lists; looks views up by id once and keeps them.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View v = mViews.get(id);
        // A stored null reads back as a miss, so an id that is absent is searched for again on
        // every call.
        if (v == null) {
            v = itemView.findViewById(id);
            mViews.put(id, v);
        }
        // The cast is unchecked, so a wrong T fails with a ClassCastException at the caller.
        return (T) v;
    }

    public ViewHolder setText(int id, CharSequence text) {
        // An id that is not a TextView throws a ClassCastException; a missing id throws a
        // NullPointerException on the next line.
        TextView tv = getView(id);
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int id, int color) {
        TextView tv = getView(id);
        tv.setTextColor(color);
        return this;
    }

    public ViewHolder setOnTouchListener(int id, View.OnTouchListener listener) {
        getView(id).setOnTouchListener(listener);
        return this;
    }

    public ViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }
}
