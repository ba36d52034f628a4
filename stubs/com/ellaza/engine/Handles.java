// Stand-in for the map engine's native memory: objects the engine hands out by handle (long).
package com.ellaza.engine;

import java.util.HashMap;
import java.util.Map;

public final class Handles {
	private static final Map<Long, Object> sObjects = new HashMap<Long, Object>();
	private static long sNext = 1;

	private Handles() {
	}

	public static synchronized long put(Object o) {
		long h = sNext++;
		sObjects.put(h, o);
		return h;
	}

	public static synchronized Object get(long handle) {
		return sObjects.get(handle);
	}

	@SuppressWarnings("unchecked")
	public static synchronized <T> T get(long handle, Class<T> type) {
		Object o = sObjects.get(handle);
		return type.isInstance(o) ? (T) o : null;
	}

	public static synchronized Object remove(long handle) {
		return sObjects.remove(handle);
	}
}
