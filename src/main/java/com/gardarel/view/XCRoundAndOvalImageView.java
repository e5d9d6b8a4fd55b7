/*
 * ImageView that draws its drawable through a BitmapShader into a circle, a round-cornered
 * rectangle or an oval inside the padding. onDraw turns the drawable into a bitmap and builds the
 * target rectangle. A centre-crop matrix scales the bitmap to cover that rectangle, and the shape
 * matching mType is then drawn. setType and setRoundRadius only store the value and request a
 * redraw.
 */
package com.gardarel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that crops its picture (centre-crop) to a circle, a rectangle with round corners or an
 * oval, chosen with setType. The corner radius is given in dp with setRoundRadius.
 */
public class XCRoundAndOvalImageView extends ImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;
	public static final int TYPE_OVAL = 2;

	/**
	 * TYPE_ROUND is the default, and any unknown type value also draws a round rectangle.
	 */
	private int mType = TYPE_ROUND;
	/** Corner radius in pixels. */
	private float mRoundRadius;

	private final Paint mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	private final RectF mRect = new RectF();

	public XCRoundAndOvalImageView(Context context) {
		super(context);
		// The default radius is 10 dp in pixels; all three constructors set it.
		mRoundRadius = dp(10);
	}

	public XCRoundAndOvalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRoundRadius = dp(10);
	}

	public XCRoundAndOvalImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRoundRadius = dp(10);
	}

	private float dp(int value) {
		return value * getResources().getDisplayMetrics().density;
	}

	/** TYPE_CIRCLE, TYPE_ROUND or TYPE_OVAL. */
	public void setType(int type) {
		if (mType != type) {
			mType = type;
			invalidate();
		}
	}

	/** Corner radius in dp for TYPE_ROUND. */
	public void setRoundRadius(int roundRadius) {
		// The new radius is compared in pixels, so setting the same dp again does not redraw.
		float radius = dp(roundRadius);
		if (mRoundRadius != radius) {
			mRoundRadius = radius;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no drawable or no room inside the padding, ImageView's normal drawing is used.
		if (drawable == null || w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = toBitmap(drawable, w, h);
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		if (mType == TYPE_CIRCLE) {
			// The circle fills the shorter side, centred.
			int size = Math.min(w, h);
			// Example: with w 200 and h 100, size is 100 and the square moves 50 px right to stay
			// centred.
			left += (w - size) / 2f;
			top += (h - size) / 2f;
			mRect.set(left, top, left + size, top + size);
		} else {
			mRect.set(left, top, left + w, top + h);
		}
		// CLAMP does not matter for the edges, because the scale always covers the whole
		// rectangle.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger ratio lets the bitmap cover the rectangle in both directions. Example: a
		// 400x200 bitmap in a 100x100 rectangle gets max(0.25, 0.5) = 0.5, so it becomes 200x100
		// and is shifted 50 px left to centre it.
		float scale = Math.max(mRect.width() / bitmap.getWidth(), mRect.height() / bitmap.getHeight());
		mMatrix.reset();
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(mRect.left + (mRect.width() - bitmap.getWidth() * scale) / 2f,
				mRect.top + (mRect.height() - bitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(mMatrix);
		mPaintBitmap.setShader(shader);
		switch (mType) {
		case TYPE_CIRCLE:
			canvas.drawCircle(mRect.centerX(), mRect.centerY(), mRect.width() / 2f, mPaintBitmap);
			break;
		case TYPE_OVAL:
			canvas.drawOval(mRect, mPaintBitmap);
			break;
		default:
			canvas.drawRoundRect(mRect, mRoundRadius, mRoundRadius, mPaintBitmap);
			break;
		}
	}

	/**
	 * A BitmapDrawable gives its own bitmap. Any other drawable is rendered into a new bitmap at
	 * its intrinsic size, or at the view size when that is missing. Its bounds are restored
	 * afterwards so ImageView's own layout of it is kept.
	 */
	private static Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		Rect old = drawable.copyBounds();
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(c);
		drawable.setBounds(old);
		return bitmap;
	}

}
