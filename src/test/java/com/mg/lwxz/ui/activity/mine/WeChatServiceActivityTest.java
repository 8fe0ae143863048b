/*
 * Checks WeChatServiceActivity's QR code handling and its online-service button. The code fetched
 * for the signed-in user is cached in SPUtils under a per-user key, reused while it has not
 * expired and fetched again after expiry. It can also be saved to the gallery once storage
 * permission is held. cached reads that per-user entry, or an empty string when there is none, and
 * the tests wait on it because the fetch is asynchronous.
 */
package com.mg.lwxz.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.MediaStore;
import android.widget.GridView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.requests.bean.WxQrCodeBean;
import com.mg.lwxz.ui.activity.HistoryRecordsActivityTest;
import com.mg.lwxz.ui.activity.HomeActivity;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The WeCom QR code (1186) shown, kept until it expires and saved to the gallery; the online
 * service binds the signed-in user (Unicorn stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatServiceActivityTest {

    /**
     * The key is CreateQyQrCode followed by the user id, so each account keeps its own code.
     */
    static String cached() {
        return (String) SPUtils.get("CreateQyQrCode" + UserInfoStore.getInstance().userId, "");
    }

    @Test
    public void mineContactShowsTheQrCodeWhichIsSavedToTheGallery() throws Exception {
        TestSupport.signIn("13800001803");
        HomeActivity home = HistoryRecordsActivityTest.mineTab();
        GridView grid = home.findViewById(R.id.mine_function_rv);
        // Grid position 2 on the mine tab opens the service screen.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        final WeChatServiceActivity screen = (WeChatServiceActivity) TestSupport.next(home);
        TestSupport.waitFor(() -> !cached().isEmpty());
        WxQrCodeBean code = GsonUtils.jsonToBean(cached(), WxQrCodeBean.class);
        assertTrue(code.getQr_code().contains("/files/"));
        // seven days in seconds became the moment of expiry
        assertTrue(code.getExpire_time() > System.currentTimeMillis() + 6 * 24 * 3600 * 1000L);

        // The storage permission is granted on the application shadow before the click, so saving
        // proceeds without a permission request.
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.save_tv).performClick();
        // String.valueOf turns a missing toast into the text "null", so the comparison can be
        // polled without a null check.
        TestSupport.waitFor(() -> "成功保存到相册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aKeptCodeIsReusedUntilItExpires() {
        TestSupport.signIn("13800001804");
        TestSupport.start(WeChatServiceActivity.class, null);
        TestSupport.waitFor(() -> !cached().isEmpty());
        String first = cached();
        TestSupport.start(WeChatServiceActivity.class, null);
        // After a second start and a 500 ms settle the cache must be unchanged, so the kept code
        // was reused instead of fetched again.
        TestSupport.settle(500);
        assertEquals(first, cached());

        // The regex replaces the stored expire_time digits with 1000, a moment long past in
        // milliseconds, so the next start must treat the code as expired.
        SPUtils.put("CreateQyQrCode" + UserInfoStore.getInstance().userId, first.replaceAll("\"expire_time\":\\d+", "\"expire_time\":1000"));
        TestSupport.start(WeChatServiceActivity.class, null);
        TestSupport.waitFor(() -> !cached().contains("\"expire_time\":1000"));
        assertNotEquals(first, cached());
    }

    @Test
    public void onlineServiceBindsTheSignedInUser() {
        TestSupport.signIn("13800001805");
        // A different id is stored first, so the final check shows that the click wrote the
        // current user id over it.
        SPUtils.put("UnicornId", "someone-before");
        WeChatServiceActivity screen = TestSupport.start(WeChatServiceActivity.class, null).get();
        assertEquals("在线客服", ((android.widget.TextView) screen.findViewById(R.id.m_right_tv)).getText().toString());
        screen.findViewById(R.id.m_right_tv).performClick();
        TestSupport.settle(200);
        assertEquals(UserInfoStore.getInstance().userId, SPUtils.get("UnicornId", "1"));
    }
}
