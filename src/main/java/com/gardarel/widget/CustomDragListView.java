/*
 * Lets the user reorder rows by long-pressing one and dragging it up or down. The long-press hides
 * the row and shows a translucent, gray-framed bitmap of it instead, and onTouchEvent moves that
 * bitmap with the finger. On each move the bitmap's top is compared with the rows above and below.
 * Once it passes one of them, the two entries are swapped in the adapter's data list and the
 * adapter is refreshed. Dragging past the list's top or bottom edge scrolls the list, and the
 * scroll callbacks repeat the swap check. On release the bitmap animates into the dragged row's
 * slot, and a local broadcast is sent if any swap happened; the drag state lives in fields shared
 * by the touch handler, the listeners and the animators.
 */
package com.gardarel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gardarel.adapter.CustomDragListAdapter;
import com.gardarel.model.MemAnswerEntity;

import java.util.List;

/**
 * 自定义答案上下拖动放置的ListView
 */
public class CustomDragListView extends ListView{

    /**
     * Snapshot of the dragged row, drawn over the list by dispatchDraw; it is non-null only from
     * the long-press until the drop animation ends or the drag is cancelled.
     */
    private BitmapDrawable mMobileView;
    //对齐动画
    private static final TypeEvaluator<Rect> sBoundEvaluator = new TypeEvaluator<Rect>() {
        // Interpolates each edge separately so the drop animation can move the snapshot's whole
        // rectangle; e.g. a top of 180 moving to 100 is at 160 when the fraction is 0.25.
        public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
            return new Rect(interpolate(startValue.left, endValue.left, fraction),
                    interpolate(startValue.top, endValue.top, fraction),
                    interpolate(startValue.right, endValue.right, fraction),
                    interpolate(startValue.bottom, endValue.bottom, fraction));
        }

