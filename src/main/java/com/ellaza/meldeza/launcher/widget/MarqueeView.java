/*
 * Draws a single-line string that either fits, is cut off with an ellipsis, or scrolls leftward
 * without end. setText stores the text and requests layout, and onMeasure then compares the text
 * width with the offered width to start or stop the scroll. Scrolling is an ObjectAnimator on the
 * xLocation property, whose setter negates the value, over a doubled string so each cycle restarts
 * without a visible jump. When Configs.IS_LIMIT is set, each draw truncates over-wide text,
 * onMeasure starts no scroll, and the first animator frame stops any scroll.
 */
package com.ellaza.meldeza.launcher.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.TintTypedArray;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;

/**
 * 自定义View实现跑马灯效果，包含了xml自定义属性，只能传入String，还有一些其他设置
 * 没有去继承TextView，完全重新编写
 *
 */
public class MarqueeView extends View {
	private static final String TAG = "MarqueeView";
	private TextPaint paint;
	private String string;
	// 速度
	private float speed = 2f;
	// 字体颜色
	private int textColor = Color.BLACK;
	// 字体大小
	private float textSize = 12;
	// 文本距离
	private int textDistance1 = 30;
	// 跑马灯类型
	private int repetType = REPET_INTERVAL;
	/**
	 * Gap placed between the two copies of the text in the scrolling string; its measured width is
	 * part of one cycle's distance.
	 */
	String str = "            ";
	// 跑马灯重复类型
	public static final int REPET_INTERVAL = 1;
	// 显示的内容
	String displayStr = "";
	// 点击时是否启停滚动
	private boolean isClickStop = false;
	// 行进的坐标
	private float xLocation = 0;
	// 是否开启跑马灯
	private boolean isRoll = false;
	// 当前显示字体
	private String content = "";
	// 跑马灯对象
	ObjectAnimator objectAnimator = null;

	public MarqueeView(Context context) {
		this(context, null);
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initattrs(attrs);
		initpaint();
		initClick();
	}

