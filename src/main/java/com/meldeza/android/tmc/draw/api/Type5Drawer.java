package com.meldeza.android.tmc.draw.api;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Type 5: a ring road, drawn as a circle clockwise from north, one arc per status digit, with the
 * name in the middle. Data "5|[name,status]".
 */
public class Type5Drawer extends BaseTypeDrawer {
    public Type5Drawer(MapDrawer mapDrawer) {
        super(mapDrawer);
    }

    @Override
    protected void drawFields(Canvas canvas, String[] fields) {
        RoadSegment ring = road(fields[1]);
        float r = Math.min(MapDrawer.width, MapDrawer.height) / 2f - MapDrawer.offsetX;
        float cx = MapDrawer.width / 2f, cy = MapDrawer.height / 2f;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        String st = ring.getStatus();
        float sweep = 360f / st.length();
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < st.length(); i++) {
            paint.setColor(mapDrawer.colorOf(st.substring(i, i + 1)));
            canvas.drawArc(oval, -90 + sweep * i, sweep, false, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        drawLabel(canvas, ring.getName(), cx, cy);
    }
}
