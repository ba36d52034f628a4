package com.ellaza.meldeza.launcher.view.offlineMapPage;

import com.fgfda.android.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A province row. A province with cities is a group: it shows the province's name, city count and
 * total size, and expands into one CityItemParent per city. A province without cities (a
 * municipality) is a data item itself and binds like a city row.
 */
public class ProvinceItemParent extends CityItemParent {
    private List<TreeItem> mChilds;
    private boolean mExpand;

    @Override
    public List<TreeItem> getChilds() {
        if (mChilds == null) {
            DatastoreInfo info = getData();
            List<DatastoreInfo> cities = info == null ? null : info.getCityInfos();
            mChilds = cities == null || cities.isEmpty() ? new ArrayList<TreeItem>()
                    : ItemHelperFactory.createTreeItemList(cities, CityItemParent.class, this, getDataOwner());
        }
        return mChilds;
    }

    public boolean isGroup() {
        return !getChilds().isEmpty();
    }

    @Override
    public boolean isExpand() {
        return mExpand;
    }

    @Override
    public void setExpand(boolean expand) {
        mExpand = expand && isGroup();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        if (!isGroup()) {
            super.onBindViewHolder(holder);
            return;
        }
        DatastoreInfo info = getData();
        long total = 0;
        for (TreeItem child : getChilds()) {
            total += DatastoreUIUtil.getVisibleFriendlySize((DatastoreInfo) child.getData());
        }
        holder.setText(R.id.tv_content, info.getItemName());
        holder.setText(R.id.tv_datastore_message, holder.itemView.getContext().getString(R.string.n2_city_count, getChilds().size()));
        holder.setText(R.id.datastore_item_size, DatastoreUIUtil.getFriendlySize(total));
        holder.setText(R.id.btn_download, holder.itemView.getContext().getString(mExpand ? R.string.n2_collapse : R.string.n2_expand));
        holder.getView(R.id.data_store_con_layout).setClickable(true);
        holder.setOnTouchListener(R.id.btn_download, null);
    }
}
