/*
 * Smoke-tests the app's resources under Robolectric. Every file in the layout source folder is
 * inflated against a themed plain activity, and every activity in the package is created. Failures
 * are collected and reported together in one assertion message.
 */
package com.mg.lwxz.res;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflates() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The app theme is set before inflating, so layouts that use theme attributes can resolve
        // them.
        host.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(host);
        List<String> failed = new ArrayList<>();
        for (String file : new File("src/main/res/layout").list()) {
            // Drops the .xml suffix to get the name getIdentifier looks up; for example, main.xml
            // becomes main.
            String name = file.substring(0, file.length() - ".xml".length());
            try {
                // Given a parent with attachToRoot false, the root's layout attributes are applied
                // without adding the view anywhere.
                inflater.inflate(host.getResources().getIdentifier(name, "layout", host.getPackageName()),
                        new FrameLayout(host), false);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    @Test
    public void everyScreenOpensWithItsResources() throws Exception {
        PackageManager pm = TestSupport.app().getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo(TestSupport.app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            Class<? extends android.app.Activity> type = Class.forName(info.name).asSubclass(android.app.Activity.class);
            try {
                // Only create runs, so onCreate and its content view are exercised without
                // starting or resuming the screen.
                Robolectric.buildActivity(type, new Intent(TestSupport.app(), type)).create();
            } catch (Throwable e) {
                // Other failures are ignored. Only an inflation, resource or class error anywhere
                // in the cause chain counts, and the first one found is reported.
                for (Throwable t = e; t != null; t = t.getCause()) {
                    if (t instanceof InflateException || t instanceof Resources.NotFoundException
                            || t instanceof ClassNotFoundException) {
                        failed.add(info.name + ": " + t);
                        break;
                    }
                }
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
