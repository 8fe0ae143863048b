package com.mg.lwxz.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mg.lwxz.AppConfig;
import com.mg.lwxz.TestBaseApplication;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.callback.TextChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensitivityCheckUtilsTest {

    /**
     * Runs the check against the censor the app's settings point at; gives {code, words}.
     */
    private static Object[] check(Activity activity, String text) {
        final Object[] result = new Object[2];
        SensitivityCheckUtils.sensitivityCheck(activity, text, new TextChecker() {
            @Override
            public void checkText(int code, List<String> words, String answer) {
                result[0] = code;
                result[1] = words;
            }
        });
        TestSupport.waitFor(() -> result[0] != null);
        return result;
    }

    @Test
    public void cleanTextPassesAndViolatingTextNamesItsWords() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object[] hit = check(activity, "远离赌博和毒品，珍爱生命");
        assertEquals(1, hit[0]);
        assertEquals(Arrays.asList("赌博", "毒品"), new ArrayList<>((List<?>) hit[1]));
        // the screen keeps the list it was handed: clearKeyWord empties it
        SensitivityCheckUtils.clearKeyWord();
        assertTrue(((List<?>) hit[1]).isEmpty());

        check(activity, "远离赌博");
        Object[] clean = check(activity, "今天天气很好，写一篇游记");
        assertEquals(0, clean[0]);
        assertTrue(((List<?>) clean[1]).isEmpty());
    }

    @Test
    public void aCheckWithoutTokenFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String censor = AppConfig.baiduAipUrl;
        // the URL leads to a service that hands out no Baidu token
        AppConfig.baiduAipUrl = TestBaseApplication.server.getBaseUrl() + "/weixin";
        try {
            assertEquals(2, check(activity, "远离赌博")[0]);
        } finally {
            AppConfig.baiduAipUrl = censor;
        }
    }
}
