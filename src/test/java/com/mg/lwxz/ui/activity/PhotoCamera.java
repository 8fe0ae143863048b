/*
 * Replaces Robolectric's camera shadow so that taking a picture delivers a real JPEG. takePicture
 * calls only the JPEG callback, synchronously, with a 640×480 image from photo(); the shutter, raw
 * and postview callbacks are never called. photo() draws evenly spaced dark bars on white and
 * encodes the image with ImageIO, so code that decodes or processes the picture gets valid image
 * data.
 */
package com.mg.lwxz.ui.activity;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The device's camera for the tests: Robolectric's camera, whose sensor here hands the JPEG
 * callback a real photo (a page with dark lines of "text" on white).
 */
@Implements(Camera.class)
public class PhotoCamera extends ShadowCamera {
    /**
     * Robolectric injects the Camera this shadow stands for, and it is passed back to the callback
     * as the source camera.
     */
    @RealObject
    private Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        if (jpeg != null) {
            jpeg.onPictureTaken(photo(640, 480), camera);
        }
    }

    public static byte[] photo(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.DARK_GRAY);
        // For 640×480 the bars start at y = 80 and step by 48 while below 400, giving seven bars
        // at 80, 128, 176, 224, 272, 320 and 368, each 480 wide from x = 80 and 16 high.
        for (int y = height / 6; y < height * 5 / 6; y += height / 10) {
            g.fillRect(width / 8, y, width * 3 / 4, height / 30);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            // ImageIO.write declares IOException even for an in-memory stream; it is rethrown
            // unchecked so the method needs no throws clause.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
