// Stands in for the Snowplow Android tracker v2+ TrackerController (only 1.x is served by the
// registry). A plain stand-in: it keeps the app id in memory and sends nothing.
package com.snowplowanalytics.snowplow.controller;

public class TrackerController {
    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
