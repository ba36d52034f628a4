// Stand-in for the map engine SDK (com.ellaza.mapdal): the older data-update interface. It keeps
// the known data packages; applying one moves its downloaded files into the data directory.
package com.ellaza.mapdal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NaviDataManager {
	public interface Listener {
		void onNaviDataManagerEvent(int eventType, Object eventData);
	}

	public static final class EventType {
		public static final int applySucceeded = 6;
		public static final int applyFailed = 7;
	}

	private final String mDataPath;
	private final List<NaviDataEntity> mEntities = new ArrayList<NaviDataEntity>();
	private Listener mListener;

	public NaviDataManager(String dataPath) {
		mDataPath = dataPath;
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public String getDataPath() {
		return mDataPath;
	}

	public void addEntity(NaviDataEntity entity) {
		mEntities.add(entity);
	}

	public int getEntityNumber() {
		return mEntities.size();
	}

	public NaviDataEntity getEntityByIndex(int index) {
		return index >= 0 && index < mEntities.size() ? mEntities.get(index) : null;
	}

	public NaviDataEntity getEntityByDataId(String dataId) {
		for (NaviDataEntity e : mEntities) {
			if (e.dataId.equals(dataId)) {
				return e;
			}
		}
		return null;
	}

	/** Moves each downloaded file into the data directory; reports event 6 or 7. */
	public void applyDataWithMoveFile(NaviDataEntity entity) {
		boolean ok = entity != null;
		if (ok) {
			File dir = new File(mDataPath);
			dir.mkdirs();
			for (NaviDataEntity.NaviDataDownload d : entity.downloads) {
				File src = new File(d.tempPath);
				ok &= src.exists() && src.renameTo(new File(dir, src.getName()));
			}
			if (ok) {
				entity.version = entity.newVersion != null ? entity.newVersion : entity.version;
				entity.hasUpdate = false;
			}
		}
		if (mListener != null) {
			mListener.onNaviDataManagerEvent(ok ? EventType.applySucceeded : EventType.applyFailed, entity);
		}
	}

	/** Deletes the package's files from the data directory. */
	public void deleteLocalData(NaviDataEntity entity) {
		for (NaviDataEntity.NaviDataDownload d : entity.downloads) {
			new File(mDataPath, new File(d.tempPath).getName()).delete();
		}
	}
}
