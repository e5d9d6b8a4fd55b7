/*
 * Draws the lines of a VerticalRollDataSetAdapter itself in onDraw, and falls back to plain
 * TextView drawing when there are none. Rolling uses two Handler runnables. mStartRoll waits
 * ROLL_DELAY. mRollFrame then redraws about every FRAME milliseconds while mProgress climbs from 0
 * to 1 over ROLL_DURATION; after that mCurrent advances and mStartRoll is posted again. Detaching
 * removes both runnables and remembers whether to resume on reattach.
 */
package com.gardarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * One-line text that rolls up to the next line of its adapter every few seconds, after the last
 * starting again at the first. A line "title;time" shows the title on the left and the time on the
 * right. A tap reports the line shown to the OnItemClickListener.
 */
public class VerticalRollingTextView extends TextView {

	private static final long ROLL_DELAY = 3000;
	private static final long ROLL_DURATION = 500;
	private static final long FRAME = 16;

	private VerticalRollDataSetAdapter<?> mAdapter;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Index of the line shown. It is taken modulo the adapter count when read, since the list can
	 * shrink.
	 */
	private int mCurrent = 0;
	/** Roll progress of the current line, 0 to 1. */
	private float mProgress = 0;
	private long mRollStart;
	private boolean mRunning = false;
	/** Rolling was on when the view left the window, so it restarts on return. */
	private boolean mResume = false;
	private final Handler mHandler = new Handler();

	private final Runnable mStartRoll = new Runnable() {
		@Override
		public void run() {
			// With fewer than two lines it keeps checking every ROLL_DELAY, so lines added to the
			// list later start the rolling without another run call.
			if (mAdapter != null && mAdapter.getCount() > 1) {
				mRollStart = SystemClock.uptimeMillis();
				mHandler.post(mRollFrame);
			} else {
				mHandler.postDelayed(this, ROLL_DELAY);
			}
		}
	};

	private final Runnable mRollFrame = new Runnable() {
		@Override
		public void run() {
			// Progress comes from elapsed time, not from the number of frames, so late frames do
			// not slow the roll: 250 ms after the start it is 0.5.
			mProgress = Math.min(1f, (SystemClock.uptimeMillis() - mRollStart) / (float) ROLL_DURATION);
			if (mProgress >= 1f) {
				mProgress = 0;
				int count = mAdapter == null ? 0 : mAdapter.getCount();
				mCurrent = count == 0 ? 0 : (mCurrent + 1) % count;
				invalidate();
				mHandler.postDelayed(mStartRoll, ROLL_DELAY);
			} else {
				invalidate();
				mHandler.postDelayed(this, FRAME);
			}
		}
	};

	public VerticalRollingTextView(Context context) {
		super(context);
	}

	public VerticalRollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalRollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDataSetAdapter(VerticalRollDataSetAdapter<?> adapter) {
		mAdapter = adapter;
		mCurrent = 0;
		mProgress = 0;
		invalidate();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
		setClickable(true);
	}

	/** Starts rolling; lines turn once the adapter has more than one. */
	public void run() {
		// Stops a second mStartRoll chain from being posted.
		if (mRunning) {
			return;
		}
		mRunning = true;
		mHandler.postDelayed(mStartRoll, ROLL_DELAY);
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (mOnItemClickListener != null && mAdapter != null && mAdapter.getCount() > 0) {
			// Reports the index of the line at rest; in the middle of a roll that is the outgoing
			// line.
			mOnItemClickListener.onItemClick(this, mCurrent % mAdapter.getCount());
			return true;
		}
		return handled;
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mStartRoll);
		mHandler.removeCallbacks(mRollFrame);
		// Remembers the running state, and clears mRunning so that run can start afresh after
		// reattach.
		mResume = mRunning;
		mRunning = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mResume) {
			mResume = false;
			mProgress = 0;
			run();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Centres the text vertically: baseline = top padding + (free height − text height)/2 −
		// ascent, where ascent is negative.
		float baseline = getPaddingTop() + (h - (fm.descent - fm.ascent)) / 2f - fm.ascent;
		// The shift uses the full view height. At progress 1 the current line has moved one view
		// height up, and the next line sits at the resting baseline.
		float shift = mProgress * getHeight();
		int current = mCurrent % count;
		canvas.save();
		// Clipping to the padded area hides the parts of both lines that move outside it.
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		drawLine(canvas, paint, mAdapter.getText(current), baseline - shift);
		if (mProgress > 0) {
			// The next line is drawn only while rolling, one view height below the current one.
			drawLine(canvas, paint, mAdapter.getText((current + 1) % count), baseline - shift + getHeight());
		}
		canvas.restore();
	}

	private void drawLine(Canvas canvas, TextPaint paint, String line, float y) {
		if (line == null) {
			return;
		}
		String title = line;
		String time = "";
		// The last semicolon splits the line: "a;b;12:00" gives the title "a;b" and the time
		// "12:00".
		int split = line.lastIndexOf(';');
		if (split >= 0) {
			title = line.substring(0, split);
			time = line.substring(split + 1);
		}
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float timeWidth = TextUtils.isEmpty(time) ? 0 : paint.measureText(time);
		if (timeWidth > 0) {
			canvas.drawText(time, right - timeWidth, y, paint);
		}
		// The title gets the width left after the time and a two-space gap, and is cut with an
		// ellipsis to fit.
		float avail = right - left - (timeWidth > 0 ? timeWidth + paint.measureText("  ") : 0);
		if (avail > 0) {
			CharSequence shown = TextUtils.ellipsize(title, paint, avail, TextUtils.TruncateAt.END);
			canvas.drawText(shown, 0, shown.length(), left, y, paint);
		}
	}

	/**
	 * Reports a tap with the index of the line shown.
	 */
	public interface OnItemClickListener {
		void onItemClick(VerticalRollingTextView view, int index);
	}

}
