/*
 * Checks TokenManager.refreshToken against the token and expiry stored through SPUtils. Unforced
 * with over an hour left, it keeps the token. Forced, it fetches a new one. With under an hour
 * left, it refreshes on its own.
 */
package com.mg.app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mg.lwxz.TestSupport;
import com.mg.lwxz.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    @Test
    public void refreshSkipsWhileTheTokenHasMoreThanAnHourLeft() {
        long now = System.currentTimeMillis() / 1000;
        SPUtils.put("access_token", "kept");
        // Expiry is kept in epoch seconds. Two hours ahead is past the one-hour mark, so the
        // unforced call must leave the token alone.
        SPUtils.put("token_expires_time", now + 2 * 3600);
        TokenManager.getInstance().refreshToken(false);
        TestSupport.settle(1000);
        assertEquals("kept", SPUtils.get("access_token", ""));

        // forced: a new token, its expiry stored in seconds
        TokenManager.getInstance().refreshToken(true);
        TestSupport.waitFor(() -> !"kept".equals(SPUtils.get("access_token", "")));
        long left = (Long) SPUtils.get("token_expires_time", 0L) - now;
        // The new expiry must lie over an hour ahead, and at most two hours plus 5 s of slack for
        // the time spent waiting.
        assertTrue(left > 3600 && left <= 2 * 3600 + 5);

        // less than an hour left: refreshed
        String second = (String) SPUtils.get("access_token", "");
        SPUtils.put("token_expires_time", now + 1800);
        TokenManager.getInstance().refreshToken(false);
        TestSupport.waitFor(() -> !second.equals(SPUtils.get("access_token", "")));
        assertNotEquals(second, SPUtils.get("access_token", ""));
    }
}
