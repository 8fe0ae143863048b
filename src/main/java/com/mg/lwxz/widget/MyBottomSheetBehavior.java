/*
 * Keeps a CoordinatorLayout child at one of two rest tops, expandedOffset and collapsedOffset,
 * which are recomputed on every layout. A ViewDragHelper, created on the first layout, moves the
 * sheet between these tops by touch, clamped to that range. On release it settles the sheet to one
 * of them frame by frame. state moves through dragging, settling, expanded and collapsed; setState
 * reports each change to the callbacks, and the drag callback reports the slide fraction. Touches
 * are ignored until the first layout.
 */
package com.mg.lwxz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;

/**
 * 底部弹窗行为：CoordinatorLayout 里的面板贴在底部，收起时只露出一截，上拉展开、下拉收起。
 * <p>
 * Set on the sheet with app:layout_behavior. Callbacks hear the slide (0 collapsed, 1 expanded)
 * and every state change together with the state before it.
 */
public class MyBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * These state numbers are the values passed to callbacks as newState and lastState.
     */
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;
    private static final int STATE_EXPANDED = 3;
    private static final int STATE_COLLAPSED = 4;

    private final int peekHeightMin;
    private int state = STATE_COLLAPSED;
    private int expandedOffset;
    private int collapsedOffset;
    private ViewDragHelper dragHelper;
    private V sheet;
    private final ArrayList<BottomSheetCallback> callbacks = new ArrayList<>();

    public MyBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 64dp in pixels, computed once; at a density of 3 it is 192px.
        peekHeightMin = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The behavior the view was given in its layout.
     */
    public static <V extends View> MyBottomSheetBehavior<V> from(V view) {
        // An unchecked cast: a view without CoordinatorLayout.LayoutParams throws
        // ClassCastException, and a view with no behavior gives null.
        return (MyBottomSheetBehavior<V>) ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior();
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // The parent puts the child back at its layout position, so the top is saved first to keep
        // a sheet that is being dragged or settled where it is.
        int savedTop = child.getTop();
        parent.onLayoutChild(child, layoutDirection);
        if (dragHelper == null) {
            sheet = child;
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        int parentHeight = parent.getHeight();
        // A sheet taller than the parent gets 0, so its top lines up with the parent's top.
        expandedOffset = Math.max(0, parentHeight - child.getHeight());
        // Collapsed, the sheet shows what lies below a 16:9 area at the top, and at least 64dp.
        int peekHeight = Math.max(peekHeightMin, parentHeight - parent.getWidth() * 9 / 16);
        // For a 1080 x 1920 parent the peek is 1920 - 607 = 1313, so collapsedOffset is 607 when
        // expandedOffset is smaller. If the sheet is only 1000 tall, expandedOffset is 920,
        // collapsedOffset is also 920, and the sheet cannot move.
        collapsedOffset = Math.max(expandedOffset, parentHeight - peekHeight);
        int top = savedTop;
        if (state == STATE_EXPANDED) {
            top = expandedOffset;
        } else if (state == STATE_COLLAPSED) {
            top = collapsedOffset;
        }
        ViewCompat.offsetTopAndBottom(child, top - child.getTop());
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent ev) {
        return dragHelper != null && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent ev) {
        if (dragHelper == null) {
            return false;
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    private void setState(int newState) {
        // Repeated states are dropped, so callbacks hear only real changes.
        if (state == newState) {
            return;
        }
        int lastState = state;
        state = newState;
        for (BottomSheetCallback callback : callbacks) {
            callback.onStateChanged(sheet, newState, lastState);
        }
    }

    private void settle(View view, int targetState) {
        // continueSettling advances the settle one step and stays true while the sheet still
        // moves. Reposting on each animation frame keeps it going, and the final state is set only
        // once the sheet stops.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postOnAnimation(view, () -> settle(view, targetState));
        } else {
            setState(targetState);
        }
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == sheet;
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            // Only the start of a drag is handled here; settling and the rest states are set by
            // onViewReleased and settle.
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                setState(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            int range = collapsedOffset - expandedOffset;
            // With collapsedOffset 607, expandedOffset 0 and top 303, the slide is (607 - 303) /
            // 607, about 0.5. A zero range reports 0.
            float slideOffset = range > 0 ? (float) (collapsedOffset - top) / range : 0;
            for (BottomSheetCallback callback : callbacks) {
                callback.onSlide(changedView, slideOffset);
            }
        }

        /**
         * An upward fling, or a release above the middle, expands; anything else collapses.
         */
        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int targetState;
            // Any upward velocity expands, and any downward one collapses. At zero velocity with
            // offsets 0 and 607 the middle is 303, so a top of 300 expands.
            if (yvel < 0 || (yvel == 0 && releasedChild.getTop() < (expandedOffset + collapsedOffset) / 2)) {
                targetState = STATE_EXPANDED;
            } else {
                targetState = STATE_COLLAPSED;
            }
            int top = targetState == STATE_EXPANDED ? expandedOffset : collapsedOffset;
            // settleCapturedViewAt is false when the sheet is already at the target, and then the
            // rest state is set at once.
            if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top)) {
                setState(STATE_SETTLING);
                ViewCompat.postOnAnimation(releasedChild, () -> settle(releasedChild, targetState));
            } else {
                setState(targetState);
            }
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return Math.max(expandedOffset, Math.min(collapsedOffset, top));
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Returning the current left keeps the sheet from moving sideways.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // A range of 0 keeps ViewDragHelper from starting a drag, which matches a sheet that
            // has no room to move.
            return collapsedOffset - expandedOffset;
        }
    };

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState, int lastState);

        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
    }
}
