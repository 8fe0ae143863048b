package com.mg.lwxz.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

import com.mg.lwxz.callback.ActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机预览上的对焦框：在对焦点画框，并让相机对焦到该区域
 */
public class OverCameraView extends View {
    /**
     * Half the side of the focus box, in view pixels.
     */
    private static final int FOCUS_HALF_SIZE = 100;

    private final Paint paint;
    private Rect focusRect;
    private boolean foucuing;

    public OverCameraView(Context context) {
        super(context);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void setFoucuing(boolean foucuing) {
        this.foucuing = foucuing;
    }

    /**
     * Draws the box around (x, y), sets the matching focus and metering area and starts the
     * camera's autofocus. When it ends, callback hears the result first, then listener. Nothing
     * happens while an earlier focus is still running.
     */
    public void startFocus(Camera camera, Camera.AutoFocusCallback callback, float x, float y, ActionListener listener) {
        if (foucuing) {
            return;
        }
        foucuing = true;
        focusRect = new Rect((int) x - FOCUS_HALF_SIZE, (int) y - FOCUS_HALF_SIZE,
                (int) x + FOCUS_HALF_SIZE, (int) y + FOCUS_HALF_SIZE);
        invalidate();

        // Camera areas run from -1000 to 1000 across the sensor, which CameraPreview shows turned
        // 90 degrees clockwise: the view's top is the sensor's left, its left the sensor's bottom.
        Rect area = new Rect(toArea(focusRect.top, getHeight()), -toArea(focusRect.right, getWidth()),
                toArea(focusRect.bottom, getHeight()), -toArea(focusRect.left, getWidth()));
        List<Camera.Area> areas = new ArrayList<>();
        areas.add(new Camera.Area(area, 1000));
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(areas);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
        }
        camera.setParameters(parameters);
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                callback.onAutoFocus(success, camera);
                listener.onAction();
            }
        });
    }

    private int toArea(int position, int size) {
        if (size == 0) {
            return 0;
        }
        return Math.max(-1000, Math.min(1000, position * 2000 / size - 1000));
    }

    /**
     * Removes the focus box.
     */
    public void resetFocusView() {
        focusRect = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusRect != null) {
            canvas.drawRect(focusRect, paint);
        }
    }
}
