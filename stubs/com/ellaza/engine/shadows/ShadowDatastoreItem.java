// Stand-in for the map engine's native offline-data store (libmapbar): Robolectric shadow of
// com.ellaza.mapdal.DatastoreItem's native methods (its sub-packages).
package com.ellaza.engine.shadows;

import com.ellaza.engine.Handles;
import com.ellaza.mapdal.DatastoreItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DatastoreItem.class)
public class ShadowDatastoreItem {
	@Implementation
	protected static DatastoreItem[] nativeGetSubnodes(long handle) {
		ShadowDatastore.ItemRef ref = Handles.get(handle, ShadowDatastore.ItemRef.class);
		return ref == null ? null : ShadowDatastore.items(ref.store, ref.node.children);
	}

	@Implementation
	protected static void nativeDestory(long handle) {
		Handles.remove(handle);
	}
}
