/*
 * Draws a traffic bar: an outlined frame filled with coloured sections, one colour per state code.
 * Section boundaries come from ends, read as fractions of the bar length, or from pixels, read as
 * absolute offsets when ends is empty. update stores the sections and orientation and then
 * triggers a redraw. The vertical bar is a centred strip that fills from the bottom up, while the
 * horizontal bar spans the full width and fills from the left.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.navi.TmcSections;

/**
 * 路况条
 */
public class CustomTmcView extends View {

    private TmcSections mTmcsection;
    private boolean isHorizontal = false;
    
    public CustomTmcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTmcView(Context context) {
        super(context);
    }

    /**
     * 竖向绘制
     * @param tmcInfo
     */
    public void update(TmcSections tmcInfo) {
    	update(tmcInfo, false);
    }
    /**
     * 
     * @param tmcsection
     * @param isHorizontal true：横向绘制，false：竖向绘制
     */
    public void update(TmcSections tmcsection, boolean isHorizontal) {
        this.mTmcsection = tmcsection;
        this.isHorizontal = isHorizontal;
        // postInvalidate may be called off the UI thread, so update can be driven from a
        // background callback.
        postInvalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Reads the field once, so the whole frame is drawn from one sections object even if
        // update replaces it meanwhile.
        final TmcSections mTmcsection = this.mTmcsection;
        if (mTmcsection != null) {
            // In vertical mode the strip spans 28% to 72% of the width; for example, width 100
            // gives x from 28 to 72.
            int startX = getWidth() * 28 / 100;
            int endX = getWidth() - startX;
            int startY = 0;
            int endY = getHeight();

            if (isHorizontal) {
                startX = 0;
            }
            // 画总进度条
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.parseColor("#636363"));
            paint.setAntiAlias(true);
            if (isHorizontal) {
                canvas.drawRect(new RectF(startX, startY, getWidth(), endY), paint);
            } else {
                canvas.drawRect(new RectF(startX, startY, endX, endY), paint);
            }

            // 画路况
            Paint p = new Paint();
            p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);
            float lastP = 0;
            // Each pass draws from the previous boundary, lastP, to this section's boundary.
            // states, and ends or pixels, must hold at least length entries.
            for (int i = 0; i < mTmcsection.length; i++) {
                switch (mTmcsection.states[i]) {
                    case 1:
                        p.setColor(Color.parseColor("#FF05C300"));
                        break;
                    case 2:
                        p.setColor(Color.parseColor("#FFFFD615"));
                        break;
                    case 3:
                        p.setColor(Color.parseColor("#FFC83118"));
                        break;
                    default:
                        p.setColor(Color.parseColor("#FF5454CE"));
                        break;
                }
                if (isHorizontal) {
                    if (mTmcsection.ends.length != 0) {
                        // lastP keeps the previous fraction, so it is scaled here; for example,
                        // ends {0.3, 1.0} at width 200 gives rects 0-60 and 60-200.
                        lastP *= getWidth();
                    }
                    canvas.drawRect(new RectF(lastP, 0, mTmcsection.ends.length != 0 ? getWidth()
                            * mTmcsection.ends[i] : mTmcsection.pixels[i], endY), p);
                } else {
                    // Vertical sections are measured up from the bottom; for example, height 400
                    // and a first end of 0.25 give a rect from y 300 to 400.
                    canvas.drawRect(new RectF(startX, mTmcsection.ends.length != 0 ? endY - endY
                            * mTmcsection.ends[i] : endY - mTmcsection.pixels[i], endX,
                            mTmcsection.ends.length != 0 ? endY - endY * lastP : endY - lastP), p);
                }

                if (mTmcsection.ends.length != 0) {
                    lastP = mTmcsection.ends[i];
                } else {
                    lastP = mTmcsection.pixels[i];
                }

            }

            // With no sections, the whole frame is filled with one colour, inset by 1px so the
            // outline stays visible.
            if (mTmcsection.length <= 0) {
                p.setColor(Color.parseColor("#FF00AAFF"));
                if (isHorizontal) {
                    canvas.drawRect(new RectF(startX + 1, startY, getWidth() - 1, endY), p);
                } else {
                    canvas.drawRect(new RectF(startX, startY + 1, endX, endY - 1), p);
                }
            }
        }
    }
    
    
}
