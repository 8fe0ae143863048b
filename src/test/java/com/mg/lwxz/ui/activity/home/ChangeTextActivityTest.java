/*
 * Robolectric tests for the simplified/traditional text converter. Both directions pass through
 * the sensitive-word check before the converted text appears in its panel. Simplified output works
 * without any sign-in and can be copied once the copy notice is agreed to. Traditional output is
 * refused for a signed-in user who is not VIP, and it works on the same screen once VIP is
 * granted.
 */
package com.mg.lwxz.ui.activity.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Simplified/traditional conversion after the sensitive-word check; traditional is for VIP only.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeTextActivityTest {

    @Test
    public void convertsToSimplifiedAndCopiesTheResult() {
        // No sign-in is done here; simplified conversion does not need one.
        ChangeTextActivity screen = TestSupport.start(ChangeTextActivity.class, null).get();
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("這是繁體中文的論文");
        screen.findViewById(R.id.m_simple_tv).performClick();
        // The conversion arrives asynchronously. The output panel's visibility marks when it is
        // done.
        TestSupport.waitFor(() -> screen.findViewById(R.id.m_change_ll).getVisibility() == View.VISIBLE);
        assertEquals("这是繁体中文的论文", ((TextView) screen.findViewById(R.id.m_change_tv)).getText().toString());

        screen.findViewById(R.id.m_copy_tv).performClick();
        // Copy may first show a notice; agreeIfAsked confirms it only if it appears.
        SummaryActivityTest.agreeIfAsked();
        assertEquals("这是繁体中文的论文", SummaryActivityTest.clipboard());
    }

    @Test
    public void traditionalIsForVipOnly() {
        TestSupport.signIn("13800001421");
        ChangeTextActivity screen = TestSupport.start(ChangeTextActivity.class, null).get();
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("这是简体中文的论文");
        screen.findViewById(R.id.m_complicated_tv).performClick();
        // The refusal has no visible change to poll, so a fixed settle lets the check finish
        // before asserting.
        TestSupport.settle(1500);
        assertEquals("您还不是会员,此功能需开通会员才可使用!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.m_change_ll).getVisibility());

        TestSupport.grantVip();
        // The same screen instance now converts after grantVip, without being restarted.
        screen.findViewById(R.id.m_complicated_tv).performClick();
        TestSupport.waitFor(() -> screen.findViewById(R.id.m_change_ll).getVisibility() == View.VISIBLE);
        assertEquals("這是簡體中文的論文", ((TextView) screen.findViewById(R.id.m_change_tv)).getText().toString());
    }
}
