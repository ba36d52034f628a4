/*
 * Keeps the drawing state shared by the map renderers and sends each data string to a renderer
 * chosen by its leading number. One instance owns a single Canvas, which it clears and hands to
 * per-type drawers created on first use. Static width, height and offsets describe the output
 * image for all of those drawers: setImageSize sets them before drawing, and reset restores the
 * defaults and drops the instance. It also gives the drawers a status-to-colour lookup, a
 * transform of points into image space, a convex-polygon overlap test, a test of nearness to a
 * four-point shape, and the compass mark.
 */
package com.meldeza.android.tmc.draw.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;

public class MapDrawer {
    /**
     * Created by getInstance and cleared by reset; the Context argument is never stored.
     */
    private static MapDrawer mDrawer;

    private Type0Drawer drawer0;
    private Type1Drawer drawer1;
    private Type2Drawer drawer2;
    private LineDrawer lineDrawer;
    private Type5Drawer drawer5;

    /**
     * Static so that each drawer's geometry can read the current image size without a reference;
     * the values are shared by all instances and last until reset or setImageSize.
     */
    public static int width = 720;
    public static int height = 720;
    private Canvas canvas;
    public static int offsetX = 60;
    public static int offsetY = 50;
    private float density = 1.0f;

    private int colorDefault = Color.rgb(137, 146, 155);
    private int colorRed = Color.rgb(192, 47, 20);
    private int colorYellow = Color.rgb(255, 217, 92);
    private int colorGreen = Color.rgb(7, 229, 91);
    private long lastDrawTime = 0;

    private MapDrawer() {
        canvas = new Canvas();
    }

    /**
     * Creates the instance on the first call and checks again inside the class lock, so concurrent
     * first calls build one object; the Context parameter takes no part.
     */
    public static MapDrawer getInstance(Context context) {
        if (mDrawer == null) {
            synchronized (MapDrawer.class) {
                if (mDrawer == null) {
                    mDrawer = new MapDrawer();
                }
            }
        }

        return mDrawer;
    }

    /**
     * Density is the smaller of the two scale factors against a 720-pixel base, and both offsets
     * become 60 times density, e.g. 1080x1440 gives min(1.5, 2.0) = 1.5 and offsets of 90. Drawers
     * that already cached density-scaled sizes, such as LineDrawer, keep their old values.
     */
    public final void setImageSize(int width, int height) {
        // Resetting first stops repeated calls from compounding, since the scaling below
        // multiplies the current offsetX.
        offsetX = 60;
        offsetY = 50;

        MapDrawer.width = width;
        MapDrawer.height = height;
        density = width / 720f;
        float density1 = height / 720f;
        density = density > density1 ? density1 : density;
        offsetY = offsetX = (int) (offsetX * density);

        DebugLog.mark();
        DebugLog.d("setImageSize() --> width = [" + width + "], height = [" + height + "]");
        DebugLog.mark();
        DebugLog.d("setImageSize() --> mDensity = [" + density + "], base_y = [" + offsetY + "]");
    }

    /**
     * Drops the singleton so the next getInstance builds a fresh one whose drawers recompute their
     * density-scaled sizes; references held to the old instance still point at it.
     */
    public static void reset() {
        width = 720;
        height = 720;
        offsetX = 60;
        offsetY = 50;
        
        mDrawer = null;
    }

    /**
     * LineDrawer passes 1 on success and 0 on failure; the callback runs on whatever thread calls
     * this.
     */
    public static void notifyResult(onDrawMap map, int result, Bitmap bitmap) {
        map.onDrawData(result, bitmap);
    }

    /**
     * The CLEAR transfer mode sets every pixel of the canvas's current bitmap to fully
     * transparent.
     */
    public final void clearCanvas() {
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(p);
    }

