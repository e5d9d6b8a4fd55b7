/*
 * Adds a drag overlay to GridView. On touch-down over an item, the view records where the finger
 * sits inside that item and on screen, decodes the item's icon from the adapter's LifeItemModel,
 * and posts a runnable delayed by dragResponseMS. While isDrag is set and an overlay exists,
 * onTouchEvent moves a translucent copy of the icon in its own WindowManager window. It also keeps
 * mScrollRunnable going, so the grid scrolls while the finger is in its top or bottom quarter.
 * Moving into a fixed rectangle at the bottom centre of the screen ends the drag and sends a
 * broadcast, and lifting the finger ends it too; onMeasure sizes the grid to its full content
 * height.
 */
package com.gardarel.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.gardarel.R;
import com.gardarel.adapter.LifeAdapter;
import com.gardarel.model.LifeItemModel;
import com.gardarel.utils.CommonUtils;

/**
 * Needs an Activity context, because getStatusHeight casts to Activity, and a LifeAdapter whose
 * items are LifeItemModel; any other context or adapter throws ClassCastException.
 */
@SuppressLint("NewApi")
public class DragItemGridView extends GridView {
    /**
     * Pixels scrolled per step of mScrollRunnable; with a step every 25 ms, this gives 20 px per
     * 25 ms while the finger stays in a scroll zone.
     */
    private static final int speed = 20;
    /** 拖拽响应时间 */
    private long dragResponseMS = 1000;
    /**
     * Touch-down point in the grid's own coordinates; pointToPosition uses it to find the pressed
     * item.
     */
    private int mDownX;  //按下时相对gridview的位置
    private int mDownY;
    /**
     * Adapter position under the touch-down, or INVALID_POSITION; subtracting
     * getFirstVisiblePosition turns it into a child index.
     */
    private int mDragPosition;
    /**
     * Status bar height in pixels, subtracted from the overlay window's y each time it is placed.
     */
    private int mStatusHeight;
    // 设置触发向下移动的距离值
    private int mDownScrollBorder;
    // 设置触发向上移动的距离值
    private int mUpScrollBorder;
    /**
     * Last finger position in grid coordinates, written only by onTouchEvent during a drag;
     * mScrollRunnable reads moveY, and the same-named locals in dispatchTouchEvent leave these
     * fields alone.
     */
    private int moveX; // 移动是相对gridview的坐标
    private int moveY;
    /**
     * Gates the drag branch of onTouchEvent; both ways of ending a drag set it back to false.
     */
    private boolean isDrag = false; //是否拖拽
    private Context mContext;
    private Vibrator mVibrator;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowLayoutParams;
    private Bitmap mDragBitmap;
    /**
     * Non-null exactly while an overlay is attached: createDragImage sets it and removeDragImage
     * clears it.
     */
    private ImageView mDragImageView;
    private View mStartDragItemView = null;  //被拖拽的视图
    private Handler mHandler = new Handler();
    /**
     * Posted on touch-down with a delay of dragResponseMS and cancelled when the finger leaves the
     * pressed item or lifts, so it runs only after a press held that long on one item.
     */
    private Runnable mLongClickRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    private int mPoint2ItemTop; //点到所拖动的item顶部的y偏移量
    private int mPoint2ItemLeft;//点到所拖动的item左边的x偏移量
    /**
     * Screen offset of the grid plus a quarter of the pressed item's size; adding it to a grid
     * coordinate gives the overlay's screen position.
     */
    private int mOffset2Top;   //x到屏幕顶端的偏移量,包括statusheight 到gridheight的偏移量  和屏幕顶端到状态的偏移量
    private int mOffset2Left;
	private OnChanageListener onChanageListener; // 回调接口
	// 底部中间圆形区域的边界
	private int mCircleTop;
	/**
	 * Set once in initCircleSize from the screen size; compared with raw screen coordinates, not
	 * grid coordinates.
	 */
	private int mCircleLeft;
	private int mCircleRight;
	private int mCircleBottom;

