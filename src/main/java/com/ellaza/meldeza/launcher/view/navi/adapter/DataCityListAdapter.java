/*
 * List adapter for city map data entries. Each row shows a numbered name, a size text and an
 * action button whose label, enabled state, background and text colour follow the entry's data
 * state. A button tap reads the row position from the button's tag, sets the DataManager city-list
 * flag and hands the MData to startDownData on the DataUpdatePage.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fgfda.android.launcher.R;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.scale.ScaleButton;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.view.DataUpdatePage;
import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.datamanager.DataManager;

import java.util.List;

/**
 * 城市数据列表的adapter
 */
public class DataCityListAdapter extends ScaleAdapter implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MData> mDatas;
	private DataUpdatePage mPage;

	public DataCityListAdapter(Context context, List<MData> datas, DataUpdatePage page) {
		super();
		this.mContext = context;
		this.mPage = page;
		// The list is not checked for null, and getCount calls size() on it, so this list and any
		// list passed to setData must be non-null.
		this.mDatas = datas;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(List<MData> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ScaleTextView name;
		ScaleTextView size;
		ScaleButton start;
	}

	@Override
	public View getScaleView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated against the parent without attaching to it, so the row's layout parameters
			// come from the list.
			convertView = mInflater.inflate(R.layout.navi_datapage_city_item, parent, false);
			holder = new ViewHolder();
			holder.name = (ScaleTextView) convertView.findViewById(R.id.tv_name);
			holder.size = (ScaleTextView) convertView.findViewById(R.id.tv_size);
			holder.start = (ScaleButton) convertView.findViewById(R.id.btn_start);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MData data = mDatas.get(position);
		// Shows the index plus one before the name, so an entry with index 0 and name X reads
		// "1.X".
		holder.name.setText((data.getIndex() + 1) + "." + data.getName());
		// States 1, 4 and 8 enable the button with white text and the download background, and 4
		// and 8 share the update label. States 2, 16, 32, 64 and 128 disable it with the waiting
		// background. Any other value sets neither the size text nor the button, so a recycled row
		// keeps what its previous row showed.
		switch (data.getDataState()) {
		case 1:
			holder.size.setText(data.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_start);
			holder.start.setEnabled(true);
			holder.start.setBackgroundResource(R.drawable.navi_btn_downdata_bg);
			holder.start.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case 2:
			holder.size.setText(data.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_hasdownloaded);
			holder.start.setEnabled(false);
			holder.start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
			holder.start.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_7e8388));
			break;
		case 4:
			holder.size.setText(data.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_update);
			holder.start.setEnabled(true);
			holder.start.setBackgroundResource(R.drawable.navi_btn_downdata_bg);
			holder.start.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case 8:
			holder.size.setText(data.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_update);
			holder.start.setEnabled(true);
			holder.start.setBackgroundResource(R.drawable.navi_btn_downdata_bg);
			holder.start.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case 16:
			holder.size.setText(data.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_haspause);
			holder.start.setEnabled(false);
			holder.start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
			holder.start.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_7e8388));
			break;
		case 32:
			holder.size.setText(data.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_waiting);
			holder.start.setEnabled(false);
			holder.start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
			holder.start.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_7e8388));
			break;
		case 64:
			holder.size.setText(data.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_downig);
			holder.start.setEnabled(false);
			holder.start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
			holder.start.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_7e8388));
			break;
		case 128:
			holder.size.setText(data.getDataSizeM());
			holder.start.setText(R.string.navi_dataupdate_retry);
			holder.start.setEnabled(false);
			holder.start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
			holder.start.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_7e8388));
			break;
		}
		// The listener and tag are set on every bind, after the switch, so a reused button always
		// reports the position it now shows.
		holder.start.setOnClickListener(this);
		holder.start.setTag(Integer.valueOf(position));
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// getItem reads the current list, so a tap resolves to whatever entry sits at that
		// position at the moment of the click.
		final MData data = (MData) getItem(position);
		switch (v.getId()) {
		case R.id.btn_start:
			// 将标示置为数据加载加载列表
			DataManager.getDataManager().setDownCityList(true);
			mPage.startDownData(data);
			break;
		}
	}
}
