/*
 * Draws a thin progress bar along the bottom edge of the drawable's bounds. A full-width strip in
 * unloadColor is drawn first, then a strip in loadedColor whose width is the progress percentage
 * of the bounds width. Colours and sizes are read from resources at construction. updataProgress
 * only stores the value, which the next draw uses. The TextPaint serves only as a fill paint; no
 * text is drawn.
 */
package com.ellaza.meldeza.launcher.view.offlineMapPage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextPaint;

import com.fgfda.android.launcher.R;

public class DownloadProgressDrawable extends Drawable {

    private TextPaint textPaint;
    private Context mContext;
    private Resources resources;
    private Rect bound;

    /**进度条的高度px*/
    private int progressHeight;
    /**进度文字的大小*/
    private int textSize;

    /**进度条颜色*/
    private int loadedColor;
    /**未加载时进度条底色*/
    private int unloadColor;
    /**进度文字颜色*/
    private int textColor;

    private boolean isLandscape;
    /**
     * Percentage, not clamped: 150 on a 200 px wide bounds gives 300 px, drawn past the right
     * edge.
     */
    private int progress;

    public DownloadProgressDrawable(Context mContext){
        this.mContext=mContext;
        resources=mContext.getResources();
        initResources();
    }

    private void initResources() {
        unloadColor=resources.getColor(R.color.transparent);
        progressHeight=resources.getDimensionPixelOffset(R.dimen.space_2);
        textSize=resources.getDimensionPixelSize(R.dimen.space_9);
        textPaint=new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        refreshResources();
    }

    private void refreshResources() {
        textColor=resources.getColor(R.color.text_blue);
        loadedColor=resources.getColor(R.color.text_blue);
    }

    @Override
    public void draw(Canvas canvas) {
        bound=getBounds();
        drawTotalProgress(canvas);
        drawCurrentProgress(canvas);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * 填充未加载部分的进度条
     * @param canvas
     */
    private void drawTotalProgress(Canvas canvas) {
        textPaint.setColor(unloadColor);
        // The strip covers the bottom progressHeight pixels over the full width.
        canvas.drawRect(bound.left, bound.bottom-progressHeight,bound.right, bound.bottom,textPaint);
    }

    /**
     * 绘制已经加载的进度条
     * @param canvas
     */
    private void drawCurrentProgress(Canvas canvas) {
        // Integer math multiplies before dividing: width 250 and progress 33 give 8250 / 100 = 82
        // px.
        int width=bound.width()*progress/100;
        textPaint.setColor(loadedColor);
        canvas.drawRect(bound.left, bound.bottom-progressHeight,bound.left+width,bound.bottom,textPaint);
    }

    /**
     * No invalidateSelf call here, so the new value appears only when something else causes a
     * redraw.
     */
    public void updataProgress(int progress){
        this.progress=progress;
    }


}
