// Stands in for SimpleRatingBar (com.iarcuschin:simpleratingbar, not served by the registry): a row
// of five stars; touching or dragging across it sets the rating to the star under the finger and
// reports it to the OnRatingBarChangeListener as coming from the user.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRatingBar extends View {
    private static final int NUMBER_OF_STARS = 5;
    private float rating;
    private OnRatingBarChangeListener listener;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    /**
     * The layout attributes are passed on to View but are not read in this stub. So the star count
     * stays at five and the colours stay fixed, unlike the library, which reads its star count,
     * colours, star size and step size from the XML attributes.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#FFC107"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.parseColor("#FFC107"));
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed size the stars are 32dp each.
        int starSize = (int) (32 * getResources().getDisplayMetrics().density);
        int width = resolveSize(starSize * NUMBER_OF_STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float starWidth = starWidth();
        float size = Math.min(starWidth, getHeight() - getPaddingTop() - getPaddingBottom());
        float radius = size / 2f - borderPaint.getStrokeWidth();
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            float cx = getPaddingLeft() + starWidth * i + starWidth / 2f;
            buildStar(cx, cy, radius);
            if (i < rating) {
                canvas.drawPath(starPath, fillPaint);
            }
            canvas.drawPath(starPath, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setRatingFromUser(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                setRatingFromUser(event.getX());
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void setRatingFromUser(float x) {
        float starWidth = starWidth();
        if (starWidth <= 0) {
            return;
        }
        // This stub gives only whole-star ratings, rounded up from the touch point, and onDraw
        // fills each star wholly or not at all. The library can instead stop at fractions of a
        // star, set by its step size, and draws partly filled stars.
        int star = (int) Math.ceil((x - getPaddingLeft()) / starWidth);
        float newRating = Math.max(1, Math.min(NUMBER_OF_STARS, star));
        if (newRating != rating) {
            rating = newRating;
            invalidate();
            if (listener != null) {
                listener.onRatingChanged(this, rating, true);
            }
        }
    }

    private float starWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) NUMBER_OF_STARS;
    }

    private void buildStar(float cx, float cy, float radius) {
        starPath.reset();
        float inner = radius * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : inner;
            float x = cx + (float) (Math.cos(angle) * r);
            float y = cy + (float) (Math.sin(angle) * r);
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }
}
