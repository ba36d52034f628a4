/*
 * Draws an animated voice-recording waveform on a surface. surfaceChanged must run before
 * onRender, because it fixes the size, the baseline, the amplitude and the 65 sample x positions
 * that every frame reuses. Each onRender call builds a wave, its mirror image and a flatter centre
 * line from the elapsed time, and records crest and crossing points. It then fills the spans
 * between crossings with a gradient clipped to the wave shapes on an offscreen layer, and strokes
 * the three outlines on top.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

/** 语音录制时的声音动画 */
public class RecordView extends RenderView {

    private static final String TAG = "RecordView";
    /**
     * 64 intervals, so the sample arrays hold 65 points including both edges.
     */
    private static final int SAMPLING_SIZE = 64;// 采样数量
    private final Paint paint = new Paint();
    private final Path topPath;
    private final Path buttomPath;
    private final Path centerPath;
    private float[] samplingX;
    private float[] mapX;
    /**
     * Nine slots, reused every frame. Entries alternate between crossings stored with y 0 and
     * crests storing their wave value.
     */
    private final float[][] crestAndCrossPints;// 存放波峰和波形与基线交点
    private final RectF rectF;
    private final Xfermode xfermode;

    private final int backGroundColor;
    private final int topPathColor;
    private final int centerPathColor;
    private final int buttomPathColor;

    private int width;
    private int height;
    private int centerHeight;// 中轴线
    private int amplitude;// 振幅

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setDither(true);
        paint.setAntiAlias(true);
        topPath = new Path();
        buttomPath = new Path();
        centerPath = new Path();
        samplingX = new float[SAMPLING_SIZE + 1];
        mapX = new float[SAMPLING_SIZE + 1];
        crestAndCrossPints = new float[9][];
        for (int i = 0; i < 9; i++) {
            crestAndCrossPints[i] = new float[2];
        }
        rectF = new RectF();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        backGroundColor = Color.rgb(32, 37, 43);
        topPathColor = Color.argb(80, 26, 63, 253);
        centerPathColor = Color.rgb(75, 92, 224);
        buttomPathColor = Color.argb(80, 75, 125, 250);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        this.width = width;
        this.height = height;
        // For a 640 x 200 surface, centerHeight is 100, amplitude is 40 and gap is 10, so mapX
        // runs from -2 at i 0 through 0 at i 32 to 2 at i 64.
        centerHeight = height >> 1;
        amplitude = width >> 4;
        float gap = width / (float) SAMPLING_SIZE;
        for (int i = 0; i <= SAMPLING_SIZE; i++) {
            float x = i * gap;
            samplingX[i] = x;
            mapX[i] = x / width * 4f - 2f;// 从坐标轴-2到2
        }
    }

    @Override
    protected void onRender(Canvas canvas, long elapsedMillis) {
        canvas.drawColor(backGroundColor);
        topPath.rewind();
        buttomPath.rewind();
        centerPath.rewind();
        topPath.moveTo(0f, centerHeight);
        buttomPath.moveTo(0f, centerHeight);
        centerPath.moveTo(0f, centerHeight);
        float curV = 0f;
        // The phase shifts by π every 500 ms, so the wave pattern repeats once per second.
        float offset = elapsedMillis / 500f;
        float nextV = (float) (amplitude * calcValue(mapX[0], offset));
        boolean lastIsCrest = false;
        int crestAndCrossCount = 0;
        for (int i = 0; i <= SAMPLING_SIZE; i++) {
            float x = samplingX[i];
            float lastV = curV;
            curV = nextV;
            if (i < SAMPLING_SIZE) {
                nextV = (float) (amplitude * calcValue(mapX[i + 1], offset));
            } else {
                // Past the last sample the neighbour value is taken as 0. That point is forced to
                // be a crossing anyway.
                nextV = 0f;
            }
            topPath.lineTo(x, centerHeight + curV);
            buttomPath.lineTo(x, centerHeight - curV);
            centerPath.lineTo(x, centerHeight + curV / 5);
            float absLastV = Math.abs(lastV);
            float absCurV = Math.abs(curV);
            float absNextV = Math.abs(nextV);
            boolean isCrossOrCrest = false;
            // The two edges always count as crossings. A crest is a local maximum of |v| reached
            // after a crossing, and a crossing is the next local minimum after a crest, so the
            // recorded points alternate crossing, crest, crossing.
            if (i == 0 || i == SAMPLING_SIZE) {
                isCrossOrCrest = true;
                lastIsCrest = false;
            } else if (lastIsCrest && absCurV < absLastV && absCurV < absNextV) {
                isCrossOrCrest = true;
                lastIsCrest = false;
            } else if (!lastIsCrest && absCurV > absLastV && absCurV > absNextV) {
                isCrossOrCrest = true;
                lastIsCrest = true;
            }
            if (isCrossOrCrest) {
                float[] xy = crestAndCrossPints[crestAndCrossCount++];
                xy[0] = x;
                xy[1] = lastIsCrest ? curV : 0;
            }
        }
        topPath.lineTo(width, centerHeight);
        buttomPath.lineTo(width, centerHeight);
        centerPath.lineTo(width, centerHeight);

        // The white wave fills go to an offscreen layer. With SRC_IN, the gradient rectangles
        // paint only the pixels already covered by those fills, so the colour follows the wave
        // shape.
        int saveCount = canvas.saveLayer(0f, 0f, width, height, null, Canvas.ALL_SAVE_FLAG);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1f);
        canvas.drawPath(topPath, paint);
        canvas.drawPath(buttomPath, paint);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        // Each step takes the crossing at i-2, the crest at i-1 and the next crossing at i. It
        // spans a rectangle between the two crossings whose height is ±crestY around the baseline.
        for (int i = 2; i < crestAndCrossCount; i += 2) {
            float startX = crestAndCrossPints[i - 2][0];
            float crestY = crestAndCrossPints[i - 1][1];
            float endX = crestAndCrossPints[i][0];
            paint.setShader(new LinearGradient(0f, centerHeight + crestY,
                    0f, centerHeight - crestY, topPathColor, buttomPathColor, Shader.TileMode.CLAMP));
            rectF.set(startX, centerHeight + crestY, endX, centerHeight - crestY);
            canvas.drawRect(rectF, paint);
        }
        // Shader and xfermode are cleared so that the outline strokes drawn after the layer is
        // restored draw normally.
        paint.setShader(null);
        paint.setXfermode(null);

        canvas.restoreToCount(saveCount);

        paint.setStrokeWidth(3f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(topPathColor);
        canvas.drawPath(topPath, paint);
        paint.setColor(buttomPathColor);
        canvas.drawPath(buttomPath, paint);
        paint.setColor(centerPathColor);
        canvas.drawPath(centerPath, paint);
    }

    /**
     * A sine that moves with offset, damped by (4 / (x⁴ + 4))^2.5. At x 0 the damping factor is 1,
     * and at x ±2 it is 0.2^2.5, about 0.018. The result therefore never exceeds 0.5 in size and
     * nearly vanishes at the edges.
     */
    private double calcValue(float mapX, float offset) {
        double sinFunc = Math.sin(3 * Math.PI / 4 * mapX - offset * Math.PI);
        double recessionFunc = Math.pow(4 / (Math.pow(mapX, 4) + 4), 2.5);
        return 0.5 * sinFunc * recessionFunc;
    }
}
