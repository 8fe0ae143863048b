/*
 * Draws a seek bar whose thumb is a fixed image with the current value printed centered on it. The
 * constructor reads a scale, an offset and a format code from styled attributes, installs the
 * thumb image and builds the paints. onMeasure fixes the height to the thumb image's height.
 * onDraw lets the base class draw the bar and thumb, then reads the thumb's bounds and draws the
 * scaled value over it. The thumb drawable must be set before initPaints runs, because the text
 * size is taken from it.
 */
package com.mg.lwxz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.mg.lwxz.R;

import java.text.DecimalFormat;

public class CustomSeekBar extends AppCompatSeekBar {
    private float scale, offset;
    private Paint textPaint,trackPaint,themePaint;
    private int thumbCenterX, thumbCenterY, thumbHeight,valueFormat,viewWidth;
    private Drawable thumbDrawable;
    private RectF rect;
    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index: 0 is the format code, 1 the scale, 2 the offset. If no
        // scale is given, it defaults to the max read here, so the value shown equals the
        // progress.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DigitalThumbSeekbar);
        scale = a.getFloat(1, getMax());
        offset = a.getFloat(2, 0);
        valueFormat = a.getInt(0, 0);
        a.recycle();
        thumbDrawable = context.getResources().getDrawable(R.mipmap.icon_slide_button);
        setThumb(thumbDrawable);
        setThumbOffset(0);
        initPaints();
    }

    private void drawProgressText(Canvas canvas) {
        // The displayed value maps progress 0..max linearly onto offset..offset+scale. With max
        // 100, scale 10, offset 0 and progress 47 it is 4.7, shown as 4 in format 0, 4.7 in format
        // 1 and 4.70 in format 2. Any unknown code falls back to format 0.
        float val = getProgress() * scale / getMax() + offset;
        String progressStr = "";
        switch (valueFormat) {
            case 0:
            default:
                progressStr = "" + (int) val;
                break;
            case 1:
                progressStr =  "" + Math.round(val * 10) / 10f;
                break;
            case 2:
                DecimalFormat myFormatter = new DecimalFormat("##0.00");
                progressStr = myFormatter.format(val);
                break;
        }
        Rect bounds = new Rect();
        // The baseline is moved down by half the text height so the text sits roughly on the
        // thumb's center; CENTER alignment centers it horizontally on thumbCenterX.
        textPaint.getTextBounds(progressStr, 0, progressStr.length(), bounds);
        int circleHeight = bounds.height();
        canvas.drawText(progressStr, thumbCenterX, thumbCenterY + circleHeight / 2, textPaint);
    }
    private void initPaints() {
        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.title_color));
        textPaint.setAntiAlias(true);
        // Text size is half the thumb image's minimum height in integer pixels, e.g. 30 for a
        // 60-pixel image.
        textPaint.setTextSize(thumbDrawable.getMinimumHeight() * 3 / 6);
        textPaint.setTextAlign(Paint.Align.CENTER);
        trackPaint=new Paint();
        trackPaint.setAntiAlias(true);
        themePaint=new Paint();
        themePaint.setColor(getResources().getColor(R.color.theme_color));
        themePaint.setAntiAlias(true);
        themePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }
    private void drawTrack(Canvas canvas){
        rect=new RectF();
        rect.left=0;
        rect.right=thumbCenterX;
        rect.top=thumbCenterY-thumbHeight/13;
        rect.bottom=thumbCenterY+thumbHeight/13;
        trackPaint.setColor(getResources().getColor(R.color.theme_color));
        canvas.drawRoundRect(rect, thumbHeight / 13, thumbHeight / 13, trackPaint);
        rect.left=thumbCenterX;
        rect.right=viewWidth;
        rect.top=thumbCenterY-thumbHeight/15;
        rect.bottom=thumbCenterY+thumbHeight/15;
        trackPaint.setColor(getResources().getColor(R.color.backgroud));
        canvas.drawRoundRect(rect, thumbHeight / 15, thumbHeight / 15, trackPaint);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb bounds are read only after super.onDraw has placed and drawn the thumb. The
        // text is drawn last so it lies on top of the thumb image.
        Rect bounds = getThumb().getBounds();
        thumbCenterX = bounds.centerX();
        thumbCenterY = bounds.centerY();
        thumbHeight = bounds.height();
        drawProgressText(canvas);
    }
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // viewWidth is the content width, which is the given width minus horizontal padding. The
        // height passed on is forced to exactly the thumb image's minimum height, whatever the
        // layout asked for.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        Log.d("aaa",String.valueOf(viewWidth));
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(thumbDrawable.getMinimumHeight(), MeasureSpec.EXACTLY));

    }
}
