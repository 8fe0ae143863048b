// Stands in for AndroidAutoSize's AutoSize (me.jessyan:autosize, not served by the registry). The
// library sets itself up when the app starts; here that happens on the first checkInit: it keeps
// the system's own density, which AutoSizeCompat scales from.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSize {
    static float initDensity = -1;
    static float initScaledDensity;

    private AutoSize() {
    }

    public static boolean checkInit() {
        if (initDensity == -1) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            initDensity = metrics.density;
            initScaledDensity = metrics.scaledDensity;
        }
        return true;
    }
}
