/*
 * Tests the satisfaction rating screen. A star score is set by synthetic touches on the rating
 * bar, an optional comment is typed, and submitting is checked against the feedback the test
 * server stored. The newest stored entry is read, since the list can hold entries sent before.
 * Without a score the screen refuses with a toast, and a signed-out user with a score is sent to
 * PreLoginActivity.
 */
package com.mg.lwxz.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestBaseApplication;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.server.ServerTestAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The satisfaction rating, sent with 1112 as "score|text".
 */
@RunWith(RobolectricTestRunner.class)
public class EvaActivityTest {

    /**
     * Taps the centre of the given star by splitting the bar's width into five equal parts: on a
     * 500 px bar, star 4 lands at 500 / 5 × 3.5 = 350. Down and up go to the same point, 5 px from
     * the top.
     */
    static void touchStar(View stars, int star) {
        float x = stars.getWidth() / 5f * (star - 0.5f);
        long now = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void aRatingWithItsTextReachesTheServer() {
        TestSupport.signIn("13800001802");
        final EvaActivity eva = TestSupport.start(EvaActivity.class, null).get();
        touchStar(eva.findViewById(R.id.m_eva_star), 4);
        ((EditText) eva.findViewById(R.id.m_input_et)).setText("很好用");
        // The counter shows the typed length over a 200 limit; this comment is three characters.
        assertEquals("3/200", ((TextView) eva.findViewById(R.id.m_limit_tv)).getText().toString());
        eva.findViewById(R.id.m_eva_tv).performClick();
        TestSupport.waitFor(() -> eva.isFinishing());
        assertEquals("满意度测评已提交!", ShadowToast.getTextOfLatestToast());

        List<Map<String, Object>> all = ServerTestAccess.feedback(TestBaseApplication.server);
        Map<String, Object> sent = all.get(all.size() - 1);
        assertEquals("满意度测评", sent.get("title"));
        assertEquals("满意度", sent.get("type"));
        // The score is sent as a float joined to the comment by |, so four stars become 4.0.
        assertEquals("4.0|很好用", sent.get("advice"));
    }

    @Test
    public void aRatingWithoutTextSendsAnEmptyComment() {
        TestSupport.signIn("13800001812");
        final EvaActivity eva = TestSupport.start(EvaActivity.class, null).get();
        touchStar(eva.findViewById(R.id.m_eva_star), 3);
        eva.findViewById(R.id.m_eva_tv).performClick();
        TestSupport.waitFor(() -> eva.isFinishing());

        List<Map<String, Object>> all = ServerTestAccess.feedback(TestBaseApplication.server);
        // With no comment, nothing follows the separator.
        assertEquals("3.0|", all.get(all.size() - 1).get("advice"));
    }

    @Test
    public void aScoreComesFirstThenTheLogin() {
        UserInfoStore.getInstance().clear(TestSupport.app());
        EvaActivity eva = TestSupport.start(EvaActivity.class, null).get();
        // The score check comes before the login check, so a signed-out user sees the score toast
        // first.
        eva.findViewById(R.id.m_eva_tv).performClick();
        assertEquals("请给满意度打分!", ShadowToast.getTextOfLatestToast());

        touchStar(eva.findViewById(R.id.m_eva_star), 2);
        eva.findViewById(R.id.m_eva_tv).performClick();
        assertEquals(PreLoginActivity.class.getName(), shadowOf(eva).getNextStartedActivity().getComponent().getClassName());
    }
}
