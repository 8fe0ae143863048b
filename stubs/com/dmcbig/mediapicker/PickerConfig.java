// Stands in for MediaPicker's PickerConfig (com.dmcBig:mediapicker, not served by the registry):
// the Intent keys and values PickerActivity understands, as the app's callers pass them.
package com.dmcbig.mediapicker;

public class PickerConfig {
    /** int extra: which media to list. */
    public static final String SELECT_MODE = "select_mode";
    /** int extra: how many items may be chosen. */
    public static final String MAX_SELECT_COUNT = "max_select_count";
    /** ArrayList<Media> extra of the result. */
    public static final String EXTRA_RESULT = "select_result";

    /** Images; the camera, crop and feedback screens pick pictures with it. */
    public static final int PICKER_IMAGE = 100;
    /** Audio; AddMediaActivity picks an audio file with it. */
    public static final int PICKER_AUDIO = 102;

    public static final int RESULT_CODE = 19901026;
}
