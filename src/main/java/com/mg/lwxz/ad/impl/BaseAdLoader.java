/*
 * Gives ad loaders a weak handle on the host activity and ties them to its lifecycle. The
 * constructor takes the activity from the ImmersionConfig and holds it weakly. When that activity
 * is a FragmentActivity, the constructor also registers the loader as a lifecycle observer, so the
 * lifecycle delivers its events to the six empty hooks below, which subclasses override as needed.
 */
package com.mg.lwxz.ad.impl;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.mg.lwxz.immersion.ImmersionConfig;

import java.lang.ref.WeakReference;

/**
 * 包名: com.mg.lwxz.ad.impl
 * <p>
 */
public abstract class BaseAdLoader implements AdLoader, LifecycleObserver {
    /**
     * Weak, so the loader does not keep the activity alive; get() returns null once the activity
     * has been collected.
     */
    protected WeakReference<Activity> activityRef;
    protected ImmersionConfig callback;
    /**
     * callback must not be null, because getActivity() is called on it before anything else is
     * stored.
     */
    public BaseAdLoader( ImmersionConfig callback) {
        this.activityRef = new WeakReference<>(callback.getActivity());
        this.callback = callback;
        Activity activity = getActivity();
        // Only a FragmentActivity passes this check; for a plain Activity or null, addObserver is never
        // called with this loader.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().addObserver(this);
        }
    }
    /**
     * Returns null if the reference is unset or the activity is gone, so callers must check the
     * result.
     */
    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onActivityCreate() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onActivityStart() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onActivityStop() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {}
}
