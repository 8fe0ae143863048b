/*
 * Abstract callback with one method that receives a result string.
 */
package com.mg.app.manager;

public abstract class ResultCallback {
    public abstract void onResult(String result);
}
