// Stands in for SmartCropper (me.pqpo:smartcropperlib, not served by the registry; the library
// finds the document's edges with native code): scan hands back the image's own four corners,
// which the user can then drag in CropImageView.
package me.pqpo.smartcropperlib;

import android.graphics.Bitmap;
import android.graphics.Point;

public class SmartCropper {

    /**
     * Corners in the order left-top, right-top, right-bottom, left-bottom; null for no image.
     */
    public static Point[] scan(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int right = bitmap.getWidth();
        int bottom = bitmap.getHeight();
        return new Point[]{new Point(0, 0), new Point(right, 0), new Point(right, bottom), new Point(0, bottom)};
    }
}
