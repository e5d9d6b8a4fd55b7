/*
 * Passes each ScrollerProxy call unchanged to one OverScroller built in the constructor. A caller
 * starts a fling, then calls computeScrollOffset once per frame and reads getCurrX and getCurrY
 * for the new position, until isFinished is true or forceFinished stops it.
 */
package com.gardarel.adapter.my.scrollerproxy;

import android.content.Context;
import android.widget.OverScroller;

/**
 * ScrollerProxy on OverScroller, for API 9 and later: flings may overshoot by overX/overY and
 * spring back.
 */
public class IcsScroller extends ScrollerProxy {

	private final OverScroller mScroller;

	public IcsScroller(Context context) {
		mScroller = new OverScroller(context);
	}

	@Override
	public boolean computeScrollOffset() {
		// Returns true while the animation is still running. The position getters reflect only the
		// last call made here.
		return mScroller.computeScrollOffset();
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
			int minY, int maxY, int overX, int overY) {
		mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
	}

	@Override
	public void forceFinished(boolean finished) {
		// Passing true stops the animation where it is.
		mScroller.forceFinished(finished);
	}

	@Override
	public int getCurrX() {
		return mScroller.getCurrX();
	}

	@Override
	public int getCurrY() {
		return mScroller.getCurrY();
	}

	@Override
	public boolean isFinished() {
		return mScroller.isFinished();
	}

}
