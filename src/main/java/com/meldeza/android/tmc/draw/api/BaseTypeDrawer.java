/*
 * Each call to draw starts its own thread. It splits the data, then does all the canvas work while
 * holding a lock on the MapDrawer, and afterwards reports the result outside that lock. Subclasses
 * turn the fields into segments with road(), place them, and draw them with drawRoad. drawRoad
 * colours each piece through mapDrawer.colorOf and labels it with drawLabel. Any exception in
 * parsing or drawing becomes result 0.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Shared work of the simple layouts (types 0, 1, 2, 5): parse on a new thread, draw on
 * MapDrawer's canvas into the bitmap, report 1 (drawn) or 0 (bad data) through
 * MapDrawer.notifyResult. Fields of the data are separated by "|"; a road field is "[name,status]".
 */
abstract class BaseTypeDrawer {
    protected final MapDrawer mapDrawer;
    protected final Paint paint = new Paint();
    protected final Paint textPaint = new Paint();

    BaseTypeDrawer(MapDrawer mapDrawer) {
        this.mapDrawer = mapDrawer;
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
    }

    public final void draw(final Canvas canvas, final onDrawMap map, final String data, final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = 1;
                try {
                    // Null data becomes the single field "0". split takes a regex, so the bar is
                    // escaped: "a|b" gives two fields, and trailing empty fields are dropped.
                    String[] fields = data == null ? new String[] { "0" } : data.split("\\|");
                    // setBitmap re-targets the canvas, so the lock keeps drawing that holds the
                    // same MapDrawer from interleaving on it.
                    synchronized (mapDrawer) {
                        canvas.setBitmap(bitmap);
                        mapDrawer.clearCanvas();
                        mapDrawer.drawDirection(canvas, "N");
                        // The stroke is 45 times the density: at density 2 it is 90 px wide, and
                        // the text is 56 px.
                        paint.setStrokeWidth(15 * 3 * mapDrawer.getDensity());
                        textPaint.setTextSize(28 * mapDrawer.getDensity());
                        drawFields(canvas, fields);
                    }
                } catch (Exception e) {
                    DebugLog.d("draw failed: " + e);
                    // The bitmap is still reported after a failure, though it may hold a partial
                    // drawing.
                    result = 0;
                }
                // Called outside the lock, so the result callback never holds up another drawing.
                MapDrawer.notifyResult(map, result, bitmap);
            }
        }).start();
    }

    protected abstract void drawFields(Canvas canvas, String[] fields);

    /** "[name,status]" as a segment (name and status only). */
    protected static RoadSegment road(String field) {
        // "[A,12]" gives name "A" and status "12". Brackets are optional, parts after the second
        // are ignored, and fewer than two parts throws, which draw turns into result 0.
        String f = field.trim();
        if (f.startsWith("[") && f.endsWith("]")) {
            f = f.substring(1, f.length() - 1);
        }
        String[] parts = f.split(",");
        if (parts.length < 2) {
            throw new IllegalArgumentException("road field needs name and status: " + field);
        }
        RoadSegment s = new RoadSegment();
        s.setName(parts[0]);
        s.setStatus(parts[1]);
        return s;
    }

    /** Draws the segment as consecutive pieces, one per status digit, and its name at the middle. */
    protected void drawRoad(Canvas canvas, RoadSegment s) {
        // The segment's start and end must be set before this call, because road() fills in only
        // the name and status. An empty status draws no pieces, only the label.
        String st = s.getStatus();
        int n = st.length();
        // From (0,0) to (300,0) with status "123", each step is 100, so the pieces run 0–100,
        // 100–200 and 200–300 in the colours of "1", "2" and "3".
        float dx = (s.getEnd().x - s.getStart().x) / n, dy = (s.getEnd().y - s.getStart().y) / n;
        for (int i = 0; i < n; i++) {
            float x0 = s.getStart().x + dx * i, y0 = s.getStart().y + dy * i;
            int c = mapDrawer.colorOf(st.substring(i, i + 1));
            // A gradient with the same colour at both ends paints a solid piece.
            paint.setShader(new LinearGradient(x0, y0, x0 + dx, y0 + dy, c, c, Shader.TileMode.CLAMP));
            canvas.drawLine(x0, y0, x0 + dx, y0 + dy, paint);
        }
        // Clears the shader so later drawing with this paint is not tinted by the last piece.
        paint.setShader(null);
        drawLabel(canvas, s.getName(), (s.getStart().x + s.getEnd().x) / 2, (s.getStart().y + s.getEnd().y) / 2);
    }

    protected void drawLabel(Canvas canvas, String text, float cx, float cy) {
        Paint box = new Paint();
        box.setColor(Color.rgb(63, 105, 218));
        float w = textPaint.measureText(text);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The box runs from the font's top to its bottom around the baseline cy, with 4 px to each
        // side. The text is centred on cx with its baseline at cy.
        canvas.drawRect(cx - w / 2 - 4, cy + fm.top, cx + w / 2 + 4, cy + fm.bottom, box);
        canvas.drawText(text, cx - w / 2, cy, textPaint);
    }
}
