// Stand-in for the map engine's native offline-data store (libmapbar's datastore): the catalogue
// of data packages (national base data, speed cameras, then provinces with their cities, from the
// World's districts), what is installed in a local directory (one "<adminCode>.dat" file per
// package, its size the installed size; "<adminCode>.part" while downloading) and the download tasks.
package com.ellaza.engine;

import com.ellaza.mapdal.DataUpdateTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DataCatalog {
	public static final class Node {
		public final String id, name, description;
		public final int fullSize;
		public final List<Node> children = new ArrayList<Node>();

		Node(String id, String name, int fullSize, String description) {
			this.id = id;
			this.name = name;
			this.fullSize = fullSize;
			this.description = description;
		}
	}

	public final String serverUrl;
	public final String localPath;
	public final Node root = new Node("", "全国", 0, "");
	private final Map<String, Node> mById = new LinkedHashMap<String, Node>();
	private final Map<String, DataUpdateTask> mTasks = new LinkedHashMap<String, DataUpdateTask>();

	public DataCatalog(String serverUrl, String localPath) {
		this.serverUrl = serverUrl;
		this.localPath = localPath;
		add(root, new Node("cn", "全国基础数据", 24 * 1024 * 1024, "全国道路网与行政区划"));
		add(root, new Node("cn/cmr", "电子眼数据", 2 * 1024 * 1024, "全国测速与违章摄像头"));
		World w = World.get();
		for (World.District p : w.children(0)) {
			Node pn = new Node("cn/" + p.adminCode, p.name, p.dataSize, p.name + "离线地图");
			add(root, pn);
			for (World.District c : w.children(p.id)) {
				if (c.dataSize > 0) {
					add(pn, new Node("cn/" + c.adminCode, c.name, c.dataSize, c.name + "离线地图"));
				}
			}
		}
	}

	private void add(Node parent, Node n) {
		parent.children.add(n);
		mById.put(n.id, n);
	}

	public Node node(String id) {
		return mById.get(id);
	}

	/** The installed file of a package. */
	public File fileOf(String id) {
		return new File(localPath, id.replace('/', '_') + ".dat");
	}

	/** The partly downloaded file of a package. */
	public File partOf(String id) {
		return new File(localPath, id.replace('/', '_') + ".part");
	}

	public int localSize(Node n) {
		if (!n.children.isEmpty()) {
			int sum = 0;
			for (Node c : n.children) {
				sum += localSize(c);
			}
			return sum;
		}
		File f = fileOf(n.id);
		return f.isFile() ? (int) f.length() : 0;
	}

	public int fullSize(Node n) {
		if (!n.children.isEmpty()) {
			int sum = 0;
			for (Node c : n.children) {
				sum += fullSize(c);
			}
			return sum;
		}
		return n.fullSize;
	}

	/** DatastoreItem.State: upToDate when the installed file is complete, hasUpdate when partial. */
	public int state(Node n) {
		int local = localSize(n), full = fullSize(n);
		return local == 0 ? 0 : local >= full ? 2 : 1;
	}

	public synchronized DataUpdateTask task(String id) {
		DataUpdateTask t = mTasks.get(id);
		return t == null ? null : t.copy();
	}

	public synchronized List<DataUpdateTask> tasks() {
		List<DataUpdateTask> out = new ArrayList<DataUpdateTask>();
		for (DataUpdateTask t : mTasks.values()) {
			out.add(t.copy());
		}
		return out;
	}

	/** Queues a package that is not up to date (waiting); false if unknown, a group or queued. */
	public synchronized boolean createTask(String id) {
		Node n = node(id);
		if (n == null || !n.children.isEmpty() || mTasks.containsKey(id) || state(n) == 2) {
			return false;
		}
		mTasks.put(id, new DataUpdateTask(id, DataUpdateTask.State.waiting, 0f, 0f));
		return true;
	}

	public synchronized DataUpdateTask rawTask(String id) {
		return mTasks.get(id);
	}

	public synchronized boolean setState(String id, int fromMaskState, int to) {
		DataUpdateTask t = mTasks.get(id);
		if (t == null || (fromMaskState >= 0 && t.state != fromMaskState)) {
			return false;
		}
		t.state = to;
		return true;
	}

	/** Removes the task and what it had downloaded. */
	public synchronized boolean cancel(String id) {
		partOf(id).delete();
		return mTasks.remove(id) != null;
	}

	/** The first waiting task, now downloading; null if none waits. */
	public synchronized DataUpdateTask startNext() {
		for (DataUpdateTask t : mTasks.values()) {
			if (t.state == DataUpdateTask.State.waiting) {
				t.state = DataUpdateTask.State.downloading;
				t.errorCode = -1;
				return t;
			}
		}
		return null;
	}

	/** The task is finished: installed packages drop out of the task list. */
	public synchronized void finish(String id) {
		mTasks.remove(id);
	}

	/** Removes the task and the installed file. */
	public synchronized void delete(String id) {
		mTasks.remove(id);
		Node n = node(id);
		if (n != null) {
			if (n.children.isEmpty()) {
				fileOf(id).delete();
				partOf(id).delete();
			} else {
				for (Node c : n.children) {
					delete(c.id);
				}
			}
		}
	}

	/** Packages whose name contains the word. */
	public List<Node> filter(String word) {
		List<Node> out = new ArrayList<Node>();
		for (Node n : mById.values()) {
			if (word != null && word.length() > 0 && n.name.contains(word)) {
				out.add(n);
			}
		}
		return out;
	}
}
