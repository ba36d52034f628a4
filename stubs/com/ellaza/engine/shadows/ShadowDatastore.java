// Stand-in for the map engine's native offline-data store (libmapbar): Robolectric shadow of
// com.ellaza.mapdal.Datastore's and DatastoreItem's native methods, over a DataCatalog whose
// queued tasks a DataDownloader fetches from the data server. Events reach the Datastore's
// handler on the main looper.
package com.ellaza.engine.shadows;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.engine.DataCatalog;
import com.ellaza.engine.DataDownloader;
import com.ellaza.engine.Handles;
import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.Datastore;
import com.ellaza.mapdal.DatastoreItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.Executor;

@Implements(Datastore.class)
public class ShadowDatastore {
	static final class Store {
		final DataCatalog catalog;
		final Datastore.EventHandler handler;
		final DataDownloader downloader;
		int serverVersion;

		Store(DataCatalog catalog, Datastore.EventHandler handler) {
			this.catalog = catalog;
			this.handler = handler;
			downloader = new DataDownloader(catalog, handler, new Executor() {
				@Override
				public void execute(Runnable r) {
					post(r);
				}
			});
		}
	}

	/** A DatastoreItem's native side: its catalogue node. */
	static final class ItemRef {
		final Store store;
		final DataCatalog.Node node;

		ItemRef(Store store, DataCatalog.Node node) {
			this.store = store;
			this.node = node;
		}
	}

	private static Store store(long h) {
		return Handles.get(h, Store.class);
	}

	static DatastoreItem item(Store s, DataCatalog.Node n) {
		try {
			Constructor<DatastoreItem> c = DatastoreItem.class.getDeclaredConstructor(long.class, String.class, String.class, int.class,
					int.class, int.class, int.class, String.class, boolean.class);
			c.setAccessible(true);
			DataCatalog cat = s.catalog;
			int full = cat.fullSize(n), local = cat.localSize(n);
			return c.newInstance(Handles.put(new ItemRef(s, n)), n.name, n.id, cat.state(n), local, full, Math.max(0, full - local),
					n.description, !n.children.isEmpty());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static DatastoreItem[] items(Store s, List<DataCatalog.Node> nodes) {
		DatastoreItem[] out = new DatastoreItem[nodes.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = item(s, nodes.get(i));
		}
		return out;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static void stateChanged(final Store s, final String id) {
		post(new Runnable() {
			@Override
			public void run() {
				s.handler.onDataItemStateChanged(id);
			}
		});
	}

	@Implementation
	protected static long nativeAlloc(Datastore.EventHandler eventHandler, String serverUrl, String localDatastorePath) {
		new File(localDatastorePath).mkdirs();
		return Handles.put(new Store(new DataCatalog(serverUrl, localDatastorePath), eventHandler));
	}

	@Implementation
	protected static void nativeDestory(long h) {
		Handles.remove(h);
	}

	@Implementation
	protected static int nativeGetCurrentServerVersion(long h) {
		return store(h).serverVersion;
	}

	@Implementation
	protected static void nativeSetServerVersion(long h, int version) {
		store(h).serverVersion = version;
	}

	@Implementation
	protected static String nativeGetServerUrl(long h) {
		return store(h).catalog.serverUrl;
	}

	@Implementation
	protected static String nativeGetLocalDataPath(long h) {
		return store(h).catalog.localPath;
	}

	@Implementation
	protected static DatastoreItem nativeGetRoot(long h) {
		Store s = store(h);
		return item(s, s.catalog.root);
	}

	@Implementation
	protected static DatastoreItem nativeGetItemWithId(long h, String id) {
		Store s = store(h);
		DataCatalog.Node n = s.catalog.node(id);
		return n == null ? null : item(s, n);
	}

	@Implementation
	protected static DatastoreItem[] nativeFilterNodesWithKeyword(long h, String word) {
		Store s = store(h);
		return items(s, s.catalog.filter(word));
	}

	/** The catalogue is held locally, so a refresh always succeeds. */
	@Implementation
	protected static void nativeSetNeedsRefresh(long h) {
		final Store s = store(h);
		post(new Runnable() {
			@Override
			public void run() {
				s.handler.onDatastoreRefreshed();
			}
		});
	}

	/**
	 * Empty in this stub, so a refresh already posted by nativeSetNeedsRefresh still reports
	 * onDatastoreRefreshed after a cancel, where cancelling in the engine stops the refresh.
	 */
	@Implementation
	protected static void nativeCancelRefreshing(long h) {
	}

	@Implementation
	protected static DataUpdateTask nativeGetDataUpdateTaskWithId(long h, String id) {
		return store(h).catalog.task(id);
	}

	@Implementation
	protected static DataUpdateTask[] nativeGetDownloadTaskList(long h) {
		return store(h).catalog.tasks().toArray(new DataUpdateTask[0]);
	}

	@Implementation
	protected static boolean nativeCreateUpdateTaskForItem(long h, String id) {
		Store s = store(h);
		boolean ok = s.catalog.createTask(id);
		if (ok) {
			stateChanged(s, id);
			s.downloader.kick();
		}
		return ok;
	}

	@Implementation
	protected static boolean nativePauseDataItem(long h, String id) {
		Store s = store(h);
		boolean ok = s.catalog.setState(id, DataUpdateTask.State.downloading, DataUpdateTask.State.paused)
				|| s.catalog.setState(id, DataUpdateTask.State.waiting, DataUpdateTask.State.paused);
		if (ok) {
			stateChanged(s, id);
		}
		return ok;
	}

	@Implementation
	protected static boolean nativeResumeDataItem(long h, String id) {
		Store s = store(h);
		boolean ok = s.catalog.setState(id, DataUpdateTask.State.paused, DataUpdateTask.State.waiting);
		if (ok) {
			stateChanged(s, id);
			s.downloader.kick();
		}
		return ok;
	}

	@Implementation
	protected static void nativeRetryDataItem(long h, String id) {
		Store s = store(h);
		if (s.catalog.setState(id, DataUpdateTask.State.failed, DataUpdateTask.State.waiting)) {
			stateChanged(s, id);
			s.downloader.kick();
		}
	}

	@Implementation
	protected static boolean nativeCancelDataItem(long h, String id) {
		Store s = store(h);
		boolean ok = s.catalog.cancel(id);
		if (ok) {
			stateChanged(s, id);
		}
		return ok;
	}

	@Implementation
	protected static void nativeDeleteDataItem(long h, String id) {
		Store s = store(h);
		s.catalog.delete(id);
		stateChanged(s, id);
	}

	/**
	 * Empty in this stub, so nothing is written under the local data path, unlike the engine's
	 * save.
	 */
	@Implementation
	protected static void nativeSaveLocalDataToJson(long h) {
	}

	/**
	 * Lock and unlock take no lock in this stub, so readers of the offline data are never held
	 * back.
	 */
	@Implementation
	protected static void nativeLockForReadingOfflineData(String localDataPath) {
	}

	@Implementation
	protected static void nativeUnlockForReadingOfflineData(String localDataPath) {
	}

	@Implementation
	protected static void nativeRetainLockDescriptions() {
	}
}
