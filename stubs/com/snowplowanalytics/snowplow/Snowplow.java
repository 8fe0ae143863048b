// Stands in for the Snowplow Android tracker v2+ entry class (only 1.x is served by the registry).
// A plain stand-in: trackers live in memory, one per namespace, and send nothing.
package com.snowplowanalytics.snowplow;

import com.snowplowanalytics.snowplow.controller.TrackerController;

import java.util.HashMap;
import java.util.Map;

public class Snowplow {
    private static final Map<String, TrackerController> trackers = new HashMap<>();

    public static synchronized TrackerController getTracker(String namespace) {
        TrackerController tracker = trackers.get(namespace);
        if (tracker == null) {
            tracker = new TrackerController();
            trackers.put(namespace, tracker);
        }
        return tracker;
    }
}
