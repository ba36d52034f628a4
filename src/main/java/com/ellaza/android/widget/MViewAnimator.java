/*
 * Hosts page views and switches between them: setDisplayedChild makes the incoming page's view
 * current, remembers the previous one, and then runs the end-of-transition path at once, which
 * removes the previous view and notifies the OnAnimatorHelperListener with the page pair and flag.
 * Once self-managed mode is on, set either by setDoMySelf or by the first setDisplayedChild call,
 * dispatchDraw paints only the previous and current views, in an order chosen by isOutFront.
 * Children are laid out to fill the container, shifted by their LayoutParams offset and widened by
 * its extra width. setVisibility(GONE) drops the current view and both references.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.ellaza.android.model.MAnimation;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.tools.LogUtil;

public class MViewAnimator extends ViewGroup {
	/**
	 * When true, dispatchDraw paints the previous view after the current one, so the outgoing page
	 * is drawn on top.
	 */
	private boolean isOutFront;
	/**
	 * Self-managed mode: dispatchDraw paints only mLastView and mCurView instead of every child,
	 * and setDisplayedChild stops clearing all children.
	 */
	private boolean isDoMySelf;
	private PageObject mOutPage;
	private PageObject mInPage;
	/**
	 * Caller-supplied value passed unchanged to OnAnimatorHelperListener.onAnimationEnd together
	 * with the two pages.
	 */
	private int mFromFlag;
	
	private Animation mInAnimation;
	private Animation mOutAnimation;
	
	// Last view.
	private View mLastView;
	// Current display view.
	private View mCurView;
	
	private OnAnimatorHelperListener mListener;
	
	public MViewAnimator(Context context) {
		this(context, null, android.R.attr.mapViewStyle);
	}
	
	public MViewAnimator(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.mapViewStyle);
	}
	
	public MViewAnimator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		setWillNotDraw(false);
	}
	
	/**
	 * If your app is handled by the animation, then call this function.<br/>
	 * <font color='red'>NOTE:If you setDoMySelf(true), don't use any addVeiw() function!!!</font>
	 * @param isDoMySelf
	 */
	public void setDoMySelf(boolean isDoMySelf) {
		this.isDoMySelf = isDoMySelf;
		// Adopts the first existing child as the current view only when none has been chosen yet;
		// with no children mCurView stays null.
		if(isDoMySelf && mCurView == null) {
			if(getChildCount() != 0) {
				mCurView = getChildAt(0);
			}
		}
	}
	
	/**
	 * Set your callback.
	 * @param listener
	 */
	public void setOnAnimatorHelperListener(OnAnimatorHelperListener listener) {
		this.mListener = listener;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// GONE detaches the current view and forgets both references, so the next
		// setDisplayedChild starts with no previous view; INVISIBLE and VISIBLE keep the children.
		if(visibility == View.GONE) {
			removeView(mCurView);
			mCurView = null;
			mLastView = null;
		}
	}
	
	/**
	 * Show next page.<br/>
	 * Note: The view shown is taken from <code>inPage.getView()</code>.
	 * @param outPage
	 * @param inPage
	 * @param isBack
	 * @param fromFlag
	 * @param transitionAmin
	 * @param transitionAmout
	 */
	public void setDisplayedChild(PageObject outPage, PageObject inPage, boolean isBack, 
			int fromFlag, Animation transitionAmin, Animation transitionAmout) {
		final View mView = inPage.getView();
		
		this.mOutPage = outPage;
		this.mInPage = inPage;
		this.mFromFlag = fromFlag;
		this.mInAnimation = null;
		this.mOutAnimation = null;
		
		// Only the first call in default mode clears the existing children, because isDoMySelf is
		// forced true right after.
		if(!isDoMySelf) {
			removeAllViews();
		}
		
		isDoMySelf = true;
		
		// Adds the view only when it is neither a child here nor attached elsewhere, so passing
		// the page that is already current does not add it twice.
		if(indexOfChild(mView) == -1 && mView.getParent() == null) {//no child
			addView(mView);			
		}
		
		mLastView = mCurView;
		mCurView = mView;
		
		// True only when the in-animation is the very MAnimation.push_none instance (reference
		// comparison); a null animation gives false.
		isOutFront = (transitionAmin != null &&  transitionAmin == MAnimation.push_none) ? true : false;
		if(isOutFront && mLastView != null) {
			mLastView.bringToFront();
		}
		
		LogUtil.E("BuildConfig.AOAFlag");
		if(!mInPage.getPage().animationFlag()) {
			LogUtil.E("!mInPage.getPage().animationFlag()");
			this.setVisibility(INVISIBLE);
		} else {
			LogUtil.E("mInPage.getPage().animationFlag()");
			this.setVisibility(VISIBLE);
		}
		
		// The previous view is hidden before the current one is shown, so if both pages return the
		// same view the later VISIBLE wins.
		if(mLastView != null) {
			LogUtil.E("mLastView != null");
			mLastView.setVisibility(View.GONE);
		}
		
		if(mCurView != null) {
			LogUtil.E("mCurView != null");
			mCurView.setVisibility(View.VISIBLE);
			mCurView.requestFocus();
			mCurView.invalidate();
		}
		
		
		/**
		 * If the incoming page has no transition animation, just show it.
		 */
		if(!mInPage.getPage().animationFlag()) {
			LogUtil.E("!mInPage.getPage().animationFlag()");
			this.setVisibility(VISIBLE);
		}
		
		// Runs the end-of-transition path synchronously with a null animation: the previous view
		// is removed unless it is also current, mLastView becomes null, and the listener receives
		// outPage, inPage and fromFlag before this method returns.
		animationListener.onAnimationEnd(null);
		requestLayout();
		postInvalidate();
	}
	
	private void stopAnimation() {
		// Clears the container's own animation only when both animations are set; each animation's
		// listener is then detached so it no longer reports to this view.
		if(mInAnimation != null && mOutAnimation != null) {
			this.clearAnimation();
		}
		if(mInAnimation != null) {
			mInAnimation.setAnimationListener(null);
		}
		if(mOutAnimation != null) {
			mOutAnimation.setAnimationListener(null);
		}
		
		mInAnimation = null;
		mOutAnimation = null;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			// In self-managed mode only the previous and current views are drawn, both with the
			// same drawing time; any other child is skipped.
			if(isDoMySelf) {
				if(isOutFront) {
					if(mCurView != null) {
						super.drawChild(canvas, mCurView, getDrawingTime());
					}
					if(mLastView != null) {
						super.drawChild(canvas, mLastView, getDrawingTime());
					}
				} else {
					if(mLastView != null) {
						super.drawChild(canvas, mLastView, getDrawingTime());
					}
					if(mCurView != null) {
						super.drawChild(canvas, mCurView, getDrawingTime());
					}
				}
			} else {
				super.dispatchDraw(canvas);
			}
		} catch (Exception e) {
			System.out.println("dispatchDraw Canvas: trying to use a recycled bitmap"); 
		}
    }
	
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			stopAnimation();
			if(mLastView != null) {
				if(mOutAnimation != null) {
					mLastView.clearAnimation();
				}
				// When outPage and inPage share one view, mLastView equals mCurView and must stay
				// attached.
				if(mLastView != mCurView) {
					removeView(mLastView);
				}
				mLastView = null;
			}
			// The listener is called after mLastView has been cleared and before the current view
			// is invalidated.
			if(mListener != null) {
				mListener.onAnimationEnd(mOutPage, mInPage, mFromFlag);
			}
			if(mCurView != null) {
				if(mInAnimation != null) {
					mCurView.clearAnimation();
				}
				mCurView.invalidate();
			}
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
			if(mListener != null) {
				mListener.onAnimationStart(animation);
			}
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			if(mListener != null) {
				mListener.onAnimationRepeat(animation);
			}
		}
	};
	
	/**
	 * A set of information given to a child of a ViewGroup.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		
		/**
		 * Extra width added to the child.
		 */
		public int mWidthExp;
		/**
		 * For control the relative location.
		 */
		public Point mOffset;
		
		public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
		}
		public LayoutParams(int width, int height) {
			super(width, height);
		}
		public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
	}
	
	
	
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getChildCount();
		// Each child gets the container's own measure specs unchanged; the container's size then
		// comes from the default View measuring, not from the children.
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			int x = 0;
			int y = 0;
			// The cast holds because checkLayoutParams accepts only this type, and ViewGroup
			// converts other params through generateLayoutParams when a child is added.
			LayoutParams lp = ((LayoutParams) child.getLayoutParams());
			if(lp.mOffset != null) {
				x = lp.mOffset.x;
				y = lp.mOffset.y;
			}
            // Example: offset (10, 20), a container of 480 by 800 and mWidthExp 40 give bounds
            // (10, 20, 530, 820); without an offset the child covers the container plus the extra
            // width.
            final int childWidth = x + getWidth() + lp.mWidthExp;
            final int childHeight = y + getHeight();
            child.layout(x, y, childWidth, childHeight);
		}
	}
	
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
	    return p instanceof LayoutParams;
	}
	
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
	    // The width and height set here do not affect onLayout, which sizes every child from the
	    // container.
	    return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}
	
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
	    return new LayoutParams(p);
	}
	
	/**
	 * Adapter with empty bodies, so a subclass overrides only what it needs. The three-argument
	 * onAnimationEnd is reached on each page switch; start and repeat events are forwarded from
	 * the internal animation listener.
	 */
	public static class OnAnimatorHelperListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {}
		@Override
		public void onAnimationEnd(Animation animation) {}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationEnd(PageObject outPage, PageObject inPage, int fromFlag) {}
	}
}
