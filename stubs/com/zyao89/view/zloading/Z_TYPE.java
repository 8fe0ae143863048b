// Stands in for ZLoading's Z_TYPE (com.zyao89:zloading, not served by the registry): the loading
// animation styles; the app uses the clock.
package com.zyao89.view.zloading;

public enum Z_TYPE {
    CIRCLE_CLOCK
}
