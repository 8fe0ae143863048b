package com.mg.lwxz;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app under Robolectric: the host device gets its shared external storage before the app starts.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        ShadowEnvironment.addExternalDir("sdcard");
        super.onCreate();
    }
}
