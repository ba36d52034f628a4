package com.ellaza.scale;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * BaseAdapter whose rows come from getScaleView; subclasses implement that instead of getView.
 */
public abstract class ScaleAdapter extends BaseAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getScaleView(position, convertView, parent);
	}

	public abstract View getScaleView(int position, View convertView, ViewGroup parent);
}