	public void setOnChangeListener(OnChanageListener onChanageListener){
		this.onChanageListener = onChanageListener;
	}
    /**
     * 设置拖拽响应时间
     *
     * @param dragResponseMS
     */
    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMS = dragResponseMS;
    }
    public DragItemGridView(Context context) {
        this(context, null);
    }

    public DragItemGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * The vibrator, window manager, status bar height and circle bounds are all read once here, so
     * later screen-size changes are not picked up.
     */
    public DragItemGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mVibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mStatusHeight = getStatusHeight(context); // 获取状态栏的高度
		initCircleSize(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                // pointToPosition returns INVALID_POSITION when the press lands outside every
                // item; then nothing is armed and GridView handles the event alone.
                mDragPosition = pointToPosition(mDownX, mDownY);
                if (mDragPosition == AdapterView.INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }
                mHandler.postDelayed(mLongClickRunnable, dragResponseMS);
                // Only visible rows have child views, so the adapter position is shifted by the
                // first visible position before calling getChildAt.
                mStartDragItemView = getChildAt(mDragPosition - getFirstVisiblePosition());
                // 计算出所点击的项的item的坐标
                mPoint2ItemTop = mDownY - mStartDragItemView.getTop();
                mPoint2ItemLeft = mDownX - mStartDragItemView.getLeft();
                // 获取到当前屏幕的坐标，因为在移动的过程中需要用到当前的坐标
                int p2st = (int) (ev.getRawY() - mDownY);
                int p2sl = (int) (ev.getRawX() - mDownX);
                // Example: an item 200 px tall in a grid whose top is at screen y 300 (rawY minus
                // y) gives mOffset2Top = 300 + 200 / 4 = 350.
                mOffset2Top =  p2st + mStartDragItemView.getHeight() / 4;
				mOffset2Left = p2sl + mStartDragItemView.getWidth() / 4;
                // 设置触发向下移动的距离值
                mDownScrollBorder = getHeight() / 4;
                // 设置触发向上移动的距离值
                mUpScrollBorder = getHeight() * 3 / 4;

                LifeItemModel lifeItem = (LifeItemModel) getAdapter().getItem(mDragPosition-getFirstVisiblePosition());
                // 开启mDragItemView绘图缓存
                mStartDragItemView.setDrawingCacheEnabled(true);
                // 用按下的item的图标生成被拖动的镜像bitmap
                int lifeitemdrawableId = lifeItem.getLifeitemdrawableId();
                BitmapFactory.decodeResource(getResources(), lifeitemdrawableId);
                mDragBitmap= BitmapFactory.decodeResource(getResources(), lifeitemdrawableId);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                // 如果我们在按下的item上面移动，只要不超过item的边界我们就移除mRunnable
                if (!isTouchInItem(mStartDragItemView, moveX, moveY)) {
                    mHandler.removeCallbacks(mLongClickRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting cancels both the delayed runnable and any scroll loop, so neither fires
                // after the gesture is over.
                mHandler.removeCallbacks(mLongClickRunnable);
                mHandler.removeCallbacks(mScrollRunnable);
                break;
        }
        // Every action still reaches GridView, so ordinary clicks and scrolling keep working
        // alongside the bookkeeping above.
        return super.dispatchTouchEvent(ev);
    }
    /**
     * 是否点击在GridView的item上面
     * @param dragView
     * @param x
     * @param y
     * @return
     */
    private boolean isTouchInItem(View dragView, int x, int y) {
        // Bounds are inclusive on all four edges; a null view counts as outside.
        if (dragView == null) {
            return false;
        }
        int leftOffset = dragView.getLeft();
        int topOffset = dragView.getTop();
        if (x < leftOffset || x > leftOffset + dragView.getWidth()) {
            return false;
        }
        if (y < topOffset || y > topOffset + dragView.getHeight()) {
            return false;
        }
        return true;
    }
    /**
     * 在触摸事件中，处理拖动操作
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
		boolean onTouchEvent = true;
        // The drag branch needs both the flag and a live overlay; otherwise GridView's own
        // handling runs and its result is returned.
        if ( isDrag && mDragImageView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    // Raw coordinates are used because the circle bounds are in screen pixels.
                    if (isInBottomCenterCircle(ev.getRawX(), ev.getRawY())) {
                    	// 停止拖拽
                        onStopDrag();
                        isDrag=false;
                        Intent intent = new Intent("bottom_circle_exchange_animation");
                        int postion=mDragPosition-getFirstVisiblePosition();
						// Only child indices 0 through 11 get the current_bottom_center_item
						// extra. Any other index shows the not-open toast, and the broadcast is
						// still sent, without the extra.
						if(postion != 0 && postion != 1 && postion != 2 && postion != 3 && postion != 4 && postion != 5
                                && postion != 6 && postion != 7 && postion != 8 && postion != 9 && postion != 11 && postion !=10){
							ToastWidget.newToast(getResources().getString(R.string.lifefragment_notopen_tips),mContext);
						}else{
							intent.putExtra("current_bottom_center_item", postion);
						}
                        mContext.sendBroadcast(intent);
                    }else{
                    	onDragItem(moveX, moveY);// 拖拽
					}
                    break;
                // Lifting ends the drag where the finger is: the item becomes visible again and
                // the overlay is removed.
                case MotionEvent.ACTION_UP:
                    onStopDrag();
                    isDrag = false;
					break;

            }

        }else{
            onTouchEvent = super.onTouchEvent(ev);
        }
		return onTouchEvent;
	}

	/**
	 * 创建拖动的镜像  在按下时
	 * @param bitmap
	 * @param downX
	 * @param downY
	 */
    private void createDragImage(Bitmap bitmap, int downX, int downY) {
        // The overlay lives in its own window rather than in the view tree, so it can be drawn
        // anywhere on screen over the grid.
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT; //图片之外的其他地方透明
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Example: item left 100 in the grid, grid left 0 on screen, item width 200: x = 100 + 0 +
        // 50 = 150, a quarter of the item width right of the item.
        mWindowLayoutParams.x = downX - mPoint2ItemLeft + mOffset2Left;
        mWindowLayoutParams.y = downY - mPoint2ItemTop + mOffset2Top - mStatusHeight;
        mWindowLayoutParams.alpha = 0.6f; //透明度
        mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With these flags the overlay takes no focus and no touches, so the move events keep
        // going to the grid underneath.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mDragImageView = new ImageView(getContext());
        mDragImageView.setImageBitmap(bitmap);
        mWindowManager.addView(mDragImageView, mWindowLayoutParams);
    }

    /**
     * 从界面上面移动拖动镜像
     */
    private void removeDragImage() {
        // Does nothing when no overlay is attached, so calling it a second time has no effect.
        if (mDragImageView != null) {
            mWindowManager.removeView(mDragImageView);
            mDragImageView = null;
        }
    }

    /**
     * 拖动item，更新item镜像的位置并让GridView自行滚动
     * @param moveX
     * @param moveY
     */
    private void onDragItem(int moveX, int moveY) {
        // Uses the same formula as createDragImage, so the icon keeps the same offset from the
        // finger as it had at touch-down.
        mWindowLayoutParams.x = moveX - mPoint2ItemLeft + mOffset2Left;
        mWindowLayoutParams.y = moveY - mPoint2ItemTop + mOffset2Top - mStatusHeight;
        mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams); // 更新镜像的位置
		// Removing before posting keeps a single scroll loop; without it, every move event would
		// start another chain of posts.
		mHandler.removeCallbacks(mScrollRunnable);
		mHandler.post(mScrollRunnable);
    }

    /**
     * 退出停止拖拽
     */
    private void onStopDrag() {
        // The child at the drag position may be null if that row has scrolled off screen; the null
        // checks below skip it.
        View view = getChildAt(mDragPosition - getFirstVisiblePosition());
        // API 10 and lower have no View.setAlpha, so a zero-length AlphaAnimation that ends at 1
        // and keeps its end state is used there instead.
        if (view != null && Build.VERSION.SDK_INT <= 10) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 1);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(0);
            view.startAnimation(alphaAnimation);

        } else if (view != null) {
            view.setAlpha(1.0f);
        }

        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        LifeAdapter adapter = (LifeAdapter) getAdapter();
        adapter.setHideItem(-1);

        removeDragImage();
    }


    /**
     * Example with a grid 800 px tall: moveY above 600 scrolls by +20 and reposts after 25 ms;
     * below 200 it scrolls by -20 and reposts; in between it scrolls by 0 and cancels itself.
     */
    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int scrollY;
            if (moveY > mUpScrollBorder) {
                scrollY = speed;
                mHandler.postDelayed(mScrollRunnable, 25);
            } else if (moveY < mDownScrollBorder) {
                scrollY = -speed;
                mHandler.postDelayed(mScrollRunnable, 25);
            } else {
                scrollY = 0;
                mHandler.removeCallbacks(mScrollRunnable);
            }
            // Each step is animated over 10 ms, well inside the 25 ms repost interval.
            smoothScrollBy(scrollY, 10);
        }
    };

	/**
	 * 获取状态栏的高度
	 *
	 * @param context
	 * @return
	 */
	private static int getStatusHeight(Context context) {
		// The top of the visible display frame equals the status bar height once the window is
		// laid out but is 0 before that. In that case the internal status_bar_height dimension is
		// read by reflection, and any failure is printed and leaves 0.
		int statusHeight = 0;
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		statusHeight = frame.top;
		if (0 == statusHeight) {
			Class<?> dimenClass;
			try {
				dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimens = dimenClass.newInstance();
				int resourceId = Integer.parseInt(dimenClass
						.getField("status_bar_height").get(dimens)
						.toString());
				statusHeight = context.getResources()
						.getDimensionPixelSize(resourceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}

	/**
	 * Example: a 1080 x 1920 screen, a 75 px half-width and a 180 px height give x in (465, 615)
	 * and y in (1740, 1920).
	 */
	private void initCircleSize(Context ctx){
		int screenwidth = CommonUtils.getScreenWidth(ctx);
		int screenheight = CommonUtils.getScreenHeight(ctx);
		int centerpos = screenwidth / 2;
        int halfwidth = (int) getResources().getDimension(R.dimen.dp_25);
        int circleheight = (int) getResources().getDimension(R.dimen.dp_60);
		mCircleLeft = centerpos - halfwidth;
		mCircleRight = centerpos + halfwidth;
		mCircleTop = screenheight - circleheight;
		mCircleBottom = screenheight;
	}

	private boolean isInBottomCenterCircle(float x,float y){

		// All comparisons are strict, so a point on an edge is outside.
		return x > mCircleLeft && x<mCircleRight && y>mCircleTop && y<mCircleBottom;
	}
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  // 展开高度以显示全部item
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
	/**
	 * Callback taking an item's original and new positions; setOnChangeListener stores it in
	 * onChanageListener.
	 */
	public interface OnChanageListener {
		/**
		 * 当item交换位置的时候回调的方法，我们只需要在该方法中实现数据的更新即可
		 * @param postion
		 * @param afterpostion
		 */
		public void onChange(int postion,int afterpostion);
	}
}
