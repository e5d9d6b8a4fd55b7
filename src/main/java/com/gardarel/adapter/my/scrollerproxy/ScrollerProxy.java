/*
 * Chooses a scroller by platform version: getScroller returns PreGingerScroller below Gingerbread
 * and IcsScroller otherwise. Callers then drive either one through fling, by polling
 * computeScrollOffset, and by reading the current-position getters.
 */
package com.gardarel.adapter.my.scrollerproxy;

import android.content.Context;
import android.os.Build;

public abstract class ScrollerProxy {

    public static ScrollerProxy getScroller(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return new PreGingerScroller(context);
        } else {
            return new IcsScroller(context);
        }
    }

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY,
                               int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);
    
    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();

}
