package com.meldeza.android.tmc.draw.api;

import android.graphics.Canvas;
import android.graphics.PointF;

/**
 * Type 1: one road, drawn across the image from left to right. Data "1|[name,status]".
 */
public class Type1Drawer extends BaseTypeDrawer {
    public Type1Drawer(MapDrawer mapDrawer) {
        super(mapDrawer);
    }

    @Override
    protected void drawFields(Canvas canvas, String[] fields) {
        RoadSegment s = road(fields[1]);
        s.setStart(new PointF(MapDrawer.offsetX, MapDrawer.height / 2f));
        s.setEnd(new PointF(MapDrawer.width - MapDrawer.offsetX, MapDrawer.height / 2f));
        s.setMain(true);
        drawRoad(canvas, s);
    }
}