    public final synchronized void draw(onDrawMap map, String data, Bitmap bitmap) {
        int type;
        // A call within 500 ms of the last accepted one returns without drawing or invoking the
        // callback, so a caller waiting on onDrawMap hears nothing for it.
        if (System.currentTimeMillis() - lastDrawTime < 500) {
            return;
        } else {
            lastDrawTime = System.currentTimeMillis();
        }

        clearCanvas();

        // A null data string selects type 0; otherwise field 0 must parse as an int, or a
        // NumberFormatException reaches the caller.
        type = 0;
        if (data != null) {
            type = Integer.parseInt(data.split("\\|")[0]);
        }
        // Types 0, 1, 2, 3 and 5 each get a drawer made on first use and then reused; any other
        // type draws nothing and never calls back. A drawer may finish on its own thread, as
        // LineDrawer does, so synchronized covers only the dispatch.
        switch (type) {
            case 0:
                if (drawer0 == null) {
                    drawer0 = new Type0Drawer(this);
                }
                drawer0.draw(canvas, map, data, bitmap);
                break;

            case 1:
                if (drawer1 == null) {
                    drawer1 = new Type1Drawer(this);
                }
                drawer1.draw(canvas, map, data, bitmap);
                break;

            case 2:
                if (drawer2 == null) {
                    drawer2 = new Type2Drawer(this);
                }
                drawer2.draw(canvas, map, data, bitmap);
                break;

            case 3:
                if (lineDrawer == null) {
                    lineDrawer = new LineDrawer(this);
                }
                lineDrawer.draw(canvas, map, data, bitmap);
                break;

            case 5:
                if (drawer5 == null) {
                    drawer5 = new Type5Drawer(this);
                }
                drawer5.draw(canvas, map, data, bitmap);
                break;
        }
    }

    /**
     * Scales p, shifts it past the offsets, writes the result into p itself and returns that same
     * object; with revertY the y axis runs up from the bottom margin, e.g. scale 2, p (10, 5),
     * offsets 60/50 and height 720 give (80, 660).
     */
    public static PointF transform(float scaleX, float scaleY, PointF p, boolean revertY) {
        float newX = offsetX + p.x * scaleX;

        float newY;
        if (revertY) {
            newY = height - offsetY - p.y * scaleY;
        } else {
            newY = offsetY + p.y * scaleY;
        }

        p.x = newX;
        p.y = newY;
        return p;
    }

    /**
     * "3", "2" and "1" map to red, yellow and green, and any other string to grey; a null argument
     * throws.
     */
    public final int colorOf(String c) {
        int r = colorDefault;
        if (c.equals("3")) {
            r = colorRed;
        } else if (c.equals("2")) {
            r = colorYellow;
        } else if (c.equals("1")) {
            r = colorGreen;
        }
        return r;
    }

    public final float getDensity() {
        return density;
    }

