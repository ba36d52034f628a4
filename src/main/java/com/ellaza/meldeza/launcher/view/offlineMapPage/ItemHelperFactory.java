package com.ellaza.meldeza.launcher.view.offlineMapPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds tree rows from data.
 */
public class ItemHelperFactory {

    /**
     * One row of itemClass per datum, under parent (null for top rows), owned by list dataOwner.
     * itemClass needs a public no-argument constructor.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static List<TreeItem> createTreeItemList(List<?> data, Class<? extends TreeItem> itemClass, TreeItem parent,
            int dataOwner) {
        List<TreeItem> items = new ArrayList<TreeItem>();
        if (data == null) {
            return items;
        }
        for (Object d : data) {
            try {
                TreeItem item = itemClass.newInstance();
                item.setData(d);
                item.setDataOwner(dataOwner);
                item.setParentItem(parent);
                items.add(item);
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create " + itemClass.getName(), e);
            }
        }
        return items;
    }
}
