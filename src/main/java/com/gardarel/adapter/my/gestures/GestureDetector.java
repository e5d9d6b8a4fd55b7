/*
 * Gesture detection contract: takes MotionEvents, reports isScaling, and accepts one
 * OnGestureListener.
 */
package com.gardarel.adapter.my.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
