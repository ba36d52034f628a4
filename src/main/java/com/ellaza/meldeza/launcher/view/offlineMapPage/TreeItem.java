package com.ellaza.meldeza.launcher.view.offlineMapPage;

import java.util.Collections;
import java.util.List;

/**
 * One row of a tree list: its data, which list owns it (0 downloaded list, 1 city list, 2 search
 * results), its layout and how it binds. A group row overrides getChilds and isExpand.
 */
public abstract class TreeItem<D> {
    private D data;
    private int dataOwner;
    private TreeItem<?> parentItem;

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public int getDataOwner() {
        return dataOwner;
    }

    public void setDataOwner(int dataOwner) {
        this.dataOwner = dataOwner;
    }

    public TreeItem<?> getParentItem() {
        return parentItem;
    }

    public void setParentItem(TreeItem<?> parentItem) {
        this.parentItem = parentItem;
    }

    /** Depth in the tree: 0 for a top row. */
    public int getHierarchy() {
        return parentItem == null ? 0 : parentItem.getHierarchy() + 1;
    }

    public abstract int initLayoutId();

    public abstract void onBindViewHolder(ViewHolder holder);

    /** Rows below this one (none for a leaf). */
    public List<TreeItem> getChilds() {
        return Collections.emptyList();
    }

    public boolean isExpand() {
        return false;
    }

    public void setExpand(boolean expand) {
    }
}
