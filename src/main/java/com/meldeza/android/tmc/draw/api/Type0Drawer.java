package com.meldeza.android.tmc.draw.api;

import android.graphics.Canvas;

/**
 * Type 0: no road near the car has traffic data. Draws the north arrow and a note in the middle;
 * an optional second field replaces the note.
 */
public class Type0Drawer extends BaseTypeDrawer {
    public static final String NO_DATA = "暂无路况信息";

    public Type0Drawer(MapDrawer mapDrawer) {
        super(mapDrawer);
    }

    @Override
    protected void drawFields(Canvas canvas, String[] fields) {
        String note = fields.length > 1 && fields[1].trim().length() > 2 ? fields[1].trim().replaceAll("^\\[|\\]$", "") : NO_DATA;
        drawLabel(canvas, note, MapDrawer.width / 2f, MapDrawer.height / 2f);
    }
}
