// Stands in for ConvenientBanner's ScreenUtil (com.bigkoo:convenientbanner 2.1.x, not served by
// the registry).
package com.bigkoo.convenientbanner.utils;

import android.content.Context;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
