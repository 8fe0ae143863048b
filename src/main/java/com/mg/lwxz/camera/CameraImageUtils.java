/*
 * Rotates a captured photo and writes it out as a full-quality JPEG file.
 */
package com.mg.lwxz.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照图片的旋转与保存
 */
public class CameraImageUtils {

    /**
     * 把图片按角度旋转，返回新的图片
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The result is sized to the rotated bounds, so 90 degrees turns 4000x3000 into 3000x4000,
        // with filtering on.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 把图片以JPEG保存到path，写入失败时抛出IOException
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
        // The stream is already closed here, so a failed compress leaves the written file behind.
        if (!ok) {
            throw new IOException("图片压缩失败: " + path);
        }
    }
}