    /**
     * Separating-axis test: each edge normal of both polygons is a projection axis, and if the two
     * point sets' projections do not overlap on some axis the shapes are disjoint. It is exact
     * only for convex polygons and treats touching as overlapping.
     */
    public static boolean overlaps(ArrayList<PointF> points1, ArrayList<PointF> points2) {
        for (int z = 0; z < 2; z++) {
            ArrayList<PointF> polygon = (z == 0 ? points1 : points2);

            for (int i1 = 0; i1 < polygon.size(); i1++) {
                // Wrapping to index 0 closes the polygon with the edge from the last point back to
                // the first.
                int i2 = (i1 + 1) % polygon.size();
                PointF p1 = polygon.get(i1);
                PointF p2 = polygon.get(i2);

                PointF normal = new PointF(p2.y - p1.y, p1.x - p2.x);

                double minA = Double.POSITIVE_INFINITY;
                double maxA = Double.NEGATIVE_INFINITY;

                for (PointF p : points1) {
                    double projected = normal.x * p.x + normal.y * p.y;
                    if (projected < minA) {
                        minA = projected;
                    }

                    if (projected > maxA) {
                        maxA = projected;
                    }
                }

                double minB = Double.POSITIVE_INFINITY;
                double maxB = Double.NEGATIVE_INFINITY;
                for (PointF p : points2) {
                    double projected = normal.x * p.x + normal.y * p.y;
                    if (projected < minB) {
                        minB = projected;
                    }

                    if (projected > maxB) {
                        maxB = projected;
                    }
                }

                if (maxA < minB || maxB < minA) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * ll is the dot product that places the point's projection on the segment, clamped to the
     * nearer endpoint when it falls outside; e.g. (5, 5) against (0, 0)-(10, 0) gives ll 50, d
     * 100, foot (5, 0) and distance 5. A zero-length segment takes the first branch.
     */
    private static double segmentDistance(float x, float y, float x1, float y1, float x2, float y2) {
        double ll = (x2 - x1) * (x - x1) + (y2 - y1) * (y - y1);
        if (ll <= 0) {
            return Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
        }
        double d = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
        if (ll >= d) {
            return Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2));
        }
        double r = ll / d;
        double px = x1 + (x2 - x1) * r;
        double py = y1 + (y2 - y1) * r;
        return Math.sqrt((x - px) * (x - px) + (y - py) * (y - py));
    }

    private static double pointDistance(float x1, float y1, float x2, float y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Expects at least four points forming the quadrilateral 0-1-2-3. Returns true when the pivot
     * is within radius of any edge or of either diagonal, or when its distances to the four edges
     * add up exactly to the lengths of edges 0-1 and 1-2 combined, which holds for points inside a
     * rectangle.
     */
    public final boolean isNear(PointF pivot, float radius, ArrayList<PointF> points) {
        boolean isNearDet = false;
        try {
            if (segmentDistance(pivot.x, pivot.y, points.get(0).x, points.get(0).y,
                    points.get(1).x, points.get(1).y) - radius < 0) {
                isNearDet = true;
            } else if (segmentDistance(pivot.x, pivot.y, points.get(1).x, points.get(1).y,
                    points.get(2).x, points.get(2).y) - radius < 0) {
                isNearDet = true;
            } else if (segmentDistance(pivot.x, pivot.y, points.get(2).x, points.get(2).y,
                    points.get(3).x, points.get(3).y) - radius < 0) {
                isNearDet = true;
            } else if (segmentDistance(pivot.x, pivot.y, points.get(3).x, points.get(3).y,
                    points.get(0).x, points.get(0).y) - radius < 0) {
                isNearDet = true;
            } else if (segmentDistance(pivot.x, pivot.y, points.get(2).x, points.get(2).y,
                    points.get(0).x, points.get(0).y) - radius < 0) {
                isNearDet = true;
            } else if (segmentDistance(pivot.x, pivot.y, points.get(1).x, points.get(1).y,
                    points.get(3).x, points.get(3).y) - radius < 0) {
                isNearDet = true;
            } else if (segmentDistance(pivot.x, pivot.y, points.get(3).x, points.get(3).y,
                    points.get(0).x, points.get(0).y)
                    + (segmentDistance(pivot.x, pivot.y, points.get(1).x, points.get(1).y,
                    points.get(2).x, points.get(2).y)
                    + segmentDistance(pivot.x, pivot.y, points.get(2).x, points.get(2).y,
                    points.get(3).x, points.get(3).y))
                    + segmentDistance(pivot.x, pivot.y, points.get(0).x, points.get(0).y,
                    points.get(1).x, points.get(1).y) == pointDistance(
                    points.get(0).x, points.get(0).y, points.get(1).x, points.get(1).y)
                    + pointDistance(points.get(1).x, points.get(1).y, points.get(2).x,
                    points.get(2).y)) {
                isNearDet = true;
            }
        } catch (Exception e) {
            // With fewer than four points the first index past the end throws; the trace is
            // printed and false is returned.
            e.printStackTrace();
        }
        return isNearDet;
    }

    /**
     * Draws the compass mark near the top-left corner, scaled by density: a notched arrowhead,
     * then the text centred on its axis. At density 1, size is 15, the tip is at (60, 15), the
     * base corners at (15, 120) and (105, 120), the notch at (60, 101.25), and the 37.5 px text
     * has its baseline at 90.
     */
    public final void drawDirection(Canvas canvas, String text) {
        DebugLog.mark();
        DebugLog.d("drawDirection() --> mDensity = [" + density + "]");
        float size = 15 * density;

        Paint paint = new Paint();
        paint.setColor(Color.rgb(93, 104, 112));
        paint.setStrokeWidth(size / 5f);
        paint.setAntiAlias(true);
        paint.setTextSize(size * 2.5f);

        Path path = new Path();
        path.moveTo(4 * size, 1 * size);
        path.lineTo(1 * size, 8 * size);
        path.lineTo(4 * size, 6.75f * size);
        path.lineTo(7 * size, 8 * size);
        path.close();
        canvas.drawPath(path, paint);

        paint.setColor(Color.WHITE);
        canvas.drawText(text, 4 * size - paint.measureText(text) / 2, 6 * size, paint);
    }
}
