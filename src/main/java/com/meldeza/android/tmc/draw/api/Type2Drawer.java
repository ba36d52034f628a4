package com.meldeza.android.tmc.draw.api;

import android.graphics.Canvas;
import android.graphics.PointF;

/**
 * Type 2: two crossing roads, the first across (west to east), the second upward (south to
 * north). Data "2|[name1,status1]|[name2,status2]".
 */
public class Type2Drawer extends BaseTypeDrawer {
    public Type2Drawer(MapDrawer mapDrawer) {
        super(mapDrawer);
    }

    @Override
    protected void drawFields(Canvas canvas, String[] fields) {
        RoadSegment across = road(fields[1]);
        across.setStart(new PointF(MapDrawer.offsetX, MapDrawer.height / 2f));
        across.setEnd(new PointF(MapDrawer.width - MapDrawer.offsetX, MapDrawer.height / 2f));
        RoadSegment up = road(fields[2]);
        up.setStart(new PointF(MapDrawer.width / 2f, MapDrawer.height - MapDrawer.offsetY));
        up.setEnd(new PointF(MapDrawer.width / 2f, MapDrawer.offsetY * 2));
        drawRoad(canvas, across);
        drawRoad(canvas, up);
    }
}
