package com.gardarel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView drawn as a filled circle: setBackgroundColor colours the circle instead of the whole
 * rectangle, and the text sits centred in it.
 */
public class CircleView extends TextView {

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleView(Context context) {
		super(context);
		init();
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setColor(Color.TRANSPARENT);
		setGravity(Gravity.CENTER);
	}

	@Override
	public void setBackgroundColor(int color) {
		mCirclePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mCirclePaint);
		super.onDraw(canvas);
	}

}
