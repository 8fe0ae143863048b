/*
 * A SurfaceView that starts the given camera's preview on its surface as soon as the surface
 * exists and leaves the camera's release to its owner.
 */
package com.mg.lwxz.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览：surface 建好后把相机画面竖屏显示在上面
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        // Registering itself means surfaceCreated fires once the view is attached and its surface
        // is ready.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            // The screens are portrait only, the camera sensor is landscape.
            camera.setDisplayOrientation(90);
            camera.startPreview();
        } catch (IOException e) {
            // On failure the preview simply stays off; no error reaches the caller.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The activity that opened the camera releases it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
