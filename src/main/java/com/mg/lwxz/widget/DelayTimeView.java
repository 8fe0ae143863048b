/*
 * Draws a horizontal delay picker on a canvas: a line with five ticks labeled 0.1S to 10S and a
 * layered circular thumb. Measuring records the width and line height and places the thumb at the
 * second tick. Each draw recomputes the tick spacing, which touch handling then uses to turn the
 * thumb's x position into a delay in tenths of a second through piecewise linear segments. Moves
 * after a down update the thumb, report the value through ProgressListener and redraw; lifting the
 * finger signals the end of tracking. The value mapping depends on stepWidth, so it is only
 * meaningful once a draw has run.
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

/**
 * 延时时间选择滑块（0.1S ~ 10S）
 */
public class DelayTimeView extends View {
    private boolean touching;
    /**
     * stepWidth is the spacing between ticks, recomputed on every draw and read by onTouchEvent.
     * value is the last picked delay in tenths of a second.
     */
    int stepWidth,value;
    /**
     * thumbX is the thumb center in pixels. baseY is the vertical position of the line and thumb,
     * set while measuring.
     */
    private int thumbX=50,pendingPercent=-1,viewWidth=0,baseY=0;
    private Paint linePaint,circlePaint,textPaint;
    private ProgressListener progressListener;
    Context context;
    public DelayTimeView(Context context) {
        this(context,null);
    }

    public DelayTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DelayTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initPaints();
    }

    private void initPaints() {
        linePaint=new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.delay_line));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        textPaint=new Paint();
        textPaint.setColor(context.getResources().getColor(R.color.delay_text));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(Utils.dip2px(context,14));
        circlePaint=new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(4);
    }

    private int measureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int result = specSize;

        // In UNSPECIFIED mode neither branch runs and the width is the size given in the spec.
        if (specMode == MeasureSpec.AT_MOST) {// 相当于我们设置为wrap_content
            result = Math.min(result, specSize);
        } else if (specMode == MeasureSpec.EXACTLY) {// 相当于我们设置为match_parent或者固定值
            result = specSize;
        }

        // Measuring also places the thumb at (width-20)/4+10 unless touching is set. For width 420
        // that is 110, which is tick 1 when stepWidth is 100, so the picker starts at 0.5S.
        this.viewWidth=result;
        if (!touching) {
            thumbX=(result-20)/4+10;
        }

        return result;
    }
    private int measureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int result = specSize;

        if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        // The line and thumb sit one third of the way down the view, leaving room below for the
        // labels drawn 18dp under the line.
        baseY=result/3;
        return result;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.drawLine(10,baseY,viewWidth-10, baseY, linePaint);
        // Ticks fall at x = stepWidth*i+10. With width 420, stepWidth is 100 and the ticks are at
        // 10, 110, 210, 310 and 410, each rising 20 pixels above the line.
        stepWidth=(viewWidth/4)-5;
        if (pendingPercent != -1) {
            thumbX =(viewWidth *pendingPercent) / 100;
            pendingPercent =-1;
        }
        textPaint.setTextSize(Utils.dip2px(context,12));
        String[]arr={"0.1S","0.5S","1S","5S","10S"};
        for(int i=0;i<5;i++){
            canvas.drawLine((stepWidth) * i+10, baseY, (stepWidth)*i+10, baseY - 20, linePaint);
            // Labels are left-aligned at i*(stepWidth-5), so with stepWidth 100 they start at 0,
            // 95, 190 and 285. The last label uses stepWidth-12, giving 352, which pulls the wider
            // 10S label further left.
            int dex=i*(stepWidth-5);
            if(i==4){
                dex=i*(stepWidth-12);
                canvas.drawText(arr[i],dex, baseY + Utils.dip2px(context,18), textPaint);
            }else {
                canvas.drawText(arr[i], dex, baseY + Utils.dip2px(context,18), textPaint);
            }
        }
        canvas.restore();
        // The thumb is drawn after the ticks so it covers them: a light grey disc of radius 19.5,
        // a white disc of 18, a one-pixel outline arc, then a blue center of radius 13.
        circlePaint.setColor(Color.parseColor("#eeeeee"));
        canvas.drawCircle(thumbX, baseY, 19.5f,circlePaint);
        circlePaint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(thumbX, baseY, 18f,circlePaint);
        circlePaint.setColor(context.getResources().getColor(R.color.delay_outline));
        RectF oval=new RectF(thumbX,baseY,thumbX+1,baseY+1);
        circlePaint.setStrokeWidth(1);
        canvas.drawArc(oval, 0f, 360f, false, circlePaint);
        circlePaint.setColor(Color.parseColor("#3A9FFB"));
        canvas.drawCircle(thumbX, baseY, 13f,circlePaint);
    }
    //系统执行该回调，获取该view的宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure helpers are also called for their side effects: they record viewWidth and
        // baseY and place the thumb, which onDraw and onTouchEvent rely on.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A move is acted on only after a down has set touching. Without it, the move
                // reports the event as not handled.
                touching = true;
                break;
            }
            // Lifting the finger only signals the end of tracking; the final value is the one last
            // sent with onValueChanged.
            case MotionEvent.ACTION_UP: {
                if (progressListener != null) {
                    progressListener.onStopTracking();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!touching) {
                    return false;
                }
                // The finger position is shifted by the 10-pixel margin and clamped. Past the
                // right edge the thumb is pulled back to viewWidth-22, and below 10dp it is held
                // at 10dp.
                thumbX =(int) (event.getX()-10);
                if (thumbX > viewWidth) {
                    thumbX = viewWidth-22;
                }else if (thumbX < Utils.dip2px(context,10)) {
                    thumbX = Utils.dip2px(context,10);
                }
                // Each stepWidth segment maps linearly onto the range between two labels, counted
                // in tenths of a second: 1-5, 5-10, 10-50, 50-100. With stepWidth 100 and thumbX
                // 150, step is 20 and value is about 5+50/20, cast to 7. Past stepWidth*3 the last
                // segment's mapping applies.
                if(thumbX<stepWidth*1){
                    float step=Utils.div(stepWidth+"","4",2);
                    value= (int) (1+Utils.div(thumbX+"",step+"",2));
                }else if(thumbX<stepWidth*2){
                    float step=Utils.div(stepWidth+"","5",2);
                    value= (int) (5+Utils.div((thumbX-stepWidth)+"",step+"",2));
                }else if(thumbX<stepWidth*3){
                    float step=Utils.div(stepWidth+"","40",2);
                    value= (int) (10+Utils.div((thumbX-stepWidth*2)+"",step+"",2));
                }else {
                    float step=Utils.div(stepWidth+"","50",2);
                    value= (int) (50+Utils.div((thumbX-stepWidth*3)+"",step+"",2));
                }
                // The listener receives the new value on every move, and then the view is redrawn
                // at the new thumb position.
                if (progressListener != null) {
                    progressListener.onValueChanged(value);
                }
                invalidate();
                break;
            }
        }
        // Returning true keeps the view receiving the rest of the gesture after the down.
        return true;
    }
    /**
     * Callbacks for a drag: onValueChanged carries the picked delay in tenths of a second on each
     * move, and onStopTracking fires when the finger lifts.
     */
    public interface ProgressListener {
        void onValueChanged(int value);
        void onStopTracking();
    }
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

}
