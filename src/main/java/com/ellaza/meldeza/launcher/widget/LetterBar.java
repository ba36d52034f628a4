/*
 * Draws a vertical column of index letters (an up arrow, a star, A to Z and #) and turns the
 * finger's position into a letter choice. A touch is mapped to a row by scaling its y position to
 * the letter count. Each time the row changes, the registered listener gets the letter and the
 * optional TextView shows it. Releasing the finger clears the choice, restores the transparent
 * background and hides the TextView, while onDraw gives each row an equal slice of the view's
 * height.
 */
package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fgfda.android.launcher.R;

public class LetterBar extends View{
    
    /**
     * Callback that receives the letter under the finger each time the touched row changes, not on
     * every move event.
     */
    public static interface OnLetterChangedListener {
        public void onLetterChanged(String s);
    }
    
    /**
     * Row order on screen from top to bottom; hit testing and drawing both index this shared
     * static array, so changing it changes layout and touch mapping together.
     */
    public static String[] letters = {"↑", "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
                "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
                "X", "Y", "Z", "#"};
        
    private int mCharasetResID;
    
    private Paint mPaint = new Paint();
    
    private TextView mTextDialog = null;
    
    private int mBackgroundRes = android.R.color.darker_gray;
    
    private OnLetterChangedListener mOnLetterChangedListener = null;
    
    /**
     * Index into letters of the row being touched, or -1 when no touch is in progress; comparing
     * it with the new row keeps repeated moves within one row from notifying again.
     */
    private int mChoose = -1;
    
    //是否需要自动着色
    private boolean mAutoColor = true;
    
    private String mAutoColorChar;
    
    public LetterBar(Context context) {
        super(context);
        this.setBackgroundResource(R.color.transparent);
    }
    
    public LetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundResource(R.color.transparent);
    }
    
    public LetterBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setBackgroundResource(R.color.transparent);
    }
    
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }
    
    public int getBackgroundRes() {
        return mBackgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.mBackgroundRes = backgroundRes;
    }

    private void setCharasetRes(int resID){
        mCharasetResID = resID;
    }
    
    private int getCharasetRes(){
        return mCharasetResID;
    }
    
    public boolean needAutoColor(){
        return mAutoColor;
    }

    /**
     * Stores the given character as the highlight character and a color value in mCharasetResID,
     * then invalidates so onDraw runs again.
     */
    public void reDraw(Character character){
        mAutoColorChar = character.toString();
        int color = getResources().getColor(android.R.color.holo_orange_light);
        setCharasetRes(color);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each of the 29 rows gets an equal slice: in a 580 px tall view each row is 20 px, and
        // row i's text baseline sits at (i + 1) * 20.
        double singleHeight = (double) height / letters.length;

        for (int i = 0; i < letters.length; i++) {
            mPaint.setColor(Color.parseColor("#7E8388"));
            
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(20);
            
            if (i == mChoose || !TextUtils.equals(mAutoColorChar, letters[i])){
            }

            // Centers the glyph horizontally by subtracting half its measured width from the
            // middle of the view.
            float cx = width / 2 - mPaint.measureText(letters[i]) / 2;
            float cy = (float) (i * singleHeight + singleHeight);
            canvas.drawText(letters[i], cx, cy, mPaint);
            // Resetting clears color, typeface and size, so every row starts from the paint
            // settings made at the top of the loop.
            this.mPaint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch switches off auto coloring and clears the highlight character until the finger
        // lifts.
        mAutoColorChar = null;
        mAutoColor = false;
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = mChoose;
        final OnLetterChangedListener listener = mOnLetterChangedListener;
        // Maps y to a row: with a height of 580 px, y = 100 gives 100 / 580 * 29 = 5.0, which is
        // row 5, "D". A y far enough outside the view gives an index outside 0..28, which the
        // range check below ignores.
        final int c = (int) (y / getHeight() * letters.length);

        switch (action) {
        // There is no break here, so a down event falls into the move handling and the first
        // touched row is reported at once.
        case MotionEvent.ACTION_DOWN:
            this.setBackgroundResource(mBackgroundRes);
            this.setAlpha(100);
            
        case MotionEvent.ACTION_MOVE:
            if (oldChoose != c) {
                if (c >= 0 && c < letters.length) {
                    if (listener != null) {
                        listener.onLetterChanged(letters[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(letters[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    mChoose = c;
                    invalidate();
                }
            }
            break;

        // Restores auto coloring with the last chosen letter as the highlight, then sets the
        // choice back to -1 so the next touch reports its first row even if it is the same letter.
        case MotionEvent.ACTION_UP:
            mAutoColor = true;
            mAutoColorChar = letters[mChoose];
            this.setBackgroundResource(R.color.transparent);
            int color = getResources().getColor(android.R.color.holo_blue_light);
            setCharasetRes(color);
            mChoose = -1;
            invalidate();
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            break;
        }
        // Consuming every event keeps the following move and up events coming to this view.
        return true;
    }

    public void setOnLetterChangedListener(
            OnLetterChangedListener onLetterChangedListener) {
        this.mOnLetterChangedListener = onLetterChangedListener;
    }

}
