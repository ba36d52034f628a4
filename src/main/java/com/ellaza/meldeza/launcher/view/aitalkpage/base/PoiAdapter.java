/*
 * Adapter that shows one page of points of interest as numbered rows with name, address and
 * distance, and starts navigation when a row is tapped. getView reuses recycled rows through a
 * Holder stored in the view tag. It rebinds every field and the click listener each time.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;

import java.text.DecimalFormat;
import java.util.List;

public class PoiAdapter extends BaseAdapter {

    private Context mContext;

    private List<Poi> pois = null;
    /**
     * One-based page number. Pages hold three items, so page 3 numbers its first row 7.
     */
    private int nowPage = 0;

    /**
     * Pattern "0.00" always prints two decimals, so 1.5 becomes "1.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    public PoiAdapter(Context mContext, List<Poi> newPoi, int nowPage) {
        this.mContext = mContext;
        this.pois = newPoi;
        this.nowPage = nowPage;
    }

    class Holder {

        TextView txt_name;
        TextView txt_address;
        TextView txt_distance;
    }

    @Override
    public int getCount() {
        return pois != null ? pois.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Poi getItem(int position) {
        return pois.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_poi, null);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
            holder.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final Poi poi = pois.get(position);
        // The row number is position + 1 + (nowPage - 1) * 3, summed as integers before the text
        // is joined: page 2, position 1 gives 5.
        holder.txt_name.setText(position + 1 + (nowPage - 1) * 3 + "、 " + poi.getBriefalias());
        holder.txt_address.setText(poi.getAddress());
        // A distance of exactly 0 hides the field. It is made visible first, so a recycled row
        // shows its current distance.
        holder.txt_distance.setVisibility(View.VISIBLE);
        if (poi.getDistance() == 0) {
            holder.txt_distance.setVisibility(View.GONE);
        } else if (poi.getDistance() < 1000) {
            holder.txt_distance.setText(Math.round(poi.getDistance()) + "米");
        } else {
            holder.txt_distance.setText(df.format(poi.getDistance() / 1000) + "公里");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClose(0) runs on the shared manager before the tapped Poi is handed to
                // SoundRecordManager.toNavi.
                WmAitalkManager.getInstance(mContext).onClose(0);
                SoundRecordManager.getSoundRecordManager().toNavi(poi);
            }
        });
        return convertView;
    }


}
