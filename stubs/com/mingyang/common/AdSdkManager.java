// Stands in for com.mingyang.common.AdSdkManager, the ad part of the app maker's own library (not
// served by any registry). A plain stand-in: it loads no ads and only holds the tracker info.
package com.mingyang.common;

public class AdSdkManager {
    private static AdSdkManager instance;
    private final TrackerInfo trackerInfo = new TrackerInfo();

    public static synchronized AdSdkManager getInstance() {
        if (instance == null) {
            instance = new AdSdkManager();
        }
        return instance;
    }

    public TrackerInfo getTrackerInfo() {
        return trackerInfo;
    }
}
