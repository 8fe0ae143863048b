/*
 * Fetches the remote config and then hosts TaskFragment in a bare FragmentActivity. Each test
 * starts signed out through the @Before method. Tests cover the VIP offer and follow tip, reward
 * ads counted in SPUtils under "rewardCount" with a cap of five a day, a reward that still arrives
 * after the fragment is removed, and invite links and posters from ShareDialog. They also cover
 * the login prompt shown to signed-out users. Results are read from toasts, the latest dialog, the
 * clipboard and the recorded activity starts.
 */
package com.mg.lwxz.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ImageView;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mg.app.manager.PointManager;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.ui.dialog.ConfirmDialog;
import com.mg.lwxz.ui.dialog.ShareDialog;
import com.mg.lwxz.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The task centre, invite sharing, reward ads: TaskFragment, which no screen of the app hosts,
 * in a plain FragmentActivity as a host would run it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {

    @Before
    public void signedOut() {
        // Static sign-in fields are shared by all tests, so they are emptied before each one.
        UserInfoStore.userId = "";
        UserInfoStore.sessionId = "";
        UserInfoStore.getInstance().isLoggedIn();
    }

    /**
     * The remote config (1024) the app fetches at its start, before any tab opens.
     */
    static void remoteConfig() {
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read.
        final boolean[] done = {false};
        RemoteConfigManager.getInstance().fetchRemoteConfig(new RemoteConfigManager.FinishCallback() {
            @Override
            public void finish() {
                done[0] = true;
            }
        });
        TestSupport.waitFor(() -> done[0]);
    }

    public static View task() {
        // The config is fetched before the fragment is created, matching the app, which fetches it
        // before any tab opens.
        remoteConfig();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow builds the view synchronously, so the lookup below finds m_root_ll after the
        // settle.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TaskFragment()).commitNow();
        TestSupport.settle(300);
        return host.findViewById(R.id.m_root_ll);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void taskCentreOffersVipAndTheFollowTip() {
        View task = task();
        assertEquals("任务中心", text(task, R.id.m_title_tv));
        // Visible because @Before leaves the user signed out, so there is no VIP.
        assertEquals(View.VISIBLE, task.findViewById(R.id.m_vip_ll).getVisibility());
        task.findViewById(R.id.m_vip_ll).performClick();
        Intent next = shadowOf((android.app.Application) TestSupport.app()).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), next.getComponent().getClassName());
        task.findViewById(R.id.m_follow_ll).performClick();
        TestSupport.settle(200);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
    }

    @Test
    public void aRewardAdAddsCoinsAtMostFiveTimesADay() {
        TestSupport.signIn("13716001701");
        View task = task();
        // Coin balance before the ad, for the +1 check below.
        int before = PointManager.getInstance().loadCoins();
        task.findViewById(R.id.m_ad_ll).performClick();
        // The reward arrives asynchronously and is announced by this toast.
        TestSupport.waitFor(() -> "奖励已发放".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.settle(500);
        assertEquals(1, (int) SPUtils.get("rewardCount", 0));
        assertEquals("每日最多领取5次奖励，今日已领取1次", text(task, R.id.m_ad_tip_tv));
        assertEquals(before + 1, PointManager.getInstance().loadCoins());
        // Forces the counter to the daily cap of 5, so the next tap must be refused.
        SPUtils.put("rewardCount", 5);
        task.findViewById(R.id.m_ad_ll).performClick();
        TestSupport.settle(300);
        assertEquals("已达今日最大奖励次数", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRewardIsCountedWhenTheScreenIsLeftBeforeItArrives() {
        TestSupport.signIn("13716001706");
        FragmentActivity host = (FragmentActivity) task().getContext();
        host.findViewById(R.id.m_ad_ll).performClick();
        // The fragment is removed right after the tap, before the reward arrives, yet the count
        // still reaches 1.
        host.getSupportFragmentManager().beginTransaction().remove(host.getSupportFragmentManager().getFragments().get(0)).commitNow();
        TestSupport.waitFor(() -> "奖励已发放".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, (int) SPUtils.get("rewardCount", 0));
    }

    private static Dialog shareDialog(View task) {
        // The storage permission is granted before the share entry is tapped.
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        task.findViewById(R.id.m_share_ll).performClick();
        TestSupport.settle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The share entry must open ShareDialog, and the caller then picks a link or a poster from
        // it.
        assertTrue(dialog instanceof ShareDialog);
        return dialog;
    }

    @Test
    public void anInviteLinkIsMadeForTheUserAndCopied() {
        TestSupport.signIn("13716001702");
        View task = task();
        shareDialog(task).findViewById(R.id.m_link_ll).performClick();
        // The link is fetched asynchronously and reported in a ConfirmDialog once it is ready.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) tip.findViewById(R.id.message)).getText().toString().startsWith("成功获取您的专属推广链接"));
        // The positive button copies the link, which the next lines read back from the clipboard.
        tip.findViewById(R.id.positive).performClick();
        ClipboardManager clipboard = (ClipboardManager) TestSupport.app().getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link.startsWith("一键AI文案改编") && link.contains("/link/"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery decodes the saved poster (ImageDecoder)
    public void anInvitePosterWithTheMiniProgramCodeIsSaved() {
        TestSupport.signIn("13716001703");
        View task = task();
        shareDialog(task).findViewById(R.id.m_poster_ll).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("保存图片成功,请到相册查看", ((TextView) tip.findViewById(R.id.message)).getText().toString());
        // The poster's QR view holds an image after saving.
        assertTrue(((ImageView) task.findViewById(R.id.m_qr_iv)).getDrawable() != null);
        tip.findViewById(R.id.positive).performClick();
        // Confirming the tip hides the poster layout again.
        assertEquals(View.GONE, task.findViewById(R.id.m_share_posters_ll).getVisibility());
    }

    @Test
    public void sharingAndRewardsNeedSignInAndAVipSeesNoOffer() {
        // Signed out from @Before, so both entries must show the login prompt.
        View task = task();
        for (int entry : new int[]{R.id.m_share_ll, R.id.m_ad_ll}) {
            task.findViewById(entry).performClick();
            TestSupport.settle(200);
            Dialog tip = ShadowDialog.getLatestDialog();
            assertEquals("您尚未登录，请先登录!", ((TextView) tip.findViewById(R.id.message)).getText().toString());
            tip.findViewById(R.id.positive).performClick();
            Intent login = shadowOf((Application) TestSupport.app()).getNextStartedActivity();
            assertTrue(login.getComponent().getClassName().contains("Login"));
        }
        // The signed-out ad tap counted no reward.
        assertEquals(0, (int) SPUtils.get("rewardCount", 0));

        TestSupport.signIn("13716001704");
        TestSupport.grantVip();
        // A fresh task() after the VIP grant rebuilds the fragment, and it hides the VIP offer.
        assertEquals(View.GONE, task().findViewById(R.id.m_vip_ll).getVisibility());
    }

    @Test
    public void theInviteLinkIsReusedWithinADay() {
        TestSupport.signIn("13716001705");
        View task = task();
        ClipboardManager clipboard = (ClipboardManager) TestSupport.app().getSystemService(Context.CLIPBOARD_SERVICE);
        String[] links = new String[2];
        for (int i = 0; i < 2; i++) {
            // Clears the dialog record between rounds, so each wait sees only this round's
            // dialogs.
            ShadowDialog.reset();
            shareDialog(task).findViewById(R.id.m_link_ll).performClick();
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
            links[i] = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        }
        // The second request within the same day returns the same link.
        assertEquals(links[0], links[1]);
    }
}
