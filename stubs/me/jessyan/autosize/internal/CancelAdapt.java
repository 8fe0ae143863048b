// Stands in for AndroidAutoSize's CancelAdapt (me.jessyan:autosize, not served by the registry):
// marks an Activity whose screen keeps the system density.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
