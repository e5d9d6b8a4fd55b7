/*
 * Opens and closes by animating its own layout-params height with a ValueAnimator. The post
 * methods record the wanted state in mShow at once and run slideDown or slideUp on a later frame.
 * Those return early if mShow has changed in the meantime, so the last request wins. Each slide
 * cancels the one in progress. A slide that ends without being cancelled puts back the layout
 * height saved in mParamHeight.
 */
package com.gardarel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * LinearLayout that opens downwards (its height grows from 0 to its content's height) and closes
 * upwards (back to 0, then gone). isShow tells whether it is open or opening.
 */
public class DropDownLinearLayout extends LinearLayout {

	private static final long DURATION = 250;

	private boolean mShow;
	private ValueAnimator mAnimator;
	/** The height the layout params had before the first slide, restored after each one. */
	private Integer mParamHeight;

	public DropDownLinearLayout(Context context) {
		super(context);
		// Counts as open when the view is visible at construction.
		mShow = getVisibility() == View.VISIBLE;
	}

	public DropDownLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mShow = getVisibility() == View.VISIBLE;
	}

	public boolean isShow() {
		return mShow;
	}

	/** Opens on the next frame. */
	public void postSlideDown() {
		mShow = true;
		post(new Runnable() {
			@Override
			public void run() {
				slideDown();
			}
		});
	}

	/** Closes on the next frame. */
	public void postSlideUp() {
		mShow = false;
		post(new Runnable() {
			@Override
			public void run() {
				slideUp();
			}
		});
	}

	private void slideDown() {
		if (!mShow) {
			return;
		}
		// Opening from a part-closed state starts at the current height rather than at 0.
		int from = getVisibility() == View.VISIBLE ? getHeight() : 0;
		View parent = (View) getParent();
		int width = parent != null ? parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()
				: getWidth();
		// Measures at the parent's inner width and with an unbounded height to find the full
		// content height, which is the animation's target.
		measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int to = getMeasuredHeight();
		// The height is set to the start value before the view is made visible, so it does not
		// appear at full height for a frame.
		setHeight(from);
		setVisibility(View.VISIBLE);
		animateHeight(from, to, true);
	}

	private void slideUp() {
		if (mShow || getVisibility() != View.VISIBLE) {
			return;
		}
		animateHeight(getHeight(), 0, false);
	}

	private void animateHeight(int from, int to, final boolean opening) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}

		mAnimator = ValueAnimator.ofInt(from, to);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeight((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				// ValueAnimator still calls onAnimationEnd after a cancel. This flag stops a
				// replaced slide from hiding the view or restoring the height while the new slide
				// runs.
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (cancelled) {
					return;
				}
				if (!opening) {
					setVisibility(View.GONE);
				}
				setHeight(mParamHeight != null ? mParamHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});
		mAnimator.start();
	}

	private void setHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			if (mParamHeight == null) {
				// Saved only on the first change, so later calls do not capture an animated value.
				mParamHeight = lp.height;
			}
			lp.height = height;
			setLayoutParams(lp);
		}
	}

}
