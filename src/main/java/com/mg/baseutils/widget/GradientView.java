/*
 * Custom view that paints a horizontal two-colour gradient shape, either filled or outlined, with
 * an optional bitmap on the left and one line of text. It can switch to press colours while
 * touched. The constructor reads styled attributes into fields and measures the text once into
 * textBounds. onMeasure turns those bounds, the bitmap size and the padding into width and height,
 * which onDraw uses for the shape, the gradient and the text position. On press the current
 * colours are saved; a release, a cancel or a delayed Runnable restores them, and each change is
 * followed by invalidate. Some setters only store a value and wait for the next redraw.
 */
package com.mg.baseutils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.mg.baseutils.R;
import com.mg.lwxz.utils.Utils;

public class GradientView extends View {
    //描边颜色
    int strokeColor;
    //开始渐变色
    int startColor;
    // 中心渐变色
    int centerColor;
    //结束渐变色
    int endColor;
    //圆角半径
    int cornerRadius;
    //左上角半径
    int leftTopRadius;
    //右上角半径
    int rightTopRadius;
    //左下角半径
    int leftBottomRadius;
    //右下角半径
    int rightBottomRadius;
    //宽度
    int width;
    //高度
    int height;
    //画笔
    Paint paint;
    Context context;
    /**
     * Drawn radiusX by radiusY pixels from the left padding and centred vertically. Null means no
     * bitmap is drawn.
     */
    Bitmap image;
    //图片宽度
    int radiusX;
    //图片高度
    int radiusY;
    //文字
    String text;
    //文字大小
    int contentSize;
    //文字颜色
    int contentColor;
    //按下时的文字颜色
    int pressTextColor;
    //按下时的背景开始颜色
    int pressStartColor;
    //按下时的背景结束颜色
    int pressEndColor;
    //内容对齐方式
    int contentGravity;
    //按下时是否有颜色改变
    boolean showPress = false;
    //保存控件原先的数据
    int savedStartColor;
    /**
     * This and the other saved colours hold the colours in effect before a press. They are
     * restored on release, on cancel or by restoreColorsTask.
     */
    int savedEndColor;
    int savedContentColor;
    int savedStrokeColor;
    //文字左间距
    int contentMarginLeft;

    /**
     * Filled at contentSize in the constructor and again in setText. onMeasure adds its width and
     * height to the content size.
     */
    Rect textBounds;//用于计算字符高度和宽度

    /***
     * 设置图片
     *
     * @param image 图片资源
     */
    public void setImage(int image, int rx, int ry) {
        // Only swaps the bitmap and its drawn size. Nothing is invalidated or re-laid out here, so
        // the change shows on the next measure and draw.
        Bitmap resourceBitmap = BitmapFactory.decodeResource(context.getResources(), image);//拿到Bitmap
        this.image = resourceBitmap;
        this.radiusX = rx;
        this.radiusY = ry;
    }

    /**
     * Returns an empty string rather than null when no text was set.
     */
    public String getText() {
        return text;
    }

    /**
     * 还原颜色任务
     */
    Runnable restoreColorsTask = new Runnable() {
        // Posted 300 ms after the last move during a press, and run directly on cancel.
        @Override
        public void run() {
            strokeColor = savedStrokeColor;
            startColor = savedStartColor;
            endColor = savedEndColor;
            contentColor = savedContentColor;
            GradientView.this.invalidate();
        }
    };

    /**
     * Created with the view, so it posts to the looper of the thread that constructs the view.
     */
    Handler handler = new Handler();

