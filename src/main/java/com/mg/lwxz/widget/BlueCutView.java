/*
 * Draws a range selector: a row of rounded bars (one lead bar plus segmentCount more) between two
 * bitmap drag handles, with a time label under each handle. Handle positions are kept in pixels
 * and mapped to time by the linear scale time = (x - 22dp) * totalDuration / (unitWidth * 40).
 * onDraw lays out the handles, colours the bars inside the range, and writes startProgress and
 * endProgress back from the handle positions. onTouchEvent moves one handle per drag and
 * invalidates, and on ACTION_UP it hands the values from the latest draw to the DragListener.
 * setTotalDur must come before drawing, and setSelectedRange or setLoad decides how the next draw
 * places the handles.
 */
package com.mg.lwxz.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.mg.baseutils.CommonUtils.DateUtils;
import com.mg.lwxz.R;
import com.mg.lwxz.utils.Utils;

public class BlueCutView extends View {
    /**
     * The bar loop uses this count, but the pixel/time mapping uses the literal 40, so a change
     * here must be matched there.
     */
    private final int segmentCount = 40; // 柱状条数量
    Context context;
    /**
     * Label shown under the left handle when its inner edge lies left of the track start.
     */
    String placeholderTime = "00:00";
    /**
     * When true, the next onDraw places the handles from startProgress and endProgress and then
     * clears it.
     */
    boolean needsResetFlag  = false;
    float totalDuration;
    String totalDurationText;
    float lastTouchX;
    boolean leftDragging;
    boolean rightDragging;
    /**
     * Each Start/End pair is the outer and inner pixel edge of one handle, handleWidth apart; the
     * selected range runs between the inner edges, leftSelectEnd and rightSelectStart.
     */
    float leftSelectStart;
    float leftSelectEnd;
    float rightSelectStart;
    float rightSelectEnd;
    /**
     * In the same unit as totalDuration; set by setSelectedRange and overwritten by every onDraw
     * from the handle positions.
     */
    int startProgress;
    int endProgress;
    /**
     * Rebuilt by each onDraw and read by onTouchEvent, so touch handling relies on a draw having
     * happened.
     */
    RectF leftHandleRect;
    RectF rightHandleRect;
    private Paint paint;
    private TextPaint textPaint;
    /**
     * Eight heights that the bars cycle through by index modulo 8.
     */
    private int[] segmentHeights;
    private float unitWidth;
    private float segmentGap;
    private int barTop;
    private int handleWidth;
    private Bitmap leftHandleBitmap;
    private Bitmap rightHandleBitmap;
    int viewWidth;
    int viewHeight;
    private DragListener dragListener;

    public BlueCutView(Context context) {
        super(context);
        initView(context);
    }

    public BlueCutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BlueCutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private float measureTextWidth(String text) {
        return textPaint.measureText(text); // 测量文本宽度
    }

