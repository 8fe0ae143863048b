/*
 * Lets each list item slide left to reveal a menu held as the item's second child, while the list
 * keeps its vertical scrolling. onInterceptTouchEvent watches every gesture. On down it finds the
 * touched item, closes any other open item and takes the menu width as the scroll limit; on move
 * it claims the gesture once the motion is clearly horizontal. onTouchEvent then scrolls the
 * item's content with the finger and, on release, starts a Scroller that computeScroll steps frame
 * by frame until the menu is fully open or closed. Both touch methods share the down coordinates,
 * the tracked item, its limit, the sliding flag and one VelocityTracker.
 */
package com.mg.lwxz.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SlideRecyclerView extends RecyclerView{
    private static final String TAG = "SlideRecyclerView";
    private static final int NO_POSITION = -1;
    /**
     * Minimum horizontal speed in pixels per second, computed with units of 1000, that counts as a
     * fling both when intercepting and when settling.
     */
    private static final int VELOCITY_THRESHOLD = 600;
    private static final int INVALID_POSITION = -1;
    private float downX,lastX,downY;
    private boolean isSliding;
    private int touchSlop;
    /**
     * maxScrollX is the touched item's menu width, or -1 when that item has no menu, which turns
     * off both sliding moves and settling.
     */
    private int touchedPosition,maxScrollX;
    /**
     * The item currently or last touched. It is kept across gestures so a touch on another item
     * can close it, and computeScroll moves it while animating.
     */
    private ViewGroup slidingView;
    private Rect hitRect;
    private VelocityTracker velocityTracker;

    private Scroller scroller;

    public SlideRecyclerView(Context context) {
        this(context,null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration vc = ViewConfiguration.get(context);

        touchSlop = vc.getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * Called at gesture end so that addVelocityTrackerEvent obtains a fresh tracker for the next
     * gesture instead of mixing in old samples.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void addVelocityTrackerEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }


    /**
     * Snaps the last slid item shut with no animation.
     */
    public void resetSlidingView() {
        if (slidingView != null && slidingView.getScrollX() != 0) {
            slidingView.scrollTo(0,0);
        }
    }
    /**
     * Runs as part of drawing. While the Scroller has frames left it moves slidingView and
     * invalidates, so this is called again on the next frame.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            slidingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Maps a touch point in list coordinates to an adapter position by adding the child index to
     * the first visible position. This assumes a LinearLayoutManager and children laid out in
     * adapter order. Returns -1 when no visible child contains the point; the hit rectangle is
     * reused between calls.
     */
    public int findItemPositionAt(int x, int y){
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();

        Rect rect = hitRect;
        if (rect == null) {
            rect = new Rect();
            hitRect = rect;
        }

        // Walks from the last child so that, where children overlap, the one drawn on top wins.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View item = getChildAt(i);
            if (item.getVisibility() == VISIBLE) {
                item.getHitRect(rect);
                if (rect.contains(x, y)) {
                    return firstItemPosition + i;
                }
            }
        }

        return NO_POSITION;
    }

    /**
     * 用于拦截事件，控制优先级
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        final int x = (int) event.getX();
        final int y = (int) event.getY();

        addVelocityTrackerEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running open or close animation where it is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = lastX = x;
                downY = y;

                // 获得当前手指按下的是那一个item
                touchedPosition = findItemPositionAt(x, y);
                if (touchedPosition != INVALID_POSITION) {

                    ViewGroup itemLayout = slidingView;
                    // Converts the position back to a child index; for example, position 7 with
                    // first visible position 5 gives child 2.
                    slidingView = (ViewGroup) getChildAt((touchedPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition()));

                    if (itemLayout != null && slidingView != itemLayout && itemLayout.getScrollX() != 0) {
                        //将上一个显示的侧滑菜单关闭
                        itemLayout.scrollTo(0,0);
                    }
                     // ViewGroup默认包含一个ContentView，所以childCount等于2即代表包含侧滑菜单
                    if (slidingView.getChildCount() == 2) {
                        // The menu's width is how far the content may scroll left, so a 200px menu
                        // allows scrollX from 0 to 200.
                        maxScrollX = slidingView.getChildAt(1).getWidth();
                    } else {
                        maxScrollX = NO_POSITION;
                    }

                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Units of 1000 give velocities in pixels per second; a negative X velocity means
                // the finger is moving left.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float velocityY = velocityTracker.getYVelocity();
                //X方向的速度超过阈值且大于Y方向的速度时，直接拦截
                if (Math.abs(velocityX) > VELOCITY_THRESHOLD && Math.abs(velocityX) > Math.abs(velocityY)) {
                    isSliding = true;
                    return true;
                }
                //X方向的移动距离不小于touchSlop，且大于Y方向的移动距离时，拦截事件
                if (Math.abs(x - downX) >= touchSlop && Math.abs(x - downX) > Math.abs(y - downY)) {
                    isSliding =true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The gesture ended without being claimed, so its samples are dropped.
                recycleVelocityTracker();
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //未处于侧滑状态时，关闭已打开的侧滑菜单并交给RecyclerView处理
        if (!isSliding || touchedPosition == INVALID_POSITION) {
            // A gesture not claimed as a slide closes any open menu at once and goes to normal
            // list handling.
            resetSlidingView();
            recycleVelocityTracker();
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        addVelocityTrackerEvent(event);
        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE:
                if (maxScrollX !=-1) {
                    // Moving the finger left gives a positive dx, which scrolls the content left
                    // to reveal the menu.
                    float dx = lastX - x;
                    // A step is applied only if the result stays in (0, maxScrollX]. At scrollX 0
                    // a dx of -3 is dropped, so the content never moves right of rest. At 195 with
                    // a limit of 200, a dx of 8 is dropped rather than clamped.
                    if (slidingView.getScrollX() + dx <= maxScrollX && slidingView.getScrollX() + dx > 0) {
                        slidingView.scrollBy((int) dx, 0);
                    }
                    // Updated even when the step was dropped, so each move measures only its own
                    // distance.
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (maxScrollX !=-1) {
                    int diffX = 0;
                    int scrollX = slidingView.getScrollX();
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity();

                    // A fast leftward release opens the menu fully and a fast rightward one closes
                    // it; otherwise the halfway rule decides. Each animation lasts one millisecond
                    // per pixel, so moving from scrollX 40 to 200 takes 160 ms.
                    if (velocityX < -VELOCITY_THRESHOLD) {
                        diffX = maxScrollX - scrollX;
                        scroller.startScroll(scrollX,0,diffX,0, Math.abs(diffX));
                    } else if (velocityX >= VELOCITY_THRESHOLD) {
                        diffX = -scrollX;
                        scroller.startScroll(scrollX, 0, diffX, 0, Math.abs(diffX));
                    } else {
                        // With a 200px menu, scrollX 100 settles open and 99 settles closed.
                        if (scrollX >= maxScrollX /2) {
                            diffX = maxScrollX - scrollX;
                            scroller.startScroll(scrollX, 0, diffX, 0, Math.abs(diffX));
                        } else {
                            diffX = -scrollX;
                            scroller.startScroll(scrollX, 0, diffX, 0, Math.abs(diffX));
                        }
                    }
                    invalidate();
                }

                // Clearing the state here makes the next gesture pass through
                // onInterceptTouchEvent again before any slide starts.
                maxScrollX = NO_POSITION;
                isSliding = false;
                touchedPosition = NO_POSITION;
                recycleVelocityTracker();
                break;
        }
        return true;
    }
}