    /***
     * 重写父类方法
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //创建渐变色
        paint.setAntiAlias(true);
        Shader shader;
        // Runs across the full measured width at mid-height. CLAMP extends the end colours past
        // both ends.
        LinearGradient linearGradient = new LinearGradient(0, height / 2, width, height / 2, startColor, endColor, Shader.TileMode.CLAMP);//线性渐变
        shader = linearGradient;
        paint.setShader(shader);

        // A non-zero stroke colour draws only a 1 dp outline. With 0, the style left at FILL by
        // the previous draw, or the default, fills the shape.
        if (strokeColor != 0) {
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(Utils.dip2px(context, 1));
        }
        // Any non-zero per-corner radius selects the path. Otherwise the uniform cornerRadius is
        // used.
        if (leftBottomRadius == 0 && leftTopRadius == 0 && rightBottomRadius == 0 && rightTopRadius == 0) {
            //默认
            RectF rect = new RectF(2.5f, 2.5f, width - 2.5f, height - 2.5f);
            // The rectangle is inset 2.5 px on each side, so a stroke centred on its edge stays
            // inside the view.
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        } else {
            //单独设置圆角
            Path path = new Path();
            //起点
            path.moveTo(leftTopRadius, 0);
            //上边的线
            path.lineTo(width - rightTopRadius, 0);
            //右上角圆弧
            path.quadTo(width, 0, width, rightTopRadius);
            //右边的线
            path.lineTo(width, height - rightBottomRadius);
            //右下角圆弧
            path.quadTo(width, height, width - rightBottomRadius, height);
            //底下的线
            path.lineTo(leftBottomRadius, height);
            //左下角圆弧
            path.quadTo(0, height, 0, height - leftBottomRadius);
            //左边的线
            path.lineTo(0, leftTopRadius);
            //左上角圆弧
            path.quadTo(0, 0, leftTopRadius, 0);

            //裁剪
            canvas.clipPath(path);
            // The clip is never undone, so the bitmap and text drawn later are clipped to the same
            // shape. Each corner is a quadratic curve with the corner point as control;
            // rightTopRadius 10 runs from (width - 10, 0) to (width, 10).
            canvas.drawPath(path, paint);
        }
        //绘制图片
        if (image != null) {
            RectF dest = new RectF();
            // Height 100 with radiusY 40 gives a box from 30 to 70.
            dest.set(getPaddingLeft(), height / 2 - radiusY / 2, getPaddingLeft() + radiusX, height / 2 + radiusY / 2);
            canvas.drawBitmap(image, null, dest, paint);
        }

        // Clearing the shader keeps the text solid in contentColor. It also leaves the style at
        // FILL for the next draw.
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(null);
        paint.setColor(contentColor);
        paint.setTextSize(contentSize);
        paint.setFakeBoldText(false);
        int timeY;
        // Gravity 0 draws left-aligned after the bitmap, margin and padding. Any other value
        // centres the text on the canvas.
        if (contentGravity == 0) {
            //居左
            paint.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Centres the font's top-to-bottom box in the height, then moves to the baseline.
            // Height 100, top -20 and bottom 5 give (100 - 5 - 20) / 2 = 37, plus 20 = 57.
            timeY = (height - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
            canvas.drawText(text, radiusX + contentMarginLeft + getPaddingLeft(), timeY, paint);
        } else {
            //居中
            paint.setTextAlign(Paint.Align.CENTER);
            // Puts the midpoint of ascent and descent at half the canvas height. Height 100,
            // ascent -15 and descent 4 give 50 + 5.5, truncated to 55.
            timeY = (int) (canvas.getHeight() / 2 - (paint.descent() + paint.ascent()) / 2);
            canvas.drawText(text, canvas.getWidth() / 2, timeY, paint);
        }


    }

    /***
     * 重写父类方法
     * @param widthMeasureSpec 宽度测量规格
     * @param heightMeasureSpec 高度测量规格
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setMeasuredDimension below replaces the superclass result. The width and height fields
        // stored here are what onDraw reads.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY takes the spec size. AT_MOST and UNSPECIFIED take the content size.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Bitmap width plus text width, with padding and text margin added below. Under
            // AT_MOST the result is not capped by the spec size.
            int measureWidth = radiusX + textBounds.width();
            if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
                width = measureWidth + getPaddingLeft() + getPaddingRight() + contentMarginLeft;
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Bitmap and text heights are added, not maxed. radiusY 40, padding 10 each and text
            // 30 give 90, which AT_MOST 60 cuts to 60.
            int measureHeight = radiusY + getPaddingTop() + getPaddingBottom() + textBounds.height();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(measureHeight, heightSize);
            } else {
                height = measureHeight;
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While press feedback is on, every event is consumed.
        if (showPress) {
            switch (event.getAction()) {
                // The outline is dropped so the press colours fill the shape.
                case MotionEvent.ACTION_DOWN://按下
                    if (showPress) {
                        //将原先的颜色数据保存起来
                        savedStrokeColor = strokeColor;
                        savedStartColor = startColor;
                        savedEndColor = endColor;
                        savedContentColor = contentColor;

                        strokeColor = 0;
                        startColor = pressStartColor;
                        endColor = pressEndColor;
                        contentColor = pressTextColor;
                        GradientView.this.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP://松开
                    // A release clicks first. The pending delayed restore is removed so it cannot
                    // run after the colours are restored here.
                    this.performClick();
                    if (showPress) {
                        //恢复
                        handler.removeCallbacks(restoreColorsTask);
                        strokeColor = savedStrokeColor;
                        startColor = savedStartColor;
                        endColor = savedEndColor;
                        contentColor = savedContentColor;
                        GradientView.this.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE://移动
                    if (showPress) {
                        handler.removeCallbacks(restoreColorsTask);
                        // Each move reposts the restore, so the colours revert 300 ms after the
                        // last move even while the finger stays down.
                        handler.postDelayed(restoreColorsTask, 300);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL://取消
                    handler.removeCallbacks(restoreColorsTask);
                    restoreColorsTask.run();
                    break;
                default:
                    break;
            }

            return true;
        }
        // Without press feedback, returning false from ACTION_DOWN normally stops further events
        // of that gesture. So performClick fires on the press itself.
        this.performClick();
        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.gradientView);
        if (ta != null) {
            strokeColor = ta.getColor(R.styleable.gradientView_strokeColor, 0);
            startColor = ta.getColor(R.styleable.gradientView_startColor, 0);
            centerColor = ta.getColor(R.styleable.gradientView_centerColor, 0);
            endColor = ta.getColor(R.styleable.gradientView_endColor, 0);
            showPress = ta.getBoolean(R.styleable.gradientView_isShowPress, false);
            pressTextColor = ta.getColor(R.styleable.gradientView_pressTextColor, 0);
            pressStartColor = ta.getColor(R.styleable.gradientView_pressStartColor, 0);
            pressEndColor = ta.getColor(R.styleable.gradientView_pressEndColor, 0);
            contentGravity = ta.getInteger(R.styleable.gradientView_content_gravity, 0);

            image = BitmapFactory.decodeResource(getResources(), ta.getResourceId(R.styleable.gradientView_image, 0));
            // The single radius attribute sets bitmap width, bitmap height and cornerRadius alike.
            // Only cornerRadius defaults to 5 dp; the bitmap sizes default to 0.
            radiusX = ta.getDimensionPixelSize(R.styleable.gradientView_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            radiusY = ta.getDimensionPixelSize(R.styleable.gradientView_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            text = ta.getString(R.styleable.gradientView_contents);

            cornerRadius = ta.getDimensionPixelSize(R.styleable.gradientView_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
            leftTopRadius = ta.getDimensionPixelSize(R.styleable.gradientView_left_top_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            rightTopRadius = ta.getDimensionPixelSize(R.styleable.gradientView_right_top_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            rightBottomRadius = ta.getDimensionPixelSize(R.styleable.gradientView_right_bottom_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            leftBottomRadius = ta.getDimensionPixelSize(R.styleable.gradientView_left_bottom_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));

            // The 16 sp default is converted to pixels with the display metrics.
            contentSize = ta.getDimensionPixelSize(R.styleable.gradientView_contentSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));//默认字体大小为16sp
            contentMarginLeft = ta.getDimensionPixelSize(R.styleable.gradientView_contentMarginLeft,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));

            contentColor = ta.getColor(R.styleable.gradientView_contentColor, 0);

            ta.recycle();
        }
        // With no bitmap, both sizes become 0, so measuring and text placement leave no room for
        // it.
        if (image == null) {
            radiusX = radiusY = 0;
        }
        //未设置文字时使用空字符串
        if (text == null) {
            text = "";
        }

        // The text size is set before measuring so that textBounds matches contentSize before the
        // first layout.
        paint = new Paint();
        textBounds = new Rect();
        paint.setTextSize(contentSize);
        paint.getTextBounds(text, 0, text.length(), textBounds);//获取文字大小
    }

    /**
     * Both gradient ends get the same colour and the outline is cleared, so the shape is filled
     * solid.
     */
    public void setBgColor(int bgColor) {
        strokeColor = 0;
        startColor = bgColor;
        endColor = bgColor;
        GradientView.this.invalidate();
    }

    /**
     * Like the margin and gradient setters below, this only stores the value. The change shows on
     * the next redraw.
     */
    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public void setContentMarginLeft(int contentMarginLeft) {
        this.contentMarginLeft = contentMarginLeft;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    /**
     * Both gradient ends take the stroke colour, so the shape becomes a single-colour outline.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        this.startColor = this.endColor = strokeColor;
        GradientView.this.invalidate();
    }

    /**
     * Null or empty input is ignored and keeps the current text. Otherwise the bounds are
     * remeasured and layout is requested, because the content size depends on them.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
            paint.getTextBounds(text, 0, text.length(), textBounds);
            this.requestLayout();
            GradientView.this.invalidate();
        }
    }
}
