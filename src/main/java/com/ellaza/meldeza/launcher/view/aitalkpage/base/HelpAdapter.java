/*
 * Feeds an ExpandableListView from two parallel constant arrays: group i takes its text from
 * groups[i] and its child rows from children[i]. Groups and children are both plain white
 * TextViews built by row, differing only in text size and left indent. No child row can be
 * selected.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.view.aitalkpage.service.AitalkConstants;

/**
 * The voice help screen: one group a feature (AitalkConstants.GROUP_HELP_AITALK), its example
 * sentences as children (CHILD_HELP_AITALK, paired by index).
 */
public class HelpAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final String[] groups = AitalkConstants.GROUP_HELP_AITALK;
    private final String[][] children = AitalkConstants.CHILD_HELP_AITALK;

    public HelpAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getGroupCount() {
        // Taking the shorter length keeps getChildrenCount from indexing past children when the
        // arrays differ. Extra entries in the longer array are not shown.
        return Math.min(groups.length, children.length);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children[groupPosition].length;
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return children[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique while every group has fewer than 1000 children: group 2, child 5 gives 2005.
        return groupPosition * 1000L + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tv = row(convertView, 22, 48);
        tv.setText(groups[groupPosition]);
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv = row(convertView, 18, 64);
        tv.setText(children[groupPosition][childPosition]);
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private TextView row(View convertView, int sp, int leftDp) {
        // A recycled TextView is reused and restyled on each call. Padding is given in dp and
        // scaled by density, so at density 2.0 a child's 64 dp left indent is 128 px, against 96
        // px for a group.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        float density = mContext.getResources().getDisplayMetrics().density;
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setPadding((int) (leftDp * density), (int) (8 * density), (int) (8 * density), (int) (8 * density));
        return tv;
    }
}
