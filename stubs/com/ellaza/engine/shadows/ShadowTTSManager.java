// Stand-in for the map engine's native TTS side (libmapbar): Robolectric shadow of
// com.ellaza.mapdal.TTSManager's native methods, on the stand-in's prompt queue (com.ellaza.engine.Voice).
package com.ellaza.engine.shadows;

import com.ellaza.engine.Voice;
import com.ellaza.mapdal.TTSManager;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TTSManager.class)
public class ShadowTTSManager {
	@Implementation
	protected static void nativeInit(@ClassName("com.ellaza.mapdal.TTSManager$InternalEventHandler") Object handler) {
		Voice.init(handler);
	}

	@Implementation
	protected static void nativeCleanup() {
		Voice.cleanup();
	}

	@Implementation
	protected static boolean nativeIsForceStop() {
		return Voice.isForceStop();
	}

	@Implementation
	protected static void nativeForceStop() {
		Voice.forceStop();
	}
}
