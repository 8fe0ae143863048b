/*
 * Draws a row of equal-width tab titles with a marker under the selected one, and keeps that
 * selection in step with a ViewPager in both directions. setViewPager registers a page listener,
 * so a swipe updates index. A tap on ACTION_UP maps its x position to a tab and moves the pager
 * there. onDraw reads the titles, index, colours and strip type, and each setter invalidates so
 * the next draw shows its change.
 */
package com.mg.baseutils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of equal-width tab titles bound to a ViewPager. The title of the current page is drawn in
 * the active colour with a line or a point under it; a tap on a title moves the pager there.
 */
public class NavigationTabStrip extends View {

    public enum StripType {
        LINE, POINT
    }

    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] titles = new String[0];
    private StripType stripType = StripType.LINE;
    private int activeColor = Color.BLACK;
    private int inactiveColor = Color.GRAY;
    /**
     * Whenever titles is non-empty, this must stay below titles.length, because onDraw reads
     * titles[index] for the LINE marker.
     */
    private int index;
    private ViewPager viewPager;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        // Converts 16dp to pixels for this display's density.
        titlePaint.setTextSize(dp(16));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        titlePaint.setTypeface(typeface);
        invalidate();
    }

    public void setStripType(StripType stripType) {
        this.stripType = stripType;
        invalidate();
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
        invalidate();
    }

    public void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
        invalidate();
    }

    /**
     * Follows the pager's page changes from now on and starts at the given tab.
     */
    public void setViewPager(ViewPager viewPager, int index) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NavigationTabStrip.this.index = position;
                invalidate();
            }
        });
        this.index = index;
        // The listener is added before this call, so if it changes the page, onPageSelected runs
        // too and sets the same index.
        viewPager.setCurrentItem(index);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is 48dp unless the parent's spec fixes or caps it. The width takes whatever
        // the parent offers.
        int height = resolveSize((int) dp(48), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no titles there is no tab to pick, so the event goes to View's own handling.
        if (titles.length == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // For example, a width of 300 with 3 titles makes each tab 100 px wide, so a tap at x
            // = 250 selects tab 2.
            int tab = (int) (event.getX() / ((float) getWidth() / titles.length));
            // Clamps taps on or past either edge into the range 0 to titles.length − 1; x = 300
            // would otherwise give 3.
            tab = Math.max(0, Math.min(titles.length - 1, tab));
            index = tab;
            if (viewPager != null) {
                viewPager.setCurrentItem(tab);
            }
            invalidate();
            performClick();
        }
        // Returns true for every action so that the view keeps receiving the gesture through to
        // ACTION_UP.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titles.length == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / titles.length;
        Paint.FontMetrics metrics = titlePaint.getFontMetrics();
        // Centres the text vertically. Because ascent is negative, subtracting half of ascent +
        // descent puts the baseline below the middle by about half the glyph height.
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < titles.length; i++) {
            titlePaint.setColor(i == index ? activeColor : inactiveColor);
            canvas.drawText(titles[i], tabWidth * i + tabWidth / 2f, baseline, titlePaint);
        }
        stripPaint.setColor(activeColor);
        float center = tabWidth * index + tabWidth / 2f;
        if (stripType == StripType.POINT) {
            float radius = dp(3);
            // The point's centre sits one diameter above the bottom edge, so the circle ends one
            // radius above that edge.
            canvas.drawCircle(center, getHeight() - radius * 2f, radius, stripPaint);
        } else {
            // The LINE marker is as wide as the selected title's text and 3dp high, and it sits
            // flush with the bottom edge.
            float half = titlePaint.measureText(titles[index]) / 2f;
            canvas.drawRect(center - half, getHeight() - dp(3), center + half, getHeight(), stripPaint);
        }
    }
}
