/*
 * Drives one ValueAnimator between two floats and forwards its start, per-frame value, cancel and
 * end to an AnimationEventHandler, handing back the user data given at construction. The setters
 * return this so calls chain, and setCurvature swaps the TypeEvaluator that turns the animator's
 * fraction into a value. The linear evaluator computes in Java; the other three call native curve
 * functions with the duration and a play time in milliseconds rebuilt from the fraction, so they
 * read the current duration on every frame.
 */
package com.ellaza.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.animation.Animation;

@SuppressLint("NewApi")
public class AnimationController {
	/**
	 * onAnimationUpdated receives the evaluated animator value, which equals the completion
	 * fraction only when the range is 0 to 1.
	 */
	public interface AnimationEventHandler {
		public void onAnimationStart();
		public void onAnimationUpdated(float percentComplete, Object userData);
		public void onAnimationCancel();
		public void onAnimationEnd();
	}
	
	public class Curvature {
		public static final int linear = 0;
		public static final int natural = 1;
		public static final int easeIn = 3;
		public static final int easeOut = 4;
	}
	
	private AnimationEventHandler mEventHandler = null;
	private Object mUserData = null;
	private ValueAnimator mValueAnimator = null;
	private static final String TAG = "[AnimationController]";
	
	private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			if (mEventHandler != null) {
				// The cast holds because every evaluator here returns Float.
				mEventHandler.onAnimationUpdated((Float)animation.getAnimatedValue(), mUserData);
			}
		}
	};
	
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation arg0) {
			if (mEventHandler != null) {
				mEventHandler.onAnimationStart();
			}
		}
		
		@Override
		public void onAnimationRepeat(Animation arg0) {
		}
		
		@Override
		public void onAnimationEnd(Animation arg0) {
			if (mEventHandler != null) {
				mEventHandler.onAnimationEnd();
			}
		}
	};
	
	private final Animator.AnimatorListener mAnimatorListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationStart(Animator animation) {
			if (mEventHandler != null) {
				mEventHandler.onAnimationStart();
			}
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {
			if (mEventHandler != null) {
				mEventHandler.onAnimationCancel();
			}
		}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			if (mEventHandler != null) {
				mEventHandler.onAnimationEnd();
			}
		}
	};
	
	public class LinearEvaluator implements TypeEvaluator<Float> {
		public Float evaluate(float fraction, Float startValue, Float endValue) {
			// From 10 to 30 at fraction 0.25 gives 10 + 20 * 0.25 = 15.
			return startValue + (endValue - startValue) * fraction;
		}
    }

    public class NaturalEvaluator implements TypeEvaluator<Float> {
		public Float evaluate(float fraction, Float startValue, Float endValue) {
			// The fraction is turned back into milliseconds, e.g. 0.5 of a 400 ms duration is a
			// play time of 200.
			return nativeNaturalCurve(startValue, endValue, getDuration(), getDuration() * fraction);
		}
    }
    
    public class EaseInEvaluator implements TypeEvaluator<Float> {
		public Float evaluate(float fraction, Float startValue, Float endValue) {
			return nativeEaseInCurve(startValue, endValue, getDuration(), getDuration() * fraction);
		}
    }
    
    public class EaseOutEvaluator implements TypeEvaluator<Float> {
		public Float evaluate(float fraction, Float startValue, Float endValue) {
			// Mirrors ease-in by running it on reversed time and reflecting around the range: if
			// ease-in yields start + d, this returns end - d.
			return  startValue + endValue - nativeEaseInCurve(startValue, endValue, getDuration(), getDuration() * (1.0f - fraction));
		}
    }
    
    private final LinearEvaluator mLinearEvaluator = new LinearEvaluator();
    private final NaturalEvaluator mNaturalEvaluator = new NaturalEvaluator();
    private final EaseInEvaluator mEaseInEvaluator = new EaseInEvaluator();
    private final EaseOutEvaluator mEaseOutEvaluator = new EaseOutEvaluator();
	
	public AnimationController(AnimationEventHandler eventHandler) {
		this(eventHandler, null);
	}
	
	/**
	 * The animator and its listeners are set up once here, with linear as the evaluator until
	 * setCurvature changes it.
	 */
	public AnimationController(AnimationEventHandler eventHandler, Object userData) {
		mEventHandler = eventHandler;
		mUserData = userData;
		
		mValueAnimator = new ValueAnimator();
		mValueAnimator.addUpdateListener(mAnimatorUpdateListener);
		mValueAnimator.addListener(mAnimatorListener);
		mValueAnimator.setEvaluator(mLinearEvaluator);
	}
	
	public AnimationController setFromTo(float fromValue, float toValue) {
		mValueAnimator.setFloatValues(fromValue, toValue);
		return this;
	}
	
	public AnimationController setDuration(long duration) {
		if (mValueAnimator != null) {
			mValueAnimator.setDuration(duration);
		}
		return this;
	}
	
	public long getDuration() {
		return (mValueAnimator != null) ? mValueAnimator.getDuration() : -1;
	}
	
	public AnimationController setDelay(long delay) {
		if (mValueAnimator != null) {
			mValueAnimator.setStartDelay(delay);
		}
		return this;
	}
	
	public long getDelay() {
		return (mValueAnimator != null) ? mValueAnimator.getStartDelay() : -1;
	}
	
	public AnimationController setCurvature(int curvature) {
		// Values without a case, including 2, leave the current evaluator in place.
		switch (curvature) {
			case Curvature.linear : {
				mValueAnimator.setEvaluator(mLinearEvaluator);
				break;
			}
			case Curvature.natural : {
				mValueAnimator.setEvaluator(mNaturalEvaluator);
				break;
			}
			case Curvature.easeIn : {
				mValueAnimator.setEvaluator(mEaseInEvaluator);
				break;
			}
			case Curvature.easeOut : {
				mValueAnimator.setEvaluator(mEaseOutEvaluator);
				break;
			}
			default : {
				break;
			}
		}
		return this;
	}
	
	public void start() {
		if (mValueAnimator != null) {
			// ValueAnimator.start needs a thread with a Looper; events then reach the handler
			// through the listeners registered in the constructor.
			mValueAnimator.start();
		}
	}
	
	public void cancel() {
		if (mValueAnimator != null) {
			// On a running animation the handler gets onAnimationCancel followed by
			// onAnimationEnd.
			mValueAnimator.cancel();
		}
	}
	
	public long getCurrentPlayTime() {
		return (mValueAnimator != null) ? mValueAnimator.getCurrentPlayTime() : 0;
	}

	/**
	 * These resolve only after the native library defining them is loaded; before that a call
	 * throws UnsatisfiedLinkError.
	 */
	private static native float nativeNaturalCurve(float start, float end, float duration, float playtime);
	private static native float nativeEaseInCurve(float start, float end, float duration, float playtime);
	
	// 求解由nativeNaturalCurve指定的曲线在时刻playtime时的斜率
	// start为起始值，end为结束值，duration为动画时长，playtime为当前动画时刻。返回斜率
	public static float naturalCurveSlope(float start, float end, float duration, float playtime)
	{
		// Normalises time, e.g. 150 of 300 ms gives 0.5; a zero duration yields an infinite or NaN
		// percent.
		float percent = playtime / duration;

		// ease曲线的斜率公式
		float denominator = (float)(Math.pow(percent, 2.950341f) + Math.pow(0.3673883f, 2.950341f));
		double factor = (1.649637e-18f - 1.052116f) * Math.pow(0.3673883f, 2.950341f) * -2.950341f;

		// Derivative of the curve with respect to percent, scaled by end - start, so the slope is
		// per whole duration rather than per millisecond, and zero when start equals end.
		return (float)(Math.pow(percent, 2.950341f - 1.0f) * factor / (denominator * denominator)) * (end - start);
	}
	
	public static float naturalCurve(float start, float end, float duration, float playtime)
	{
		// Public entry to the same native curve the natural evaluator uses, for callers that need
		// a value outside a running animation.
		return nativeNaturalCurve(start, end, duration, playtime);
	}
}
