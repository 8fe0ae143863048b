// Stands in for AndroidAutoSize's AutoSizeCompat (me.jessyan:autosize, not served by the
// registry): rescales a Resources' display metrics so that the design size (in dp) fills the
// screen's width (or height).
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        AutoSize.checkInit();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int screenSize = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        float targetDensity = screenSize / sizeInDp;
        // The font scale the user chose stays as it is relative to the density.
        float targetScaledDensity = targetDensity * (AutoSize.initScaledDensity / AutoSize.initDensity);
        metrics.density = targetDensity;
        metrics.densityDpi = (int) (targetDensity * 160);
        metrics.scaledDensity = targetScaledDensity;
    }
}
