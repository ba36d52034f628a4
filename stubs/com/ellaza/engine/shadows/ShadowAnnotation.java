// Stand-in for the map engine's native annotations (libmapbar): Robolectric shadow of
// com.ellaza.map.Annotation's native methods; the annotation's state lives in an AnnotationState.
package com.ellaza.engine.shadows;

import android.graphics.Point;

import com.ellaza.engine.AnnotationState;
import com.ellaza.engine.Handles;
import com.ellaza.map.Annotation;
import com.ellaza.mapdal.NdsPoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Annotation.class)
public class ShadowAnnotation {
	/** Icon size in pixels assumed for hit tests. */
	static final int ICON_SIZE = 48;

	private static AnnotationState state(long h) {
		return Handles.get(h, AnnotationState.class);
	}

	@Implementation
	protected static long nativeCreate(int iconId, int x, int y, int level, float dx, float dy, boolean atNds) {
		Point p = atNds ? new NdsPoint(x, y).toPoint() : new Point(x, y);
		return Handles.put(new AnnotationState(iconId, p, level, dx, dy));
	}

	@Implementation
	protected static void nativeDestroy(long handle) {
		Handles.remove(handle);
	}

	@Implementation
	protected static void nativeSetIcon(long handle, int iconId, float dx, float dy) {
		AnnotationState s = state(handle);
		if (s != null) {
			s.iconId = iconId;
			s.pivotX = dx;
			s.pivotY = dy;
		}
	}

	@Implementation
	protected static void nativeSetZLevel(long handle, int level) {
		AnnotationState s = state(handle);
		if (s != null) {
			s.zLevel = level;
		}
	}

	@Implementation
	protected static int nativeGetZLevel(long handle) {
		AnnotationState s = state(handle);
		return s == null ? 0 : s.zLevel;
	}

	@Implementation
	protected static void nativeSetIconText(long handle, String iconText, int iconTextSize, float dx, float dy) {
		AnnotationState s = state(handle);
		if (s != null) {
			s.iconText = iconText == null ? "" : iconText;
			s.iconTextSize = iconTextSize;
			s.textX = dx;
			s.textY = dy;
		}
	}

	@Implementation
	protected static String nativeGetIconText(long handle) {
		AnnotationState s = state(handle);
		return s == null ? "" : s.iconText;
	}

	@Implementation
	protected static void nativeSetIconTextSize(long handle, int iconTextSize) {
		AnnotationState s = state(handle);
		if (s != null) {
			s.iconTextSize = iconTextSize;
		}
	}

	/**
	 * Annotation.Area.icon when the screen rectangle meets the icon as drawn on its map (the icon
	 * square placed by its pivot), otherwise none; none too when it is on no map.
	 */
	@Implementation
	protected static int nativeHitTest(long handle, int left, int top, int right, int bottom) {
		AnnotationState s = state(handle);
		if (s == null || s.renderer == null) {
			return Annotation.Area.none;
		}
		Point p = s.renderer.world2Screen(s.position);
		int l = Math.round(p.x - s.pivotX * ICON_SIZE), t = Math.round(p.y - s.pivotY * ICON_SIZE);
		boolean hit = l < right && l + ICON_SIZE > left && t < bottom && t + ICON_SIZE > top;
		return hit ? Annotation.Area.icon : Annotation.Area.none;
	}

	@Implementation
	protected static void nativeSetSelected(long handle, boolean selected) {
		AnnotationState s = state(handle);
		if (s != null) {
			s.selected = selected;
		}
	}
}
