/*
 * Flattens a tree of rows for a RecyclerView. mDatas holds the top rows. rebuild walks them
 * depth-first into mShown, descending only into expanded items, and every adapter position indexes
 * mShown. Expansion lives in the items themselves. mExpanded remembers the ids of opened groups so
 * that setDatas can reopen them when caching is on. Each click or long press resolves its position
 * at event time and then either toggles a group and rebuilds, or hands the row's DatastoreInfo to
 * a listener.
 */
package com.ellaza.meldeza.launcher.view.offlineMapPage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter of the offline-map tree lists: shows the top rows and the children of expanded groups.
 * A tap on a group row expands or collapses it; a tap on a data row goes to the item listener; on
 * the download page a long press on a data row asks for deletion.
 */
public class TreeRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

    public enum PageType {
        CITY_PAGE, DOWNLOAD
    }

    public interface OnItemClickLitener {
        void onItemClick(int type, int hierarchy, int position, DatastoreInfo info);
    }

    public interface OnDeleteClickListener {
        void onDelete(DatastoreInfo info);
    }

    private final PageType mPageType;
    /**
     * The caller's list is kept by reference, not copied.
     */
    private List<TreeItem> mDatas = new ArrayList<TreeItem>();
    /**
     * This holds the rows currently visible; every position used by the adapter refers to this
     * list.
     */
    private final List<TreeItem> mShown = new ArrayList<TreeItem>();
    private boolean mCacheExpand;
    /** Ids of the groups expanded, kept over setDatas when caching is on. */
    private final Set<String> mExpanded = new HashSet<String>();
    private OnItemClickLitener mItemClickListener;
    private OnDeleteClickListener mDeleteClickListener;

    public TreeRecyclerAdapter(PageType pageType) {
        mPageType = pageType;
    }

    public PageType getPageType() {
        return mPageType;
    }

    public void setCacheExpandEnable(boolean enable) {
        mCacheExpand = enable;
    }

    public void setOnItemClickListener(OnItemClickLitener listener) {
        mItemClickListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mDeleteClickListener = listener;
    }

    public void setDatas(List<TreeItem> datas) {
        setDatas(datas, TreeRecyclerType.SHOW_DEFAULT);
    }

    public void setDatas(List<TreeItem> datas, TreeRecyclerType type) {
        // A null list becomes an empty one.
        mDatas = datas == null ? new ArrayList<TreeItem>() : datas;
        for (TreeItem item : mDatas) {
            // SHOW_EXPAND opens every top row and SHOW_COLLAPSE closes every one. SHOW_DEFAULT
            // reopens only the ids in mExpanded, and only when caching is on. Only top rows are
            // set here; nested rows keep their own state.
            boolean expand = type == TreeRecyclerType.SHOW_EXPAND
                    || (type == TreeRecyclerType.SHOW_DEFAULT && mCacheExpand && mExpanded.contains(keyOf(item)));
            item.setExpand(expand);
        }
        rebuild();
    }

    public List<TreeItem> getDatas() {
        return mDatas;
    }

    private static String keyOf(TreeItem item) {
        Object d = item.getData();
        // Data that is not a DatastoreInfo is keyed by String.valueOf, so null data gives "null".
        return d instanceof DatastoreInfo ? ((DatastoreInfo) d).getItemId() : String.valueOf(d);
    }

    private void rebuild() {
        // The whole visible list is rebuilt and reported as changed, so there are no per-row
        // change animations.
        mShown.clear();
        for (TreeItem item : mDatas) {
            add(item);
        }
        notifyDataSetChanged();
    }

    private void add(TreeItem item) {
        mShown.add(item);
        // The walk is depth-first, so a group's rows follow it directly. For example, with A
        // expanded over a1 and a2, followed by B, the visible order is A, a1, a2, B.
        if (item.isExpand()) {
            for (Object child : item.getChilds()) {
                add((TreeItem) child);
            }
        }
    }

    public TreeItem getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public int getItemCount() {
        return mShown.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, which is why onCreateViewHolder can inflate it
        // directly.
        return mShown.get(position).initLayoutId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TreeItem item = mShown.get(position);
        item.onBindViewHolder(holder);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because rebuild shifts rows. A holder that is
                // no longer bound gives -1, which onRowClick ignores.
                onRowClick(holder.getAdapterPosition());
            }
        };
        holder.itemView.setOnClickListener(click);
        // The download button shares the row's click handler.
        View button = holder.getView(com.fgfda.android.launcher.R.id.btn_download);
        if (button != null) {
            button.setOnClickListener(click);
        }
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onRowLongClick(holder.getAdapterPosition());
            }
        });
    }

    /** Expands/collapses a group, or reports a data row. */
    public void onRowClick(int position) {
        if (position < 0 || position >= mShown.size()) {
            return;
        }
        TreeItem item = mShown.get(position);
        // Any row with children counts as a group, whatever its layout. mExpanded is updated even
        // with caching off, and isExpand is read back because an item may refuse to expand.
        if (!item.getChilds().isEmpty()) {
            item.setExpand(!item.isExpand());
            if (item.isExpand()) {
                mExpanded.add(keyOf(item));
            } else {
                mExpanded.remove(keyOf(item));
            }
            rebuild();
        } else if (mItemClickListener != null) {
            // The row's data is cast to DatastoreInfo, and its layout id is reported as the type.
            mItemClickListener.onItemClick(getItemViewType(position), item.getHierarchy(), position, (DatastoreInfo) item.getData());
        }
    }

    /** On the download page a data row can be deleted. */
    public boolean onRowLongClick(int position) {
        // Returning false leaves the long press unconsumed.
        if (mPageType != PageType.DOWNLOAD || mDeleteClickListener == null || position < 0 || position >= mShown.size()) {
            return false;
        }
        TreeItem item = mShown.get(position);
        // Group rows cannot be deleted.
        if (!item.getChilds().isEmpty()) {
            return false;
        }
        mDeleteClickListener.onDelete((DatastoreInfo) item.getData());
        return true;
    }
}
