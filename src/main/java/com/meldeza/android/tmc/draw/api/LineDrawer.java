/*
 * Draws a road map: a vertical main road split into segments, with horizontal side branches. It
 * parses a '|'-separated data string and paints the map onto a bitmap the caller supplies, on a
 * background thread. draw scales its sizes and paints by the MapDrawer density the first time it
 * runs. A worker thread then rebuilds the shared segment list (main segments in its own loop,
 * branches through addLines and addLine), fills each segment with a two-colour gradient, and adds
 * a label and arrowhead to the topmost main segment and to each branch. The result, 1 on success
 * or 0 if a step throws, goes to MapDrawer.notifyResult from the worker thread, and all geometry
 * reads the static size and offset fields of MapDrawer.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import java.util.ArrayList;

public class LineDrawer {
    private ArrayList<RoadSegment> lines;
    private MapDrawer mapDrawer;
    private Paint paint;
    private Paint smallPaint;
    /**
     * Set by the first draw: sizes and paints are scaled by density only once, so a later density
     * change from setImageSize does not reach this instance.
     */
    private boolean initialized;
    private float smallTextSize = 18.0F;
    private float smallTextHeight;
    private float textSize = 28.0F;
    private float textHeight;
    private int colorBlue = Color.rgb(63, 105, 218);
    private int colorGreen = Color.rgb(0, 159, 110);
    /**
     * Base stroke width before density scaling; main segments use three times the scaled value,
     * branches twice it, and arrowheads reach twice it beyond a segment end.
     */
    private int lineWidth = 15;

    public LineDrawer(MapDrawer mapDrawer) {
        this.mapDrawer = mapDrawer;
    }

    public final void draw(final Canvas canvas, final onDrawMap map, final String data,
                           final Bitmap bitmap) {
        if (!initialized) {
            initialized = true;
            textSize *= mapDrawer.getDensity();
            smallTextSize *= mapDrawer.getDensity();
            // Compound assignment on an int truncates the scaled product, e.g. density 1.5 gives
            // 15 * 1.5 = 22.5, stored as 22.
            lineWidth *= mapDrawer.getDensity();

            lines = new ArrayList<>();
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(lineWidth);
            paint.setTextSize(textSize);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // The full top-to-bottom font-metrics span is the row pitch used when label rows are
            // stacked.
            textHeight = fm.bottom - fm.top;

            smallPaint = new Paint();
            smallPaint.setAntiAlias(true);
            smallPaint.setStrokeWidth(lineWidth);
            smallPaint.setTextSize(smallTextSize);
            fm = smallPaint.getFontMetrics();
            smallTextHeight = fm.bottom - fm.top;
        }

        // Parsing and drawing run off the calling thread, so draw returns before the bitmap is
        // ready and the caller learns the outcome only through the onDrawMap callback.
        new Thread(new Runnable() {

            @Override
            public void run() {
                int result = 1;
                try {
                    // Serializes workers started by overlapping draw calls on this instance, since
                    // each clears and refills the shared lines list and reuses the shared paints.
                    synchronized (LineDrawer.this) {
                    lines.clear();
                    String[] split = data.split("\\|");
                    // Field 1 loses its first and last character before parsing, e.g. "[3]" yields
                    // 3 main segments; a missing field or a non-number throws and ends in result
                    // 0.
                    int nGroup = Integer.parseInt(split[1].trim().substring(1,
                            split[1].trim().length() - 1));
                    // Field 2, unwrapped the same way and split on commas, gives the shared label
                    // in element 0 and one status per main segment in elements 1 to nGroup, so it
                    // needs at least nGroup + 1 entries.
                    String[] lineToplabels = split[2].trim().substring(1,
                            split[2].trim().length() - 1).split(",");
                    for (int i = 0; i < nGroup; i++) {
                        RoadSegment line = new RoadSegment();
                        line.setWidth(lineWidth * 3);
                        line.setName(lineToplabels[0]);
                        // Main segments stack upward on the centre column over the height minus
                        // three offsets, split with integer arithmetic; with height 720, offsetY
                        // 50 and nGroup 3 the span is 570, and the segments run from y 670 to 480,
                        // 480 to 290 and 290 to 100.
                        PointF st = new PointF(MapDrawer.width / 2, MapDrawer.height
                                - MapDrawer.offsetY
                                - i * (MapDrawer.height - MapDrawer.offsetY * 3) / nGroup);
                        PointF ed = new PointF(MapDrawer.width / 2, MapDrawer.height
                                - MapDrawer.offsetY
                                - (i + 1) * (MapDrawer.height - MapDrawer.offsetY * 3) / nGroup);
                        line.setStart(st);
                        line.setEnd(ed);
                        line.setStatus(lineToplabels[i + 1]);
                        lines.add(line);

                        // Only the topmost main segment gets an arrowhead, and so it is the only
                        // main segment that is labelled.
                        if (i == nGroup - 1) {
                            line.setArrow(true);
                        }
                        line.setMain(true);
                    }

                    // The -1 limit keeps trailing empty entries so the pairs read by addLines stay
                    // aligned; field 3 must hold 2 * (nGroup - 1) entries, and empty ones mean no
                    // branch.
                    String[] lineSublabels = split[3].trim().substring(1,
                            split[3].trim().length() - 1).split(";", -1);
                    addLines(lineSublabels, nGroup);

                    // Binds the canvas to the caller's bitmap; the clearCanvas below acts on this
                    // same canvas object, which MapDrawer passes in, so the bitmap is wiped before
                    // the compass mark and segments are drawn.
                    canvas.setBitmap(bitmap);

                    mapDrawer.clearCanvas();
                    mapDrawer.drawDirection(canvas, "N");
                    for (int i = 0, l = lines.size(); i < l; i++) {
                        RoadSegment m = lines.get(i);
                        paint.setStrokeWidth(m.getWidth());

                        // The gradient runs from the colour of the status's first character at the
                        // start point to that of its second at the end; a status shorter than two
                        // characters throws and the draw reports 0.
                        int[] colors = new int[] {
                                mapDrawer.colorOf(lines.get(i).getStatus().substring(0, 1)),
                                mapDrawer.colorOf(lines.get(i).getStatus().substring(1, 2)) };
                        LinearGradient linearGradient = new LinearGradient(m.getStart().x, m.getStart().y, m
                                .getEnd().x, m.getEnd().y, colors[0], colors[1], Shader.TileMode.MIRROR);
                        paint.setShader(linearGradient);
                        canvas.drawLine(m.getStart().x, m.getStart().y, m.getEnd().x, m.getEnd().y, paint);
                        paint.setShader(null);

                        // Labels and arrowheads go on the topmost main segment and on every
                        // branch; branches always carry an arrow, so pointfs is non-null wherever
                        // it is read below.
                        if (m.hasArrow() || !m.isMain()) {
                            PointF[] pointfs = null;

                            if (m.hasArrow()) {
                                PointF p0 = m.getStart();
                                PointF p1 = m.getEnd();
                                PointF pB = new PointF();
                                PointF pC = new PointF();
                                PointF pD = new PointF();
                                // Vertical segment: base corners lie 2 * lineWidth to either side
                                // of the end point and the tip 2 * lineWidth above it, so the
                                // arrow points up the screen.
                                if (p1.x == p0.x) { // 0
                                    pB = new PointF(p1.x - lineWidth * 2, p1.y);
                                    pC = new PointF(p1.x + lineWidth * 2, p1.y);
                                    pD = new PointF(p1.x, p1.y - lineWidth * 2);
                                } else if (p1.y == p0.y) { // 90
                                    if (p1.x < p0.x) {
                                        pB = new PointF(p1.x - lineWidth * 2, p1.y);
                                        pC = new PointF(p1.x, p1.y + lineWidth * 2);
                                        pD = new PointF(p1.x, p1.y - lineWidth * 2);
                                    } else if(p1.x > p0.x) {
                                        pB = new PointF(p1.x + lineWidth * 2, p1.y);
                                        pC = new PointF(p1.x, p1.y + lineWidth * 2);
                                        pD = new PointF(p1.x, p1.y - lineWidth * 2);
                                    }
                                }
                                pointfs = new PointF[] { pB, pC, pD };
                            }

                            // The name length picks the label layout: more than 8 characters wraps
                            // in rows of 5 in the small font, 5 to 8 wraps in rows of 4 in the
                            // normal font, and 4 or fewer fits on one row.
                            int length = m.getName().length();
                            float x;
                            if (m.isMain()) {
                                paint.setColor(colorBlue);
                                smallPaint.setColor(colorBlue);

                                // A main label starts at the segment's midpoint x and is moved
                                // left by half its first row further down.
                                x = (m.getStart().x + m.getEnd().x) / 2;
                            } else {
                                paint.setColor(colorGreen);
                                smallPaint.setColor(colorGreen);

                                // Branch labels sit past the arrow tip: to its right for a
                                // rightward branch, and for a leftward one they end half a line
                                // width short of it, so the first row's width is subtracted,
                                // measured with the same font and row length as the wrapping
                                // below.
                                if(m.getEnd().x > m.getStart().x) {
                                    x = pointfs[0].x + lineWidth / 2;
                                } else {
                                    if (length > 8) {
                                        x = pointfs[0].x - lineWidth / 2
                                                - smallPaint.measureText(m.getName().substring(0, 5));
                                    } else if (length > 4) {
                                        x = pointfs[0].x - lineWidth / 2
                                                - paint.measureText(m.getName().substring(0, 4));
                                    } else {
                                        x = pointfs[0].x - lineWidth / 2
                                                - paint.measureText(m.getName());
                                    }
                                }

                            }

                            // On the main road, shifts x left by half the first row's width.
                            if (length > 8) {
                                if (m.isMain()) {
                                    x = x - smallPaint.measureText(m.getName().substring(0, 5)) / 2;
                                }
                                RectF r = new RectF();
                                r.left = x - 2;
                                r.right = x + smallPaint.measureText(m.getName().substring(0, 5)) + 2;
                                // The row count rounds up, e.g. a 12-character name gives
                                // ceil(2.4) = 3 rows of 5, 5 and 2 characters.
                                int line = (int) Math.ceil(length / 5.f);
                                if (m.isMain()) {
                                    // A main label box runs from the rows' height plus half a line
                                    // width above the arrow tip pD down to the tip itself; a
                                    // branch box is centred vertically on the branch's y.
                                    r.top = pointfs[2].y - smallTextHeight * line - lineWidth / 2;
                                    r.bottom = r.top + smallTextHeight * line + lineWidth / 2;
                                } else {
                                    r.top = (m.getStart().y + m.getEnd().y) / 2 - smallTextHeight * (line / 2f)
                                            + 4;
                                    r.bottom = r.top + smallTextHeight * line + 4;
                                }
                                // The box is filled in the label colour, then the same paint turns
                                // white so the text shows on top of it.
                                canvas.drawRect(r, smallPaint);
                                smallPaint.setColor(Color.WHITE);

                                // Row k = j / 5 (integer division) moves down one text height per
                                // row; for a main label the last row's baseline lands half a line
                                // width above the tip, and branch rows are spread around the
                                // branch's y.
                                for (int j = 0; j < length; j += 5) {
                                    canvas.drawText(j + 5 >= length ? m.getName().substring(j, length)
                                            : m.getName().substring(j, j + 5), x, m.isMain() ? pointfs[2].y
                                            - smallTextHeight * (line - 1) + j / 5
                                            * smallTextHeight - lineWidth / 2 : (m.getStart().y + m.getEnd()
                                            .y)
                                            / 2
                                            - smallTextHeight
                                            * ((line / 2f) - 1) + j / 5 * smallTextHeight,
                                            smallPaint);
                                }
                            } else if (length > 4) {
                                if (m.isMain()) {
                                    x = x - paint.measureText(m.getName().substring(0, 4)) / 2;
                                }
                                RectF r = new RectF();
                                r.left = x - 2;
                                r.right = x + paint.measureText(m.getName().substring(0, 4)) + 2;
                                int line = (int) Math.ceil(length / 4.f);
                                if (m.isMain()) {
                                    r.top = pointfs[2].y - textHeight * line - lineWidth / 2;
                                    r.bottom = r.top + textHeight * line + lineWidth / 2;
                                } else {
                                    r.top = (m.getStart().y + m.getEnd().y) / 2 - textHeight * (line / 2f) + 4;
                                    r.bottom = r.top + textHeight * line + 4;
                                }
                                canvas.drawRect(r, paint);
                                paint.setColor(Color.WHITE);

                                for (int j = 0; j < length; j += 4) {
                                    canvas.drawText(j + 4 >= length ? m.getName().substring(j, length)
                                            : m.getName().substring(j, j + 4), x, m.isMain() ? pointfs[2].y
                                            - textHeight * (line - 1) + j / 4 * textHeight - lineWidth / 2
                                            : (m.getStart().y + m.getEnd().y)
                                            / 2
                                            - textHeight
                                            * ((line / 2f) - 1) + j / 4 * textHeight, paint);
                                }
                            } else {
                                if (m.isMain()) {
                                    x = x - paint.measureText(m.getName()) / 2;
                                }
                                RectF r = new RectF();
                                r.left = x - 2;
                                r.right = x + paint.measureText(m.getName()) + 2;
                                // A one-row main label gets a box one text height tall whose top
                                // sits a small-text height plus a line width above the tip, with
                                // the baseline one line width above the tip.
                                if (m.isMain()) {
                                    r.top = pointfs[2].y - smallTextHeight - lineWidth;
                                    r.bottom = r.top + textHeight;
                                } else {
                                    r.top = (m.getStart().y + m.getEnd().y) / 2 - textHeight * 0.5f + 4;
                                    r.bottom = r.top + textHeight + 4;
                                }
                                canvas.drawRect(r, paint);
                                paint.setColor(Color.WHITE);
                                if (m.isMain()) {
                                    canvas.drawText(m.getName(), x, pointfs[2].y - lineWidth, paint);
                                } else {
                                    canvas.drawText(m.getName(), x,
                                            (m.getStart().y + m.getEnd().y) / 2 + lineWidth, paint);
                                }
                            }

                            // The arrowhead triangle is filled last, over the segment end, in the
                            // colour of the status's second character so it matches the end of the
                            // gradient.
                            if (m.hasArrow()) {
                                paint.setColor(colors[1]);
                                Path path = new Path();
                                path.moveTo(pointfs[0].x, pointfs[0].y);
                                path.lineTo(pointfs[1].x, pointfs[1].y);
                                path.lineTo(pointfs[2].x, pointfs[2].y);
                                path.close();
                                canvas.drawPath(path, paint);
                            }
                        }
                    }
                    }
                } catch (Exception e) {
                    // Any parsing or drawing exception, such as a short field list or a malformed
                    // status, ends the worker with result 0; the partly drawn bitmap is still
                    // handed to the callback.
                    result = 0;
                }
                // Invoked on the worker thread, not on the thread that called draw.
                MapDrawer.notifyResult(map, result, bitmap);
            }
        }).start();
    }

    /**
     * Reads infoArray two entries per level for levels 1 to nGroup - 1, left then right, so
     * entries 2(n-1) and 2(n-1)+1 are the left and right branches of level n; level 0 gets no
     * branches.
     */
    private void addLines(String[] infoArray, int nGroup) {
        // each level after the first has a left and a right branch entry
        for (int i = 0, n = 1; n < nGroup; n++) {
            addLine(infoArray[i++], nGroup, 0, n);
            addLine(infoArray[i++], nGroup, 1, n);
        }
    }

    /**
     * Builds one branch from a "name,status" entry; an empty entry adds nothing, and an entry
     * without a comma throws and fails the whole draw.
     */
    private void addLine(String info, int nGroup, int lj, int lc) {
        if (!TextUtils.isEmpty(info)) {
            String[] split = info.split(",");

            RoadSegment line = new RoadSegment();
            line.setWidth(lineWidth * 2);
            line.setName(split[0]);
            line.setStatus(split[1]);
            // The branch y divides the height minus two offsets by nGroup, e.g. height 720,
            // offsetY 50, nGroup 3 and level 1 give 670 - 620 / 3 = 670 - 206 = 464; the branch
            // runs horizontally out from the centre column.
            PointF st = new PointF(MapDrawer.width / 2, MapDrawer.height - MapDrawer.offsetY
                    - lc * (MapDrawer.height - MapDrawer.offsetY * 2) / nGroup);
            // Left branches (lj 0) end at a quarter of the width plus offsetX and right ones at
            // three quarters minus offsetX, e.g. 240 and 480 for width 720 and offsetX 60.
            PointF ed = new PointF(lj == 0 ? MapDrawer.width / 4 + MapDrawer.offsetX
                    : MapDrawer.width * 3 / 4 - MapDrawer.offsetX, MapDrawer.height
                    - MapDrawer.offsetY
                    - lc * (MapDrawer.height - MapDrawer.offsetY * 2) / nGroup);
            line.setStart(st);
            line.setEnd(ed);
            line.setArrow(true);
            lines.add(line);
        }
    }
}
