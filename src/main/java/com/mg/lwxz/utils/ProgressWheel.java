/*
 * Draws an endless spinner: a faint full ring with a 90-degree rounded arc on top that moves
 * forward on every frame. Each onDraw advances the arc's start angle and, while the view is
 * VISIBLE, schedules the next frame, so the animation lasts only as long as the view keeps being
 * drawn. The ring's bounds are recomputed from the size, padding and stroke width in onSizeChanged
 * and in setBarWidth.
 */
package com.mg.lwxz.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 用途:加载中的转圈控件
 * <p>
 * An arc that turns round a faint circle while the view is shown.
 */
public class ProgressWheel extends View {
    //每帧转过的角度
    private static final float SPIN_STEP = 6f;
    /**
     * Sweep of the moving arc in degrees, a quarter of the ring.
     */
    private static final float BAR_LENGTH = 90f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private int barWidth = 4;
    private float progress = 0;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.parseColor("#43B478"));
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(Color.parseColor("#1A000000"));
        applyBarWidth();
    }

    /**
     * 圆环的宽度（px）
     */
    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        applyBarWidth();
        // The bounds depend on the stroke width, so they are recomputed here. Before layout, width
        // and height are 0, and onSizeChanged sets the bounds again later.
        updateBounds(getWidth(), getHeight());
        invalidate();
    }

    private void applyBarWidth() {
        barPaint.setStrokeWidth(barWidth);
        rimPaint.setStrokeWidth(barWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds(w, h);
    }

    private void updateBounds(int w, int h) {
        int size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        // The stroke is centred on the path, so the bounds are inset by half the stroke width. For
        // w=100, h=80, no padding and barWidth 4: size=80, left=10+2=12, top=0+2=2, giving bounds
        // (12, 2, 88, 78).
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f + barWidth / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f + barWidth / 2f;
        circleBounds.set(left, top, left + size - barWidth, top + size - barWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        // Subtracting 90 starts the arc at the top, because canvas angle 0 points to the right.
        canvas.drawArc(circleBounds, progress - 90, BAR_LENGTH, false, barPaint);
        if (getVisibility() == VISIBLE) {
            // At 6 degrees per frame one turn takes 60 frames, and the modulo keeps progress in
            // [0, 360).
            progress = (progress + SPIN_STEP) % 360;
            // Asks for another draw on the next animation frame; once the view is hidden, no new
            // frame is requested.
            postInvalidateOnAnimation();
        }
    }
}
