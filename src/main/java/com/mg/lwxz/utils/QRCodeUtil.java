/*
 * Turns text into a QR code with ZXing, can stamp a logo in the middle, and writes the result as a
 * PNG file. createQRImage encodes the text into a bit matrix, paints each pixel in the given
 * colour or white, passes the bitmap through addLogo when a logo is given, and then saves it. Any
 * exception along the way is printed and reported as false.
 */
package com.mg.lwxz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 用途:生成二维码图片
 * <p>
 */
public class QRCodeUtil {

    /**
     * 生成二维码并存为PNG
     *
     * @param color     码点颜色，Color.parseColor可识别的颜色（如"black"、"#000000"）
     * @param content   二维码内容
     * @param widthPix  宽（px）
     * @param heightPix 高（px）
     * @param logo      放在中间的图标，可为null
     * @param filePath  图片保存路径
     * @return 是否写入成功
     */
    public static boolean createQRImage(Context context, String color, String content, int widthPix, int heightPix, Bitmap logo, String filePath) {
        try {
            if (StringUtil.isEmpty(content)) {
                return false;
            }
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // H is the highest QR error-correction level, so a reader can still recover the
            // modules that the centre logo covers.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A quiet zone one module wide around the code, smaller than the usual four, so more
            // of the image is code.
            hints.put(EncodeHintType.MARGIN, 1);
            // The matrix covers at least the requested size, and the loop below reads one cell for
            // each output pixel.
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // An unknown colour string makes parseColor throw IllegalArgumentException, which ends
            // as false.
            int dark = Color.parseColor(color);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Row-major layout: pixel (x, y) sits at y * widthPix + x, which matches the
                    // stride widthPix passed to setPixels.
                    pixels[y * widthPix + x] = bitMatrix.get(x, y) ? dark : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logo != null) {
                bitmap = addLogo(bitmap, logo);
            }
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                return saved;
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 图标缩放到二维码宽度的1/5，居中画上
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        // The logo is scaled to one fifth of the code's width: for a 500-pixel code and a
        // 200-pixel logo the scale is 500/5/200 = 0.5, so the logo ends up 100 pixels wide.
        float scale = srcWidth / 5f / logo.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);
        // The logo is drawn at its centred position at full size, and scaling the canvas about the
        // image centre shrinks it without moving it off centre.
        canvas.scale(scale, scale, srcWidth / 2f, srcHeight / 2f);
        canvas.drawBitmap(logo, (srcWidth - logo.getWidth()) / 2f, (srcHeight - logo.getHeight()) / 2f, null);
        return bitmap;
    }
}
