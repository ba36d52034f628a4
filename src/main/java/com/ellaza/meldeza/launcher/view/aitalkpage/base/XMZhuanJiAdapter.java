/*
 * Lists album search results as numbered titles, three per page. A tap closes the assistant view
 * and starts playback of the chosen album, passing its index across all pages.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.meldeza.welink.music.xima.bean.XiMaMusicAlbumInfo;

import java.util.List;

/**
 * @Description: 喜马拉雅专辑
 */

public class XMZhuanJiAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Must not be null, because getCount calls size() without a check.
     */
    private List<XiMaMusicAlbumInfo> newlist;
    private int nowPage;

    public XMZhuanJiAdapter(Context context, List<XiMaMusicAlbumInfo> list, int nowPage) {
        mContext = context;
        newlist = list;
        this.nowPage = nowPage;
    }

    @Override
    public int getCount() {
        return newlist.size();
    }

    @Override
    public Object getItem(int position) {
        return newlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        XMZhuanJiViewHolder holder;
        if (convertView == null) {

            holder = new XMZhuanJiViewHolder();
            // Inflated with the application context, while the click handler still casts the
            // original context.
            convertView = View.inflate(mContext.getApplicationContext(), R.layout.xmly_search_layout, null);
            holder.xmly_title = (TextView) convertView.findViewById(R.id.xmly_search_title);

            convertView.setTag(holder);

        } else {

            holder = (XMZhuanJiViewHolder) convertView.getTag();
        }

        // Displayed numbers are 1-based across pages: on nowPage 2, position 1 shows "5、 " before
        // the album title.
        holder.xmly_title.setText((position+1+(nowPage-1)*3)+"、 "+newlist.get(position).getAlbumTitle());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmAitalkManager.getInstance(mContext).onClose(0);
                // Passes the 0-based overall index, 4 in the same example. The cast needs the
                // adapter's context to be a MainActivity, or the tap throws ClassCastException.
                OutRecordingManager.playXMLYID((MainActivity)mContext, position+(nowPage-1)*3);
            }
        });
        return convertView;
    }

    class XMZhuanJiViewHolder {
        private TextView xmly_title;
    }
}
