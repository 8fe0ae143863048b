package com.mg.lwxz.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    @Test
    public void eachValueComesBackInTheTypeItWasWritten() {
        SPUtils.put("vip_coupon", "券");
        SPUtils.put("rewardCount", 3);
        SPUtils.put("SignStatus", true);
        SPUtils.put("ratio", 0.5f);
        SPUtils.put("token_expires_time", 1700000000L);
        assertEquals("券", SPUtils.get("vip_coupon", ""));
        assertEquals(3, SPUtils.get("rewardCount", 0));
        assertEquals(true, SPUtils.get("SignStatus", false));
        assertEquals(0.5f, SPUtils.get("ratio", 0f));
        assertEquals(1700000000L, SPUtils.get("token_expires_time", 0L));
        // a missing key gives the default; a default of a type SPUtils does not keep gives null
        assertEquals(7L, SPUtils.get("request_sd_time", 7L));
        assertNull(SPUtils.get("rewardCount", 1.0d));
    }

    @Test
    public void otherValuesAreKeptAsTextAndNullRemoves() {
        SPUtils.put("device_id", new StringBuilder("abc"));
        assertEquals("abc", SPUtils.get("device_id", ""));
        SPUtils.put("device_id", null);
        assertEquals("none", SPUtils.get("device_id", "none"));
        SPUtils.put("access_token", "t");
        SPUtils.remove("access_token");
        assertEquals("", SPUtils.get("access_token", ""));
    }

    @Test
    public void linkDataIsAFileOfItsOwn() {
        SPUtils.putLink("wx_link", "https://link");
        assertEquals("", SPUtils.get("wx_link", ""));
        assertEquals("https://link", SPUtils.getLink("wx_link", ""));
        SPUtils.remove("wx_link");
        assertEquals("https://link", SPUtils.getLink("wx_link", ""));
    }
}
