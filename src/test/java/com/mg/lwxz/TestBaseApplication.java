package com.mg.lwxz;

import com.mg.lwxz.server.ReplacementServer;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;

/**
 * The app under Robolectric: the host device gets its shared external storage, and the replacement
 * backend runs on a loopback port with the app's base URLs pointed at it, before the app starts.
 */
public class TestBaseApplication extends BaseApplication {
    public static ReplacementServer server;

    @Override
    public void onCreate() {
        ShadowEnvironment.addExternalDir("sdcard");
        try {
            if (server == null) {
                server = ReplacementServer.start();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ReplacementServer.pointAppAt(server);
        super.onCreate();
    }
}
