/*
 * Checks that the privacy link in the statement screen's text opens HelpActivity with the app name
 * plus 隐私政策 as its title. It also checks that the page loads AppConfig.privacyPageUrl, which lies
 * under the test server's base url.
 */
package com.mg.lwxz.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.TestBaseApplication;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.ui.activity.StatementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void statementLinkOpensThePrivacyPage() throws Exception {
        StatementActivity statement = TestSupport.start(StatementActivity.class, null).get();
        TextView links = statement.findViewById(R.id.m_xieyi_tv);
        ((Spanned) links.getText()).getSpans(9, 15, ClickableSpan.class)[0].onClick(links);

        HelpActivity page = (HelpActivity) TestSupport.next(statement);
        assertEquals(page.getString(R.string.app_name) + "隐私政策",
                ((TextView) page.findViewById(R.id.m_title_tv)).getText().toString());
        // The WebView's shadow records the last url loaded, so the page content is not needed.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(AppConfig.privacyPageUrl, url);
        assertTrue(url.startsWith(TestBaseApplication.server.getBaseUrl()));
    }
}