    private void initView(Context context) {
        this.context = context;
        segmentHeights = new int[]{Utils.dip2px(context, 26),
                Utils.dip2px(context, 18), Utils.dip2px(context, 18), Utils.dip2px(context, 18),
                Utils.dip2px(context, 18), Utils.dip2px(context, 18), Utils.dip2px(context, 26),
                Utils.dip2px(context, 38)}; // 柱状条高度,尺寸不一样
        paint = new Paint();
        textPaint = new TextPaint();
        textPaint.setTextSize(Utils.dip2px(context, 12));
        textPaint.setColor(Color.parseColor("#666666"));
        handleWidth = Utils.dip2px(context, 17);
        leftHandleBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.cut_blue_rect_left);
        rightHandleBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.cut_blue_rect_right);

    }

    /**
     * Takes effect at the next draw, which places the values in proportion to totalDuration, so
     * they must use its unit; nothing here triggers a redraw.
     */
    public void setSelectedRange(int startMillis, int endMillis) {
        this.startProgress = startMillis;
        this.endProgress = endMillis;
        needsResetFlag = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 布局初始化
        if (needsResetFlag) {
            // barTop is the vertical centre of the bars within the area above the 20dp label band;
            // each bar extends half its height either side.
            barTop = (viewHeight - Utils.dip2px(context, 20)) / 2;
            // The track is later taken as unitWidth*40 starting at 22dp, so unitWidth is one
            // fortieth of the width left after both handles and 12dp; segmentGap is two thirds of
            // it, leaving each bar a third of a slot wide.
            unitWidth = Utils.div("" + (viewWidth - handleWidth * 2 - Utils.dip2px(context, 12)),
                    "40", 2);
            segmentGap = Utils.div("" + unitWidth * 2, "3", 2);
            // Example: with 22dp as 66px, unitWidth 20 (an 800px track) and totalDuration 60,
            // startProgress 30 puts the left inner edge at 30*800/60+66 = 466 and the outer edge
            // handleWidth to its left; totalDuration must be nonzero here.
            leftSelectEnd = (float) (startProgress * (unitWidth * 40) / totalDuration) + Utils.dip2px(context, 22);
            leftSelectStart = leftSelectEnd - handleWidth;
            rightSelectStart = (float) (endProgress * (unitWidth * 40) / totalDuration) + Utils.dip2px(context, 22);
            rightSelectEnd = rightSelectStart + handleWidth;
            needsResetFlag = false;
        } else if (barTop == 0) {
            barTop = (viewHeight - Utils.dip2px(context, 20)) / 2;
            unitWidth = Utils.div("" + (viewWidth - handleWidth * 2 - Utils.dip2px(context, 12)),
                    "40", 2);
            segmentGap = Utils.div("" + unitWidth * 2, "3", 2);
            leftSelectEnd = handleWidth;
            leftSelectStart = 0;
            rightSelectEnd = viewWidth;
            rightSelectStart = viewWidth - handleWidth;
        }

        // Stroked rounded frame from 12dp to 10dp short of the right edge, above the label band.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#3a9ffb"));
        paint.setStrokeWidth(Utils.dip2px(context, 0.5f));
        RectF clickRect = new RectF();
        clickRect.left = Utils.dip2px(context, 12);
        clickRect.top = 0;
        clickRect.right = viewWidth - Utils.dip2px(context, 10);
        clickRect.bottom = viewHeight - Utils.dip2px(context, 20);
        canvas.drawRoundRect(clickRect, Utils.dip2px(context, 5),
                Utils.dip2px(context, 5), paint);

        // A fresh Paint drops the stroke style, so the bars below are filled.
        paint = new Paint();
        // The lead bar at 22dp turns grey once the left handle's outer edge reaches the track
        // start.
        if (leftSelectStart >= (Utils.dip2px(context, 22))) {
            paint.setColor(Color.GRAY);
        } else {
            paint.setColor(Color.parseColor("#3a9ffb"));
        }
        RectF topRect = new RectF(Utils.dip2px(context, 22) , barTop
                - Utils.dip2px(context, 19),
                Utils.dip2px(context, 22) + unitWidth  -
                        segmentGap,
                barTop + Utils.dip2px(context, 19));
        canvas.drawRoundRect(topRect, (unitWidth - segmentGap) / 2, (unitWidth - segmentGap) / 2, paint); // 绘制柱状条

        // Bars i = 1..40 start at i*unitWidth+22dp and are grey when left of leftSelectStart or at
        // or past rightSelectEnd, the outer handle edges; heights cycle, so bar 1 uses index 0
        // (26dp), bar 8 index 7 (38dp) and bar 9 index 0 again.
        for (int i = 1; i < segmentCount + 1; i++) {
            int positionIndex = (i - 1) % segmentHeights.length;
            float startX = i * unitWidth + Utils.dip2px(context, 22);
            if ((leftSelectStart >= startX) || (startX >= rightSelectEnd)) {
                paint.setColor(Color.GRAY);
                RectF rect = new RectF(startX, barTop - segmentHeights[positionIndex] / 2,
                        startX + unitWidth  - segmentGap,
                        barTop + segmentHeights[positionIndex] / 2);
                canvas.drawRoundRect(rect, startX / 2, startX / 2, paint); // 绘制柱状条
            } else {
                paint.setColor(Color.parseColor("#3a9ffb"));
                RectF rect = new RectF(startX, barTop - segmentHeights[positionIndex] / 2,
                        startX + unitWidth -
                                segmentGap,
                        barTop + segmentHeights[positionIndex] / 2);
                canvas.drawRoundRect(rect, startX / 2, startX / 2, paint); // 绘制柱状条
            }
        }

        // Inverse of the mapping: with the numbers above, an inner edge at 466 gives
        // (466-66)*60/800 = 30, which overwrites startProgress; left of the track start the value
        // becomes 0 and the placeholder label is drawn instead.
        float leftTextTime = (leftSelectEnd - Utils.dip2px(context, 22)) * totalDuration / (unitWidth * 40);
        String leftTimeText = DateUtils.formatTime((int) (leftTextTime * 1000));
        float leftTextName = measureTextWidth(leftTimeText);
        float leftTextY = viewHeight - Utils.dip2px(context, 5);
        if (leftSelectEnd >= Utils.dip2px(context, 22)) {
            startProgress = (int) leftTextTime;
            canvas.drawText("" + leftTimeText, leftSelectStart + (float) (leftSelectEnd - leftSelectStart - leftTextName) / 2, leftTextY, textPaint);
        } else {
            startProgress = 0;
            canvas.drawText("" + placeholderTime, leftSelectEnd - leftTextName / 2, leftTextY, textPaint);
        }

        // While the right inner edge is within the track end at 22dp + unitWidth*40, its time
        // becomes endProgress; past that, endProgress is set to totalDuration and the label shows
        // the total.
        float rightTextTime = (rightSelectStart - Utils.dip2px(context, 22)) * totalDuration / (unitWidth * 40);
        String rightTimeText = DateUtils.formatTime((int) (rightTextTime * 1000));
        float rightTextName = measureTextWidth(rightTimeText);
        float rightTextY = viewHeight - Utils.dip2px(context, 5);
        if (rightSelectStart <= (unitWidth * 40 + Utils.dip2px(context, 22))) {
            endProgress = (int) rightTextTime;
            canvas.drawText("" + rightTimeText, rightSelectStart + (float) (rightSelectEnd - rightSelectStart - rightTextName) / 2, rightTextY, textPaint);
        } else {
            endProgress = (int) totalDuration;
            canvas.drawText(DateUtils.formatTime((int) (totalDuration * 1000)), rightSelectStart - rightTextName / 2, rightTextY, textPaint);
        }

        paint.setColor(Color.WHITE);
        leftHandleRect = new RectF();
        // Each handle bitmap is stretched into its handle rect over the full area above the label
        // band.
        leftHandleRect.set(leftSelectStart, 0, leftSelectEnd, viewHeight - Utils.dip2px(context, 20));
        canvas.drawBitmap(leftHandleBitmap, null, leftHandleRect, paint);

        rightHandleRect = new RectF();
        rightHandleRect.set(rightSelectStart, 0, rightSelectEnd, viewHeight - Utils.dip2px(context, 20));
        canvas.drawBitmap(rightHandleBitmap, null, rightHandleRect, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only EXACTLY sizes are stored; in other modes the last stored size is kept, which is
        // zero at first.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float touchX = event.getX();
                lastTouchX = touchX;
                // Hit zones widen each handle by handleWidth on each side; both flags can turn on
                // when the handles are close, and ACTION_MOVE then moves only the left one.
                if ((touchX > leftHandleRect.left - handleWidth) && (touchX < leftHandleRect.right + handleWidth)) {
                    leftDragging = true;
                }
                if ((touchX > rightHandleRect.left - handleWidth) && (touchX < rightHandleRect.right + handleWidth)) {
                    rightDragging = true;
                }
                // Keeps the parent from intercepting the drag until ACTION_UP or ACTION_CANCEL
                // releases it.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                // Delta since the previous event, applied to the handle rect from the last draw.
                float offsetX = currentX - lastTouchX;
                if (leftDragging) {
                    leftSelectStart = leftHandleRect.left + offsetX;
                    leftSelectEnd = leftHandleRect.right + offsetX;
                    // The left outer edge stops at 0, and if the left inner edge comes within 2
                    // gaps of the right one it snaps to 3 gaps away: with segmentGap 10 and the
                    // right inner edge at 500, an end of 490 passes 480 and is set to 470.
                    if (leftSelectStart < 0) {
                        leftSelectStart = 0;
                        leftSelectEnd = handleWidth;
                    }
                    if (leftSelectEnd > (rightSelectStart - segmentGap * 2)) {
                        leftSelectEnd = rightSelectStart - segmentGap * 3;
                        leftSelectStart = leftSelectEnd - handleWidth;
                    }
                    invalidate();
                } else if (rightDragging) {
                    // Mirror of the left case: the outer edge stops at viewWidth, and the inner
                    // edge is put 3 gaps right of the left inner edge when it comes closer than 2.
                    rightSelectStart = rightHandleRect.left + offsetX;
                    rightSelectEnd = rightHandleRect.right + offsetX;
                    if (rightSelectEnd > viewWidth) {
                        rightSelectEnd = viewWidth;
                        rightSelectStart = rightSelectEnd - handleWidth;
                    }
                    if (rightSelectStart < leftSelectEnd + segmentGap * 2) {
                        rightSelectStart = leftSelectEnd + segmentGap * 3;
                        rightSelectEnd = rightSelectStart + handleWidth;
                    }
                    invalidate();
                }
                lastTouchX = currentX;
                break;
            case MotionEvent.ACTION_UP:
                // Reports startProgress and endProgress as the last onDraw wrote them, not values
                // recomputed from this gesture.
                if (dragListener != null) {
                    dragListener.onDragFinished(startProgress, endProgress);
                }
                leftDragging = false;
                rightDragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                leftDragging = false;
                rightDragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    /**
     * true makes the next draw place the handles from the stored progress; false, with barTop
     * zeroed, makes it fall back to the full-range layout.
     */
    public void setLoad(boolean load) {
        this.needsResetFlag = load;
        barTop = 0;
    }

    /**
     * Sets the denominator of every pixel/time mapping in onDraw.
     */
    public void setTotalDur(float totalDur) {
        this.totalDuration = totalDur;
        this.totalDurationText = DateUtils.formatTime((int) (this.totalDuration * 1000));
    }

    public interface DragListener {
        void onDragFinished(int left, int right);

    }


}
