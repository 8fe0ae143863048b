/*
 * Draws a horizontal slider with five labelled ticks and a round knob, and turns knob drags into
 * an integer progress reported to a listener. Measurement records the width and height, centres
 * the knob and places the line at one third of the height. onDraw lays out the ticks from the
 * recorded width and draws the knob at knobX. onTouchEvent moves knobX, converts it to progress
 * with a piecewise mapping over four tick segments, reports it and redraws. The tick spacing used
 * by that mapping is computed in onDraw, so it is set only after the first draw.
 */
package com.mg.lwxz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.mg.lwxz.R;
import com.mg.lwxz.utils.Utils;

public class VolumeView extends View {
    /**
     * tickSpacing is recomputed on each draw; progress holds the last value computed from a drag.
     */
    int tickSpacing,progress;
    Context context;
    private ProgressListener progressListener;
    /**
     * Horizontal knob centre in pixels. Measurement replaces it unless a drag is in progress.
     */
    private int knobX = 50;
    private boolean isTouching;
    /**
     * A percent of the width at which to place the knob on the next draw, or -1 for none; it is
     * applied once and then cleared.
     */
    private int pendingPercent = -1;
    private int viewWidth = 0;
    private int centerY = 0;
    /**
     * type is passed back unchanged with each progress report; enableTouch decides whether touches
     * are handled.
     */
    private String type,enableTouch;
    private Paint linePaint,knobPaint,textPaint;

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initPaints();
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.delay_line));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);

        textPaint = new Paint();
        textPaint.setColor(context.getResources().getColor(R.color.delay_text));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(Utils.dip2px(context,14));

        knobPaint = new Paint();
        knobPaint.setAntiAlias(true);
        knobPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        knobPaint.setColor(Color.WHITE);
        knobPaint.setStrokeWidth(4);
    }

    /**
     * Takes the spec's size in every mode and stores it as viewWidth. Outside a drag it also
     * recentres the knob: a width of 420 gives (400*2/4)+10 = 210.
     */
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        switch (mode){
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(Integer.MAX_VALUE,size);
                break;
            default:
                // UNSPECIFIED mode takes the size given in the spec.
                result = size;
                break;
        }
        viewWidth = result;
        if (!isTouching) {
            knobX = ((result -20) * 2 / 4 + 10);
        }
        return result;
    }

    private int measureHeight(int heightMeasureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        switch (mode){
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(Integer.MAX_VALUE,size);
                break;
            default:
                result = size;
                break;
        }
        // The line and knob sit at one third of the height, which leaves room below for the
        // labels.
        centerY = result /3;
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        String[] strValue;

        //绘制滚动条横线
        canvas.drawLine(14, centerY, viewWidth -14, centerY, linePaint);
        // For a width of 420 the spacing is 98, which puts the ticks at 14, 112, 210, 308 and 406.
        tickSpacing = viewWidth /4 - 7;

        // Applies a pending percent once, so 50 on a width of 420 puts the knob at 210, then
        // clears it so that later drags are kept.
        if (pendingPercent != -1) {
            knobX = viewWidth * pendingPercent / 100;
            pendingPercent =-1;
        }
        textPaint.setTextSize(Utils.dip2px(context, 12));
        strValue = new String[]{"0倍", "0.5倍", "1倍","10倍", "20倍"};

        //绘制竖线刻度
        for (int i = 0; i < 5; i++) {
            // Each tick rises 20px above the line at x = tickSpacing*i + 14.
            canvas.drawLine(tickSpacing * i +14, centerY, tickSpacing * i +14, centerY -20, linePaint);

            if (i ==4) {
                // The last label is shifted further left so it stays inside the view. With spacing
                // 98, the labels start at 0, 93, 186, 279 and 344.
                canvas.drawText(strValue[i], (tickSpacing-12)*i, centerY + Utils.dip2px(context,18), textPaint);
                continue;
            }
            canvas.drawText(strValue[i], (tickSpacing-5)*i, centerY + Utils.dip2px(context,18), textPaint);
        }
        canvas.restore();

        // 绘制进度球
        knobPaint.setColor(Color.parseColor("#eeeeee"));
        // The knob is drawn as stacked circles: a light rim, then a white body, then a blue
        // centre.
        canvas.drawCircle(knobX, centerY, 19.5f, knobPaint);
        knobPaint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(knobX, centerY, 18, knobPaint);
        knobPaint.setColor(Color.parseColor("#ffffff"));
        RectF rectF = new RectF(knobX-10, centerY, knobX, centerY +1);
        knobPaint.setStrokeWidth(1);
        canvas.drawArc(rectF,0,360,false,knobPaint);
        knobPaint.setColor(Color.parseColor("#3A9FFB"));
        canvas.drawCircle(knobX, centerY, 13, knobPaint);
    }


    /**
     * The spec sizes replace the default measurement, and computing them also updates viewWidth,
     * knobX and centerY.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthMeasureSpec = measureWidth(widthMeasureSpec);
        heightMeasureSpec = measureHeight(heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch is ignored exactly when enableTouch is "enable". setEnbleTouch has to be called
        // before touches arrive because the value is compared here.
        if (enableTouch.equals("enable")) {
            return false;
        }
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!isTouching) {
                    return false;
                }
                // The knob centre trails the finger by 10px.
                knobX = (int) (event.getX() -10);
                // Keeps the knob in range: past the width it snaps to width-22 (430 on a width of
                // 420 becomes 398), and below 10dp it is held at 10dp.
                if (knobX > viewWidth) {
                    knobX = viewWidth -22;

                } else if (knobX < Utils.dip2px(context,10)) {
                    knobX = Utils.dip2px(context, 10);
                }

                // The four tick segments map to progress 0-5, 5-10, 10-100 and 100-200, which is
                // ten times the tick labels. For example, with spacing 98 and knobX 150: 52/19.6 ≈
                // 2.65, plus 5, gives 7. Past tickSpacing*3 the last segment's mapping applies.
                if (knobX < tickSpacing*1) {
                    // Each segment divides the offset into it by tickSpacing over the segment's
                    // span. With spacing 98, knobX 49 gives 49/19.6 = 2.5, which truncates to 2.
                    float progress1 = Utils.div(tickSpacing+"",""+5,2);
                    progress = (int)Utils.div(knobX+"",progress1+"",2);

                } else if (knobX < tickSpacing*2) {
                    float progress2 = Utils.div(tickSpacing+"",""+5,2);
                    progress = (int)(Utils.div((knobX-tickSpacing)+"",progress2+"",2)+5);

                } else if (knobX < tickSpacing * 3) {
                    float progress3 = Utils.div(tickSpacing+"",""+90,2);
                    progress = (int)(Utils.div((knobX-tickSpacing*2)+"",progress3+"",2)+10);

                } else {
                    float progress4 = Utils.div(tickSpacing+"",""+100,2);
                    progress = (int)(Utils.div((knobX-tickSpacing*3)+"",progress4+"",2)+100);
                }

                // Reports on every move, tagged with type, before the redraw.
                if (progressListener !=null) {
                    progressListener.onProgressChanged(type,progress);
                }

                invalidate();
                break;

            // Release only notifies the listener. isTouching is not cleared here, so later
            // measurements keep the dragged knob position.
            case MotionEvent.ACTION_UP:
                if (progressListener !=null) {
                    progressListener.onRelease();
                }
                break;
        }
        return true;
    }

    /**
     * Stores the string compared in onTouchEvent; the value "enable" turns touch handling off.
     */
    public void setEnbleTouch(String str) {
        enableTouch = str;
    }
    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Receives a progress value with the view's type on each drag step, and a call when the finger
     * lifts.
     */
    public interface ProgressListener {
        void onProgressChanged(String type,int p);

        void onRelease();
    }
}
