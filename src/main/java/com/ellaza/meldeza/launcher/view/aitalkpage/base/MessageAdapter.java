/*
 * Shows a string array as a list of white 20 sp TextViews, each item wrapped in curly quotation
 * marks. setData swaps the array and refreshes the list.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The guide examples under the welcome text ("you can say: ..."), one line each.
 */
public class MessageAdapter extends BaseAdapter {

    private final Context mContext;
    private String[] data = new String[0];

    public MessageAdapter(Context context) {
        mContext = context;
    }

    public void setData(String[] data) {
        // Null becomes an empty array, so getCount and getView never see null.
        this.data = data != null ? data : new String[0];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public String getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : null;
        // Styling is set only on new views; a recycled one keeps its styling and only its text
        // changes.
        if (tv == null) {
            tv = new TextView(mContext);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
        }
        tv.setText("\u201c" + data[position] + "\u201d");
        return tv;
    }
}