	/**
	 * 支持点击启动暂停的控制
	 */
	private void initClick() {
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClickStop) {
					if (isRoll) { // 滚动
						stopRoll();
					} else {// 停止
						continueRoll();
					}
				}
			}
		});
	}

	/**
	 * 加载自定义属性
	 *
	 * @param attrs
	 */
	@SuppressLint("RestrictedApi")
	private void initattrs(AttributeSet attrs) {
		// The numeric indices are positions in the R.styleable.MarqueeView attribute array; each
		// read falls back to the field's current value when the attribute is absent.
		TintTypedArray tta = TintTypedArray.obtainStyledAttributes(getContext(), attrs, R.styleable.MarqueeView);
		textColor = tta.getColor(4, textColor);
		isClickStop = tta.getBoolean(6, isClickStop);
		speed = tta.getFloat(3, speed);
		textSize = tta.getFloat(5, textSize);
		textDistance1 = tta.getInteger(1, textDistance1);
		repetType = tta.getInt(0, repetType);
		tta.recycle();
	}

	/**
	 * 初始化画笔
	 */
	private void initpaint() {
		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(dp2px(textSize));
	}

	/**
	 * dp转px
	 *
	 * @param dpValue
	 * @return
	 */
	public int dp2px(float dpValue) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result: 12 dp at density 2.0 gives 24.5, which
		// becomes 24 px.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (Configs.IS_LIMIT) {
			cutSongName();
		}
		if (content != null) {
			// Placing the baseline at the height minus the font's descent puts the lowest
			// descenders on the bottom edge.
			canvas.drawText(displayStr, xLocation, getHeight() - getContentHeight(), paint);
		}
	}

	/**
	 * 继续滚动
	 */
	public void continueRoll() {
		if (!isRoll) {
			// One cycle covers the trimmed text plus the gap: with 200 px of text and a 40 px gap,
			// the animator runs from 0 to 240 over 2400 ms, 10 ms per pixel. At -240 px the second
			// copy sits where the first one started, so restarting from 0 looks continuous.
			float contentLength = paint.measureText(content.trim());
			float centerLenght = paint.measureText(str);
			float total = contentLength + centerLenght;

			PropertyValuesHolder bottomFlipHolder = PropertyValuesHolder.ofFloat("xLocation", 0, total);
			// The property name "xLocation" makes the animator call setXLocation on every frame.
			objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, bottomFlipHolder);
			objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
			// REPET_INTERVAL is 1, the same value as ValueAnimator.RESTART, so every cycle starts
			// again at 0.
			objectAnimator.setRepeatMode(REPET_INTERVAL);
			objectAnimator.setInterpolator(new LinearInterpolator());
			objectAnimator.setDuration((long) (total * (10)));
			objectAnimator.start();
			displayStr = string;
			isRoll = true;
		}
	}

	/**
	 * 停止滚动
	 */
	public void stopRoll() {
		isRoll = false;
		if (objectAnimator != null) {
			objectAnimator.cancel();
			objectAnimator = null;
			// Truncation and the reset to x = 0 happen only when an animator exists, so a call
			// while the text is still does nothing beyond clearing isRoll.
			cutSongName();
			xLocation = 0;
			postInvalidate();
		}
	}

	/**
	 * 设置显示的删减的文字，如果多了就截断并且添加...
	 */
	private void cutSongName() {
		// Only text wider than the view is changed. The loop drops the last character until the
		// rest is narrower than the width left for "...", so a 100 px width with a 12 px ellipsis
		// keeps the text under 88 px.
		if (paint.measureText(content.trim()) > getWidth()) {
			displayStr = content.trim();
			if (!TextUtils.isEmpty(displayStr)) {
				while (displayStr.length() > 0 && paint.measureText(displayStr) >= getWidth() - paint.measureText("...")) {
					displayStr = displayStr.substring(0, displayStr.length() - 1);
				}
				displayStr += "...";
			}
		}
	}

	// 单击停止 不滚动
	private void setClickStop(boolean isClickStop) {
		this.isClickStop = isClickStop;
	}

	// if tape is continuable
	private void setContinueble(int isContinuable) {
		this.repetType = isContinuable;
	}

	/**
	 * 返回文本的下行高度(descent)
	 *
	 * @return 文本的descent
	 */
	private float getContentHeight() {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		return fontMetrics.descent;
	}

	/**
	 * 设置字体颜色
	 *
	 * @param textColor
	 */
	public void setTextColor(int textColor) {
		// The argument is a color resource ID that is resolved through the resources; 0 is ignored
		// and the paint keeps its color.
		if (textColor != 0) {
			this.textColor = textColor;
			// 获取指定的资源id对应的颜色值
			paint.setColor(getResources().getColor(textColor));
		}
	}

	/**
	 * 设置速度
	 *
	 * @param speed
	 */
	public void setTextSpeed(float speed) {
		this.speed = speed;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 此处要重新测量高度，目前仅仅是文本高度， 还可以加上padding值

		int height = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top) + 10;
		float width = paint.measureText(content.trim());
		if (MeasureSpec.getSize(widthMeasureSpec) < width) { // 如果宽度太多超过了这个就执行跑马灯
			if (!Configs.IS_LIMIT && !isRoll) {
				continueRoll();
			}
			// The width is capped at the offered size, so a too-long text never widens the view.
			width = MeasureSpec.getSize(widthMeasureSpec);
		} else { // 宽度比较少，不需要跑马灯了
			if (isRoll) {
				stopRoll();
			}
		}
		setMeasuredDimension((int) width, height);
	}

	/**
	 * 设置内容
	 *
	 * @param text
	 */
	public void setText(String text) {
		// Null or empty text is ignored and the previous content stays.
		if (!TextUtils.isEmpty(text)) {
			stopRoll(); // 先停止之前的跑马灯
			content = text; // 获取输入的内容
			// The scrolling string is the text, the gap, then the text again; displayStr switches
			// to it only when a scroll starts.
			string = text + str + text; // 设置跑马灯之间的间隔
			displayStr = content; // 默认情况下展示的就是这个
			requestLayout(); // 会调用onMeasure方法重新测量了
		}
	}

	/**
	 * 当执行该方法，如果显示内容没有超过或等于控件宽度时，移动到控件起点位置；需要超过时，可以跑马灯移动
	 */
	public void startAndCheckRoll() {
		// Requesting layout makes onMeasure run its width check again, which starts or stops the
		// scroll.
		requestLayout();
	}

	/**
	 * 返回当前字体移动的坐标
	 * 
	 * @return
	 */
	public float getXLocation() {
		return xLocation;
	}

	/**
	 * 外部赋值字体移动坐标
	 * 
	 * @param xLocation
	 */
	public void setXLocation(float xLocation) {
		// The value is negated so that the animator's rising value from 0 to total moves the text
		// left.
		this.xLocation = -xLocation;
		if (Configs.IS_LIMIT) {
			stopRoll();
		} else {
			invalidate();
		}

	}
}
