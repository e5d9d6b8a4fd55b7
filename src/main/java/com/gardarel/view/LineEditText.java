/*
 * Draws a one-pixel blue line along the bottom edge of an edit field, after its normal drawing,
 * using a stroke paint built once in the constructor.
 */
package com.gardarel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText{

	private Paint mPaint;
	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.BLUE);
	}
	
	 @Override
	 public void onDraw(Canvas canvas) {
		  super.onDraw(canvas);
		  canvas.drawLine(0, this.getHeight()-1, this.getWidth()-1, this.getHeight()-1, mPaint);
	 }

}