        public int interpolate(int start, int end, float fraction) {
            return (int)(start + fraction * (end - start));
        }
    };
    //原始点击View的矩形区域
    private Rect mCellOriginBounds;
    //当前点击View的矩形区域
    private Rect mCellCurrentBounds;
    //刚开始点击Item的ItemId
    private long mMobileItemId;
    //当前点击Item的上一个item的ItemId
    private long mAboveItemId;
    //当前点击Item的下一个item的ItemId
    private long mBelowItemId;
    //刚开始按下按键的Id
    private int mActivityPointId;
    //判断是否拖动的标识
    private boolean isMove;
    //拖动过程是否需要滑动列表的标识
    private boolean isScroll;
    //事件标识无效位置
    private final int INVALID = -1;
    //刚开始按下的Y坐标位置
    private int mDownMotionY;
    //当前按下的Y坐标位置
    private int mCurrentMotionY;
    //当前页面的偏移量
    private int mScrollOffset;
    //是否用户操作
    private boolean isExchanged = false;
    //答案改变时发出通知的广播
    private String mAction = "com.wifiunion.zmkm.activity.memsettingansweractivity.datachange";
    /**
     * Taken from the adapter in setAdapter and used only to reach LocalBroadcastManager.
     */
    private Context mContext;
    //拖动动画时间
    private final int MOVE_DURATION = 150;
    //每次移动的距离
    private int mScrollDistance = 2;
    //存储答案的List
    private List<MemAnswerEntity> mList;

    public CustomDragListView(Context context) {
        super(context);
        init(context);
    }

    public CustomDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomDragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
    * 列表初始化，设置各监听器
    */
    private void init(Context context) {
        setOnScrollListener(new OnScrollerImpl());
        setOnItemLongClickListener(new ItemLongClick());
        // Scales the 2 px step by screen density; the compound assignment truncates the result to
        // int, so a density of 1.5 gives 3.
        mScrollDistance *= context.getResources().getDisplayMetrics().density;
    }

    /**
    * 设置适配器，为存储答案的容器赋值
    * @param adapter
    */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // The adapter must be a CustomDragListAdapter or these casts throw ClassCastException;
        // swaps during a drag are written into the list returned by getDataList.
        super.setAdapter(adapter);
        mList = ((CustomDragListAdapter)adapter).getDataList();
        mContext = ((CustomDragListAdapter)adapter).getContext();
    }

    /**
     * 传入索引根据position 索引出 ListView里面此时显示出来的这一部分的元素
     * @param position
     */
    public View getViewForPosition(int position){
        // Converts an adapter position to a child index; getChildAt returns null when that
        // position is not on screen.
        int firstListItemPosition = position - this.getFirstVisiblePosition();//相对首个可见item的偏移
        return this.getChildAt(firstListItemPosition);
    }

    /**
    * 根据Item的ID获取Item对于的视图View
    * @param itemID
    * @return itemView
    */
    public View getViewForID(long itemID){
        // Searches only the visible rows, matching each child's adapter id against itemID, so it
        // returns null once that row is off screen. Ids are tracked rather than positions because
        // positions change with every swap.
        int firstVisiblePosition = getFirstVisiblePosition();
        BaseAdapter adapter = (BaseAdapter)getAdapter();
        for(int i = 0 ; i < getChildCount(); i++){
            View itemView = getChildAt(i);
            int position = firstVisiblePosition + i;
            long id = adapter.getItemId(position);
            if(id == itemID) return itemView;
        }
        return null;
    }

    /**
    * 根据Item的ID获取Item对于的索引postion
    * @param id
    * @return position
    */
    public int getPositionForID(long id){
        View itemView = getViewForID(id);
        // Gives INVALID (-1) when the row is not visible.
        if(itemView == null) return INVALID;
        else return getPositionForView(itemView);
    }

    /**
    * 更新Item的上下item的ID
    * @param itemID
    */
    private void updateNeighborViewsForID(long itemID){
        int position = getPositionForID(itemID);
        BaseAdapter adapter = (BaseAdapter) getAdapter();
        // Neighbors are stored as adapter ids at position minus and plus one; checkExchangeItem
        // compares the snapshot against the rows holding these ids.
        mAboveItemId = adapter.getItemId(position - 1);
        mBelowItemId = adapter.getItemId(position + 1);
    }

    /**
    * 绘制当前拖动的view
    * @param v
    * @return
    */
    private BitmapDrawable createDrawable(View v){
        // These are the row's right and bottom coordinates inside the list, so the snapshot starts
        // exactly over the row.
        int width = v.getLeft() + v.getMeasuredWidth();
        int height = v.getTop() + v.getMeasuredHeight();
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        v.draw(canvas);
        Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        //绘制灰色边框
        Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG);
        // The stroke is centred on the bitmap edge, so about half of its 18 px is clipped and the
        // rest shows as a dark gray frame.
        paint.setStrokeWidth(18);
        paint.setStyle(Paint.Style.STROKE);
        paint .setColor(Color.DKGRAY);
        canvas.drawRect(rect, paint);
        BitmapDrawable mBitmapDrawable = new BitmapDrawable(getResources(), bm);
        // The origin bounds stay fixed for the whole drag; every move recomputes the current
        // bounds from them.
        mCellOriginBounds = new Rect(v.getLeft(), v.getTop(), width, height);
        mCellCurrentBounds = new Rect(mCellOriginBounds);

        mBitmapDrawable.setBounds(mCellCurrentBounds);
        // An alpha of 120 out of 255 keeps the rows underneath partly visible through the
        // snapshot.
        mBitmapDrawable.setAlpha( 120 );
        return mBitmapDrawable;
    }

    /**
    * 重写onTouchEvent函数
    * @param e event
    */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = false;
        int action = e.getAction()	;
        // Masking strips the pointer-index bits, so ACTION_POINTER_UP matches whichever finger is
        // lifted.
        switch ( action & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                int downIndex = MotionEventCompat.getActionIndex( e);
                mActivityPointId = MotionEventCompat.getPointerId( e, downIndex);
                // 多点触控id
                if(mActivityPointId != INVALID) {
                    // The down position is the reference for deltaY until the next swap moves it.
                    mDownMotionY = (int) MotionEventCompat.getY(e, downIndex);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves act as a drag only after the long-press has set isMove; otherwise they
                // fall through to ListView.
                if(isMove){
                    int moveIndex = MotionEventCompat.getActionIndex( e);
                    mActivityPointId = MotionEventCompat.getPointerId( e, moveIndex);
                    if(mActivityPointId != INVALID){
                        mCurrentMotionY = (int) MotionEventCompat.getY(e, moveIndex);
                        int deltaY = mCurrentMotionY - mDownMotionY;
                        // The top follows the finger: origin top, plus finger travel since the
                        // last swap, plus travel absorbed by earlier swaps. E.g. origin 100, down
                        // at 300, finger at 340 and offset 0 give a top of 140.
                        mCellCurrentBounds.offsetTo(mCellCurrentBounds.left, mCellOriginBounds.top + deltaY + mScrollOffset);
                        mMobileView.setBounds(mCellCurrentBounds);
                        checkExchangeItem();
                        isScroll = false;//判断是否移动
                        isScroll = checkScroll();
                        invalidate();
                        // Returning here skips super.onTouchEvent, so ListView's own move handling
                        // does not run during a drag.
                        return handled ;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int upIndex = MotionEventCompat.getActionIndex( e);
                int pointID = MotionEventCompat.getPointerId( e, upIndex);
                // Only lifting the tracked finger ends the drag; other fingers leaving the screen
                // are ignored.
                if(pointID == mActivityPointId){
                    touchEventEnd();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchEventCancel();
                break;
            case MotionEvent.ACTION_UP:
                touchEventEnd();
                break;
        }
        // Down, up, cancel and non-drag moves still reach ListView, which is what produces the
        // long-press that starts a drag.
        handled = super.onTouchEvent(e);
        return handled;
    }

    /**
     * 判断是否需要Item交换
     */
    private void checkExchangeItem(){
        // Stays null until the first long-press.
        if(mCellOriginBounds == null) return ;
        int deltaY = mCurrentMotionY - mDownMotionY;
        // This equals the snapshot's current top.
        int absoluteTop = mCellOriginBounds.top + mScrollOffset + deltaY;
        View belowView = getViewForID(mBelowItemId);
        View mobileView = getViewForID(mMobileItemId);
        View aboveView = getViewForID(mAboveItemId);
        // A swap happens once the snapshot's top passes a neighbor's top; a neighbor that is off
        // screen gives null and never triggers one. E.g. a snapshot top of 180 against a lower row
        // whose top is 160 swaps with that row.
        boolean isBelow = (belowView != null) && (absoluteTop > belowView.getTop());
        boolean isAbove = (aboveView != null) && (absoluteTop < aboveView.getTop());
        if (isAbove || isBelow) {
            final long switchItemID = isBelow ? mBelowItemId : mAboveItemId;
            View switchView = isBelow ? belowView : aboveView;
            final int originalItem = getPositionForView(mobileView);
            SwapItem(originalItem, getPositionForView(switchView));
            // Rows are reused by position. After the swap, the child at the neighbor's slot shows
            // the dragged item and stays hidden under the snapshot. The child at the old slot now
            // shows the neighbor and is made visible.
            switchView.setVisibility(View.INVISIBLE);
            mobileView.setVisibility(View.VISIBLE);
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
            // Rebasing folds deltaY into mScrollOffset and moves mDownMotionY to the finger, so
            // the snapshot's top stays continuous. E.g. with origin 100, down at 300 and finger at
            // 380, the top is 100+0+80=180. After the swap the finger at 390 gives 100+80+10=190.
            mDownMotionY = mCurrentMotionY;
            updateNeighborViewsForID(mMobileItemId);
            mScrollOffset += deltaY;
            //平滑交换
            final View oldSwitchView = getViewForID(switchItemID);
            int oldTop = oldSwitchView.getTop();
            int deltaYTwo = switchView.getTop() - oldTop;
            oldSwitchView.setTranslationY( deltaYTwo);
            ObjectAnimator animAnimatorTwo = ObjectAnimator.ofFloat(oldSwitchView, "translationY", 0);
            animAnimatorTwo.setDuration( MOVE_DURATION);
            animAnimatorTwo.start();
        }
    }

    /**
    * Item交换
    * @param originalItem 交换前的位置
    * @param newItem 交换到的位置
    */
    private void SwapItem(int originalItem, int newItem) {
        // Swaps the two entries in place and flags the change, so the end of the touch sends the
        // broadcast.
        MemAnswerEntity entity = mList.get(originalItem);
        mList.set(originalItem, mList.get(newItem));//交换position值
        mList.set(newItem, entity);
        isExchanged = true;
    }

    /**
    * Touch事件抬起时的操作
    */
    private void touchEventEnd(){
        // Looked up before the animation so the end listener can make visible the row the snapshot
        // lands on.
        final View mobileView = getViewForID(mMobileItemId);
        if(isMove) {
            isMove = false;
            isScroll = false;
            mActivityPointId = INVALID;
            // 对齐
            mCellCurrentBounds.offsetTo(mCellOriginBounds.left, mobileView.getTop());
            //平滑移动动画
            ObjectAnimator hoverViewAnimator = ObjectAnimator.ofObject(mMobileView, "bounds",
                    sBoundEvaluator, mCellCurrentBounds );
            hoverViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    invalidate();
                }
            });
            hoverViewAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The list stays disabled while the snapshot settles and is re-enabled in
                    // onAnimationEnd.
                    setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The row becomes visible in the same step that the snapshot is dropped, so
                    // there is neither a gap nor a double image.
                    mAboveItemId = INVALID ;
                    mMobileItemId = INVALID;
                    mBelowItemId = INVALID;
                    mobileView.setVisibility(VISIBLE);
                    mMobileView = null;
                    setEnabled(true);
                    invalidate();
                }
            });
            hoverViewAnimator.start();
        } else {
            // A touch that ends without a drag goes through the cancel path, which resets the
            // pointer state.
            touchEventCancel();
        }
        //发送广播通知数据改变
        if(isExchanged){
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(mAction));
            isExchanged = false;
        }
    }

    /**
     * 判断是否需要移动ListView
     * @return
     */
    private boolean checkScroll(){
        // Scrolls 4 px whenever the snapshot overlaps the top or bottom edge and reports whether
        // it did. E.g. with a list height of 800, a top of 760 and a height of 60, the sum 820
        // exceeds 800, so the list scrolls down; while isScroll stays set, scroll-state changes
        // call this again.
        boolean isScroll = true;
        int scrollUpValue = -4;
        int scrollDownValue = 4;
        int listHeight = getHeight();
        if(mCellCurrentBounds.top < 0){
            smoothScrollBy(scrollUpValue, 0);
        } else if(mCellCurrentBounds.top + mCellCurrentBounds.height() > listHeight){
            smoothScrollBy(scrollDownValue, 0);
        } else {
            isScroll = false;
        }
        return isScroll;
    }

    /**
    * Touch事件取消时的操作
    */
    private void touchEventCancel(){
        // Unlike touchEventEnd, the snapshot is removed at once with no animation, and the stored
        // ids are left unchanged.
        if (isMove){
            View v = getViewForID(mMobileItemId);
            v.setVisibility(View.VISIBLE);
            mMobileView = null;
            invalidate();
        }
        isMove = false;
        isScroll = false;
        mActivityPointId = INVALID;
        //发送广播通知数据改变
        if(isExchanged){
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(mAction));
            isExchanged = false;
        }
    }

    /**
    * 监听长按事件
    */
    private class ItemLongClick implements AdapterView.OnItemLongClickListener{
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A new drag starts with no accumulated offset. The row is hidden so that only the
            // snapshot marks where it is.
            mScrollOffset = 0;
            View downView = getViewForPosition(position);
            downView.setVisibility(View.INVISIBLE);
            mMobileView = createDrawable(downView);
            mMobileItemId = getAdapter().getItemId(position);
            updateNeighborViewsForID(mMobileItemId);
            isMove = true;
            // Returning true consumes the long-press, so no item click follows it.
            return true;
        }
    }

    /**
    * 监听滚动
    */
    private class OnScrollerImpl implements OnScrollListener{
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Edge scrolling continues only while a drag is active and the last check did scroll.
            if(isMove && isScroll){
                isScroll = checkScroll();
            }
        }
        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Scrolling moves rows under a snapshot that is standing still, so swaps are rechecked
            // and neighbor ids refreshed from the rows now visible.
            if(isMove){
                checkExchangeItem();
                updateNeighborViewsForID(mMobileItemId);
            }
        }
    }

    /**
    * 绘图
    * @param canvas
    */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The snapshot is drawn after the children, so it floats above every row.
        super.dispatchDraw(canvas);
        if(mMobileView != null){
            mMobileView.draw(canvas);
        }
    }
}
