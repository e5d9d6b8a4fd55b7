/*
 * Draws a rounded border with 8-pixel corner radii around a text view, in the color given to
 * SetBorderColor, on top of the text the superclass draws.
 */
package com.gardarel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyBorderTextView extends TextView {

	/**
	 * Defaults to 0, a fully transparent color, so no border shows until SetBorderColor is called.
	 */
	private int mcolor;
	public MyBorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void SetBorderColor(int color) { 
        mcolor=color; 
    } 
       
    protected void onDraw(Canvas canvas) { 
        super.onDraw(canvas); 
        
        Paint paint= new  Paint();
        paint.setColor(mcolor); 
        paint.setAntiAlias(true); 
        paint.setStrokeWidth(1); 
        paint.setStyle(Paint.Style.STROKE); 
        RectF rect = new RectF(); 
        rect.left = 0;
        rect.top = 0; 
        rect.right = this.getWidth(); 
        rect.bottom = this.getHeight();
        canvas.drawRoundRect(rect, 8, 8, paint);

    } 

}
