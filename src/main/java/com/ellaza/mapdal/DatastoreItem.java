/*
 * Represents one node of the datastore tree. Public fields hold a snapshot of name, id, state and
 * sizes, set once at construction, while a private native handle lets getSubnodes fetch children
 * on demand. The child array is cached after the first non-null fetch, setSubnodes can replace it,
 * and finalize frees the native handle once when the object is collected.
 */
package com.ellaza.mapdal;

import java.util.Arrays;

/**
 * @ingroup Datastore
 * 数据仓库下的一个数据项
 */

public class DatastoreItem {

	/**
	 * 下载状态
	 */
	public class State {
		public static final int notDownloaded = 0; /**< 未下载 */
		public static final int hasUpdate = 1; /**< 发现更新 */
		public static final int upToDate = 2;	/**< 已是最新 */
	}

	/**
	 * 数据项的名字
	 */
	public String name;
	/**
	 * 数据项的id
	 */
	public String id;
	/**
	 * 数据项的状态
	 */
	public int state;
	/**
	 * 本地数据差量大小（单位Byte）,既是如果更新本地数据，需要下载的数据。
	 */
	public int localDataSize;
	/**
	 * 全量更新的数据大小（单位Byte）
	 */
	public int fullUpdateDataSize;
	/**
	 * 差量更新的数据大小（单位Byte）
	 */
	public int incrementUpdateDataSize;
	/**
	 * 数据项的描述
	 */
	public String description;
	/**
	 * 判断当前的dataitem下是否有子数据数，true - 有，false - 为数据或当前dataitem未解析。
	 */
	public boolean hasSubnodes;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Prints the cached child field directly instead of calling getSubnodes, so logging never
		// triggers a native fetch; children print recursively through their own toString.
		builder.append("DatastoreItem [mDatastoreItem=").append(mDatastoreItem)
				.append(", name=").append(name).append(", id=").append(id)
				.append(", state=").append(state).append(", localDataSize=")
				.append(localDataSize).append(", fullUpdateDataSize=")
				.append(fullUpdateDataSize).append(", incrementUpdateDataSize=")
				.append(incrementUpdateDataSize).append(", description=")
				.append(description).append(", isHasSubnodes=")
				.append(hasSubnodes).append(", mSubDatastoreItems=")
				.append(Arrays.toString(mSubDatastoreItems)).append("]");
		return builder.toString();
	}

	private long mDatastoreItem = 0;
	private DatastoreItem[] mSubDatastoreItems;

	private DatastoreItem(long datastoreItem, String name, String id,
			int state, int localDataSize, int fullUpdateDataSize,
			int incrementUpdateDataSize, String description,
			boolean hasSubnodes) {
		mDatastoreItem = datastoreItem;

		this.name = name;
		this.id = id;
		this.state = state;
		this.localDataSize = localDataSize;
		this.fullUpdateDataSize = fullUpdateDataSize;
		this.incrementUpdateDataSize = incrementUpdateDataSize;
		this.description = description;
		this.hasSubnodes = hasSubnodes;
	}

	/**
	 * 获取当前dataitem下的子节点
	 * 
	 * @return	当前DatastoreItem的子节点数组	
	 */
	public DatastoreItem[] getSubnodes() {
		// A null result from native is not cached, so the next call asks native again; passing
		// null to setSubnodes likewise forces a refetch.
		if (mSubDatastoreItems == null)
			mSubDatastoreItems = nativeGetSubnodes(mDatastoreItem);
		return mSubDatastoreItems;
	}

	public void setSubnodes(DatastoreItem[] subnodes) {
		mSubDatastoreItems = subnodes;
	}

	private static native DatastoreItem[] nativeGetSubnodes(
			long datastoreItem);

	private static native void nativeDestory(long datastoreItem);

	@Override
	protected void finalize() throws Throwable {
		// Zeroing after destroy makes any repeated call skip the native free.
		if (mDatastoreItem != 0) {
			nativeDestory(mDatastoreItem);
			mDatastoreItem = 0;
		}
		super.finalize();
	}
}
