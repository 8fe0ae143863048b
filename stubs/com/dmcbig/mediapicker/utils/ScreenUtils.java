// Stands in for MediaPicker's ScreenUtils (com.dmcBig:mediapicker, not served by the registry).
package com.dmcbig.mediapicker.utils;

import android.content.Context;

public class ScreenUtils {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
