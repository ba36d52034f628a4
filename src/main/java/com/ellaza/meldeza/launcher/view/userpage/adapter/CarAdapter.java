/*
 * Backs a list of car entries. At deep 1, rows are grouped by the upper-cased first character of
 * each entry's sortBy, with a header letter, a divider and a brand icon loaded through
 * BitmapUtils; at other depths only the name shows. Every row carries its position under tag_first
 * and shares one click listener, so that listener can find the clicked entry.
 */
package com.ellaza.meldeza.launcher.view.userpage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.lidroid.xutils.BitmapUtils;
import com.ellaza.meldeza.launcher.view.userpage.been.CarBean;

import java.util.ArrayList;

/**
 * 车型选择页面的Adapter
 * 
 */
public class CarAdapter extends BaseAdapter {

	private Context context;
	ArrayList<CarBean> data = null; // 加载的数据信息
	private View.OnClickListener onClickListener; // 监听器
	/**
	 * Only the value 1 turns on section headers and icons; it starts at 0.
	 */
	int deep; // 判断当前的级别
	BitmapUtils bitmapUtils; // 处理集合中图片的网络加载

	public CarAdapter(Context context) {
		super();
		bitmapUtils = new BitmapUtils(context);
		this.context = context;
	}

	/**
	 * 数据的设置
	 * 
	 * @param data
	 */
	public void setData(ArrayList<CarBean> data) {
		if (this.data != null)
			this.data.clear();
		// The caller's list is copied, and a null argument throws from the ArrayList constructor.
		this.data = new ArrayList<CarBean>(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		CarBean mContent = data.get(position);
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(context, R.layout.item_car_name, null);
			viewHolder.tvTitle = (TextView) view
					.findViewById(R.id.tv_city_name);
			// The holder uses the default tag and the position uses tag_first, so the two keys
			// don't clash.
			view.setTag(viewHolder);
			viewHolder.tvLetter = (TextView) view
					.findViewById(R.id.tv_catagory);
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.img_brand);
			viewHolder.view_div = view.findViewById(R.id.view_div);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Reset on every bind, because a recycled view still carries the previous row's position.
		view.setOnClickListener(onClickListener);
		view.setTag(R.id.tag_first, position);
		viewHolder.tvTitle.setText(data.get(position).getName());

		if (deep == 1) {

			int section = getSectionForPosition(position);
			// A header shows only on the first row of its section. For example, sortBy values "A",
			// "a", "B" give sections 65, 65, 66, so headers appear at rows 0 and 2.
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.view_div.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.getSortBy());
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
				viewHolder.view_div.setVisibility(View.GONE);
			}
			viewHolder.imageView.setVisibility(View.VISIBLE);
			bitmapUtils.display(viewHolder.imageView, data.get(position).getCarIcon());
		} else {
			// Hides all three so a recycled deep-1 row shows only the name.
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.view_div.setVisibility(View.GONE);
			viewHolder.imageView.setVisibility(View.GONE);
		}
		return view;
	}

	public void setCheckListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	static final class ViewHolder {
		TextView tvTitle;
		TextView tvLetter;
		ImageView imageView;
		View view_div;
	}

	/**
	 * 设置深度
	 * 
	 * @param deep
	 *            深度
	 */
	public void setDeep(int deep) {
		this.deep = deep;
	}

	/**
	 * 获取字母索引的ASCII
	 * 
	 * @param position
	 * @return
	 */
	public int getSectionForPosition(int position) {
		if (deep != 1)
			return -1;
		// The section is the character code of the upper-cased first sortBy character, for example
		// 'b' or 'B' gives 66. sortBy must be non-empty.
		return data.get(position).getSortBy().toUpperCase().charAt(0);
	}

	/**
	 * 通过字母索引获取到位置
	 * 
	 * @param section
	 * @return
	 */
	public int getPositionForSection(int section) {
		if (deep == 1) {
			// A linear scan that returns the first matching index, or -1 when no entry starts with
			// that letter. getView calls it for every deep-1 row.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = data.get(i).getSortBy();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

}
