// Stands in for SmartCropper's CropImageView (me.pqpo:smartcropperlib, not served by the registry):
// shows the image with the crop outline over it; a corner can be dragged with a finger, and crop()
// cuts the image to the bounding box of the four corners.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import me.pqpo.smartcropperlib.SmartCropper;

/**
 * Corners are kept in bitmap pixels and mapped through the image matrix and padding, both to draw
 * them and to hit-test touches. SmartCropper's own view also offers a magnifier and guide lines,
 * which this stub lacks.
 */
public class CropImageView extends AppCompatImageView {
    private Bitmap bitmap;
    private Point[] cropPoints;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int draggingIndex = -1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.parseColor("#3A9FFB"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Points in the bitmap's own pixels. Set before or after the image; an image without points
     * gets its full corners.
     */
    public void setCropPoints(Point[] cropPoints) {
        this.cropPoints = cropPoints;
        invalidate();
    }

    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        if (cropPoints == null) {
            cropPoints = SmartCropper.scan(bitmap);
        }
        invalidate();
    }

    /**
     * The part of the image inside the corners' bounding box, or null when there is nothing to cut.
     */
    public Bitmap crop() {
        if (bitmap == null || cropPoints == null || cropPoints.length == 0) {
            return null;
        }
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (Point point : cropPoints) {
            left = Math.min(left, point.x);
            top = Math.min(top, point.y);
            right = Math.max(right, point.x);
            bottom = Math.max(bottom, point.y);
        }
        left = Math.max(left, 0);
        top = Math.max(top, 0);
        right = Math.min(right, bitmap.getWidth());
        bottom = Math.min(bottom, bitmap.getHeight());
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || cropPoints == null || cropPoints.length == 0) {
            return;
        }
        float radius = linePaint.getStrokeWidth() * 4;
        float[] view = toView(cropPoints);
        int count = cropPoints.length;
        for (int i = 0; i < count; i++) {
            int next = (i + 1) % count;
            canvas.drawLine(view[i * 2], view[i * 2 + 1], view[next * 2], view[next * 2 + 1], linePaint);
        }
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(view[i * 2], view[i * 2 + 1], radius, pointPaint);
            canvas.drawCircle(view[i * 2], view[i * 2 + 1], radius, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropPoints == null || cropPoints.length == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggingIndex = nearestPoint(event.getX(), event.getY());
                return draggingIndex != -1 || super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                if (draggingIndex != -1) {
                    float[] image = toImage(event.getX(), event.getY());
                    int x = Math.max(0, Math.min(bitmap.getWidth(), Math.round(image[0])));
                    int y = Math.max(0, Math.min(bitmap.getHeight(), Math.round(image[1])));
                    cropPoints[draggingIndex].set(x, y);
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggingIndex != -1) {
                    draggingIndex = -1;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The corner within reach of the touch (a tenth of the shorter side), or -1.
     */
    private int nearestPoint(float x, float y) {
        float[] view = toView(cropPoints);
        float reach = Math.min(getWidth(), getHeight()) / 10f;
        int nearest = -1;
        float best = reach * reach;
        for (int i = 0; i < cropPoints.length; i++) {
            float dx = view[i * 2] - x;
            float dy = view[i * 2 + 1] - y;
            float distance = dx * dx + dy * dy;
            if (distance <= best) {
                best = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    private float[] toView(Point[] points) {
        float[] coords = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            coords[i * 2] = points[i].x;
            coords[i * 2 + 1] = points[i].y;
        }
        getImageMatrix().mapPoints(coords);
        for (int i = 0; i < points.length; i++) {
            coords[i * 2] += getPaddingLeft();
            coords[i * 2 + 1] += getPaddingTop();
        }
        return coords;
    }

    private float[] toImage(float x, float y) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] coords = new float[]{x - getPaddingLeft(), y - getPaddingTop()};
        inverse.mapPoints(coords);
        return coords;
    }
}
