/*
 * Connects the map page's view to its renderer and to NaviManager. Touches pass through a
 * GestureDetector: drags move the centre in moveBy, taps go to the controller, and long presses
 * and touch-downs become observer notifications. Renderer callbacks turn camera and click events
 * into notifications and request redraws. onDraw places routes, annotations and the car with
 * world2Screen, which depends on the viewport set in onSizeChanged.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.map.Annotation;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.MapRenderer;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.MapController;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

/**
 * The map view of the map page. It owns the main renderer (a MapController) and the small map
 * renderer shown during guidance, turns touches into map moves, taps and long presses, and
 * passes the renderers' events to NaviManager's observers. The engine draws nothing here, so the
 * view draws a plain picture of the renderer's state: the annotations and the map centre.
 */
public class MyMapView extends View implements MapRenderer.Listener {
	/** While true (a panel covers the map), touches are not handled. */
	public boolean isInterceptToucnEnvent;

	/**
	 * Created in the constructor with an empty rectangle; its real size arrives through
	 * setViewport in onSizeChanged.
	 */
	private MapController mMapController;
	private MapRenderer mSmallMapRenderer;
	/**
	 * Gates the centerChang notification in onCameraChanged; moveBy sets it on every drag and only
	 * the setter clears it.
	 */
	private boolean mNotifyMapCenterChang;
	private final GestureDetector mGesture;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyMapView(Context context) {
		this(context, null);
	}

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			mMapController = new MapController(new Rect(), this, this);
		} catch (Exception e) {
			throw new IllegalStateException("map renderer could not be created", e);
		}
		mSmallMapRenderer = new MapRenderer(null);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event is what lets the detector go on to report scrolls, taps
				// and long presses for this gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx and dy are the distance scrolled since the last event, that is the previous
				// finger position minus the current one.
				moveBy(dx, dy);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				mMapController.tapAt(new Point((int) e.getX(), (int) e.getY()));
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				Point world = mMapController.screen2World(new Point((int) e.getX(), (int) e.getY()));
				NaviManager.getNaviManager().notifyObservers(MapStatus.onLongPressDown, world);
			}
		});
	}

	public MapController getMapRenderer() {
		return mMapController;
	}

	public MapRenderer getSmallMapRenderer() {
		return mSmallMapRenderer;
	}

	/** The renderer's state changed: draw again. */
	public void onNeedsDisplay() {
		postInvalidate();
	}

	/** While set, every move of the map centre is told to the observers (centerChang). */
	public void setNotifyMapCenterChang(boolean notify) {
		mNotifyMapCenterChang = notify;
	}

	public boolean isNotifyMapCenterChang() {
		return mNotifyMapCenterChang;
	}

	/** Drags the map: the centre moves against the finger. */
	private void moveBy(float dx, float dy) {
		// Worked case: the finger moves 30 px right, so dx is -30; the centre's screen point
		// shifts 30 px left, is converted back to world, and the map content follows the finger.
		Point c = mMapController.world2Screen(mMapController.getWorldCenter());
		Point world = mMapController.screen2World(new Point(Math.round(c.x + dx), Math.round(c.y + dy)));
		NaviManager nm = NaviManager.getNaviManager();
		if (nm.isLockMap()) {
			nm.setLockMap(false);
		}
		// Set before the centre moves, so later camera callbacks that carry the centre bit also
		// report centerChang.
		mNotifyMapCenterChang = true;
		mMapController.setMapCenter(world);
		nm.notifyObservers(MapStatus.moveMap, world);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isInterceptToucnEnvent) {
			// Returning true consumes the event, so a covered map neither moves nor taps and the
			// touch does not reach views beneath.
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Observers get touchMap with a null point on every finger down, before the detector
			// runs; onMapClicked sends the same status with a world point instead.
			NaviManager.getNaviManager().notifyObservers(MapStatus.touchMap, null);
		}
		return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mMapController.setViewport(w, h);
		NaviManager.getNaviManager().notifyObservers(MapStatus.onSurfaceChanged, new Rect(0, 0, w, h));
	}

	// ---- renderer events

	@Override
	public void onCameraChanged(int changeType) {
		NaviManager nm = NaviManager.getNaviManager();
		// changeType is a bit mask, so one change can carry several bits and each check runs on
		// its own; a zoom plus a centre move sends zoomChang and then, if the flag is set,
		// centerChang.
		if ((changeType & MapRenderer.CameraSetting.zoomLevel) != 0) {
			nm.notifyObservers(MapStatus.zoomChang, mMapController.getZoomLevel());
		}
		if ((changeType & MapRenderer.CameraSetting.center) != 0 && mNotifyMapCenterChang) {
			nm.notifyObservers(MapStatus.centerChang, mMapController.getWorldCenter());
		}
		if ((changeType & MapRenderer.CameraSetting.heading) != 0) {
			nm.notifyObservers(MapStatus.heading, mMapController.getHeading());
		}
		onNeedsDisplay();
	}

	@Override
	public void onAnnotationClicked(Annotation annotation, int area) {
		NaviManager.getNaviManager().notifyObservers(MapStatus.onAnnotationClicked, annotation);
	}

	@Override
	public void onIconOverlayClicked(IconOverlay overlay) {
		overlay.setSelected(true);
		overlay.showCallout(true);
		onNeedsDisplay();
	}

	@Override
	public void onMapClicked(Point worldPoint) {
		NaviManager.getNaviManager().notifyObservers(MapStatus.touchMap, worldPoint);
	}

	// ---- drawing

	private void drawRoute(Canvas canvas, RouteBean route, int color) {
		// Joins consecutive shape points with lines; the first point only seeds last, so a shape
		// of fewer than two points draws nothing.
		Point[] shape = route.routeBase.getShapePoints();
		mPaint.setColor(color);
		Point last = null;
		for (Point p : shape) {
			Point s = mMapController.world2Screen(p);
			if (last != null) {
				canvas.drawLine(last.x, last.y, s.x, s.y, mPaint);
			}
			last = s;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean night = mMapController.isNightMode();
		canvas.drawColor(night ? 0xFF1A2233 : 0xFFE8E4D8);
		// The paint is shared and the previous draw left it in FILL style, so the stroke settings
		// are set again at the start of every draw.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		mPaint.setColor(night ? 0xFF2C3A52 : 0xFFD2CCBA);
		int step = 80;
		for (int x = 0; x < getWidth(); x += step) {
			canvas.drawLine(x, 0, x, getHeight(), mPaint);
		}
		for (int y = 0; y < getHeight(); y += step) {
			canvas.drawLine(0, y, getWidth(), y, mPaint);
		}
		NaviManager nm = NaviManager.getNaviManager();
		mPaint.setStrokeWidth(10);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// Other routes are drawn grey first and the chosen route blue last, so it lies on top; the
		// match is by object identity.
		for (RouteBean r : nm.getRoutes()) {
			if (r != nm.getmRouteBean()) {
				drawRoute(canvas, r, 0xFF9E9E9E);
			}
		}
		if (nm.getmRouteBean() != null) {
			drawRoute(canvas, nm.getmRouteBean(), 0xFF1E88E5);
		}
		mPaint.setStyle(Paint.Style.FILL);
		for (Annotation a : mMapController.getAnnotations()) {
			Point p = MapRenderer.positionOf(a);
			if (p == null) {
				continue;
			}
			Point s = mMapController.world2Screen(p);
			mPaint.setColor(0xFFE53935);
			canvas.drawCircle(s.x, s.y, 10, mPaint);
		}
		Point car = nm.getCarPoint();
		if (car != null) {
			Point s = mMapController.world2Screen(car);
			mPaint.setColor(0xFF1E88E5);
			canvas.drawCircle(s.x, s.y, 12, mPaint);
			mPaint.setColor(Color.WHITE);
			canvas.drawCircle(s.x, s.y, 5, mPaint);
		}
	}
}
