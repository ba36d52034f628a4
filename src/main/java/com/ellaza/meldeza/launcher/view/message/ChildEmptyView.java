/*
 * Inflates the layout_empty_view layout with no parent on each initView call; it keeps only the
 * context, and loadingPageData and destroy have no work.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fgfda.android.launcher.R;

public class ChildEmptyView extends AbsChildView {

	private Context mContext = null;

	public ChildEmptyView(Context context) {
		mContext = context;
	}

	public View initView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.layout_empty_view, null, false);
		return v;
	}

	public void loadingPageData() {

	}

	public void destroy() {

	}

}
