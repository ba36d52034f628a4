/*
 * List adapter that shows cities in rows of up to four, where each list entry is itself a list of
 * CityInfo. getScaleView reuses row views through ViewHolder, fills the names via setView and tags
 * each name with its row position. onClick reads that tag back and passes the CityInfo in the
 * matching column to the ClickCityCallBack given at construction. notifyDataSetChanged(List) swaps
 * in a new data set and redraws.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fgfda.android.launcher.R;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.view.navi.bean.CityInfo;

import java.util.List;

public class CityAdapter extends ScaleAdapter implements View.OnClickListener {

	/**
	 * The outer list holds rows and each inner list holds the cities of one row in column order.
	 * getCount treats a null outer list as empty.
	 */
	private List<List<CityInfo>> mCityInfos;
	private LayoutInflater mInflater;
	private ClickCityCallBack mCallback;
	
	
	
	class ViewHolder {
		ScaleTextView name01;
		ScaleTextView name02;
		ScaleTextView name03;
		ScaleTextView name04;
		ScaleImageView line01;
		ScaleImageView line02;
		ScaleImageView line03;
	}
	
	public interface ClickCityCallBack {
		void clickCity(CityInfo info);
	}
	
	public CityAdapter(Context context, List<List<CityInfo>> cityInfos, ClickCityCallBack callback) {
		mCityInfos = cityInfos;
		mCallback = callback;
		mInflater=LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy of it.
	 */
	public void notifyDataSetChanged(List<List<CityInfo>> cityInfos) {
		mCityInfos = cityInfos;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCityInfos == null ? 0 : mCityInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole row list, not a single city.
		return mCityInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getScaleView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled views keep their holder in the tag, so the seven lookups happen only once per
		// view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.navi_citypage_item, null);
			holder.name01 = (ScaleTextView) convertView.findViewById(R.id.tv_name01);
			holder.name02 = (ScaleTextView) convertView.findViewById(R.id.tv_name02);
			holder.name03 = (ScaleTextView) convertView.findViewById(R.id.tv_name03);
			holder.name04 = (ScaleTextView) convertView.findViewById(R.id.tv_name04);
			holder.line01 = (ScaleImageView) convertView.findViewById(R.id.iv_line01);
			holder.line02 = (ScaleImageView) convertView.findViewById(R.id.iv_line02);
			holder.line03 = (ScaleImageView) convertView.findViewById(R.id.iv_line03);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		List<CityInfo> items = mCityInfos.get(position);
		setView(holder, items);
		// Tags are reset on every bind because a recycled view may still carry the position of the
		// row it showed before.
		holder.name01.setTag(position);
		holder.name02.setTag(position);
		holder.name03.setTag(position);
		holder.name04.setTag(position);
		
		holder.name01.setOnClickListener(this);
		holder.name02.setOnClickListener(this);
		holder.name03.setOnClickListener(this);
		holder.name04.setOnClickListener(this);
		return convertView;
	}
	
	private void setView(ViewHolder holder, List<CityInfo> items) {
		// Every slot is made visible first because a recycled row may have hidden some of them;
		// the size branches then hide the slots this row does not use.
		holder.name01.setVisibility(View.VISIBLE);
		holder.name02.setVisibility(View.VISIBLE);
		holder.name03.setVisibility(View.VISIBLE);
		holder.name04.setVisibility(View.VISIBLE);
		holder.line01.setVisibility(View.VISIBLE);
		holder.line02.setVisibility(View.VISIBLE);
		holder.line03.setVisibility(View.VISIBLE);
		if(items.size() == 1) {
			holder.name01.setText(items.get(0).getCname());
			// INVISIBLE keeps the space of the hidden slots, so the names in a short row stay in
			// the same columns as in a full row. For a row of two, name01 and name02 get text,
			// name03, name04 and line03 are hidden, and line01 and line02 stay shown.
			holder.name02.setVisibility(View.INVISIBLE);
			holder.name03.setVisibility(View.INVISIBLE);
			holder.name04.setVisibility(View.INVISIBLE);
			holder.line02.setVisibility(View.INVISIBLE);
			holder.line03.setVisibility(View.INVISIBLE);
		} else if(items.size() == 2) {
			holder.name01.setText(items.get(0).getCname());
			holder.name02.setText(items.get(1).getCname());
			holder.name03.setVisibility(View.INVISIBLE);
			holder.name04.setVisibility(View.INVISIBLE);
			holder.line03.setVisibility(View.INVISIBLE);
		}else if(items.size() == 3) {
			holder.name01.setText(items.get(0).getCname());
			holder.name02.setText(items.get(1).getCname());
			holder.name03.setText(items.get(2).getCname());
			holder.name04.setVisibility(View.INVISIBLE);
		} else if(items.size() == 4) {
			holder.name01.setText(items.get(0).getCname());
			holder.name02.setText(items.get(1).getCname());
			holder.name03.setText(items.get(2).getCname());
			holder.name04.setText(items.get(3).getCname());
		} 
		
		
	}

	@Override
	public void onClick(View v) {
		// The tag holds the row position set in getScaleView, and the size check skips a click
		// from a row whose data has since shrunk. The view id picks the column: tv_name03 in row 5
		// passes mCityInfos.get(5).get(2).
		int position = (Integer) v.getTag();
		if(position < mCityInfos.size()) {
			List<CityInfo> items = mCityInfos.get(position);
			switch (v.getId()) {
			case R.id.tv_name01:
				mCallback.clickCity(items.get(0));
				break;
			case R.id.tv_name02:
				mCallback.clickCity(items.get(1));
				break;
			case R.id.tv_name03:
				mCallback.clickCity(items.get(2));
				break;
			case R.id.tv_name04:
				mCallback.clickCity(items.get(3));
				break;
			}
		}
		
		
	}

	

}
