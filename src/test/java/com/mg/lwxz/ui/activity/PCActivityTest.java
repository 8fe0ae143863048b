/*
 * Checks the screen that shows the PC web link and the link dialog from DialogHelper. Both must
 * show the link from RemoteConfigManager, and the copy buttons must put it on the clipboard. The
 * dialog starts the mobile login screen while nobody is signed in and shows the link once a user
 * has signed in. Two further tests check the status-bar top padding and that a loading dialog
 * closes when the screen is destroyed.
 */
package com.mg.lwxz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.ui.activity.mine.MobileLoginActivity;
import com.mg.lwxz.ui.dialog.DialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The PC web link, on its screen and in the link dialog (which asks for a signed-in user).
 */
@RunWith(RobolectricTestRunner.class)
public class PCActivityTest {

    /**
     * Same lookup as the helper in HistoryRecordsActivityTest: null when the clipboard is empty.
     */
    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) TestSupport.app().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void copiesThePcLink() {
        PCActivity screen = TestSupport.start(PCActivity.class, null).get();
        assertEquals("论文写作PC版", ((TextView) screen.findViewById(R.id.pc_name_tv)).getText().toString());
        String link = ((TextView) screen.findViewById(R.id.link_tv)).getText().toString();
        assertEquals(RemoteConfigManager.getInstance(screen).getPcLink(), link);

        screen.findViewById(R.id.copy_link_tv).performClick();
        assertEquals(link, clipboard());
    }

    @Test
    public void theLinkDialogAsksForSignInFirst() {
        PCActivity screen = TestSupport.start(PCActivity.class, null).get();
        DialogHelper.showPcLinkDialog(screen);
        // With no signed-in user the dialog call starts MobileLoginActivity instead of showing the
        // link.
        assertEquals(MobileLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        TestSupport.signIn("13800001431");
        DialogHelper.showPcLinkDialog(screen);
        // After sign-in the same call shows the dialog, which is the latest one recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String link = ((TextView) dialog.findViewById(R.id.link_tv)).getText().toString();
        assertEquals(RemoteConfigManager.getInstance(screen).getPcLink(), link);
        dialog.findViewById(R.id.copy_link_ll).performClick();
        assertEquals(link, clipboard());
    }

    @Test
    public void theScreenIsPaddedBelowTheStatusBar() {
        PCActivity screen = TestSupport.start(PCActivity.class, null).get();
        // A top padding above zero shows the root layout was offset below the status bar.
        assertTrue(screen.findViewById(R.id.m_root_ll).getPaddingTop() > 0);
    }

    @Test
    public void theLoadingDialogClosesWithTheScreen() {
        ActivityController<PCActivity> controller = TestSupport.start(PCActivity.class, null);
        controller.get().showLoadingDialog("加载中");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The controller drives the full teardown in order, and the dialog must be closed by the
        // end.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }
}
