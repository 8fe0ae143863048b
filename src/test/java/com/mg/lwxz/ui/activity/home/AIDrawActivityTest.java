/*
 * Robolectric tests for the drawing screen. A prompt, a chosen style and an aspect ratio go
 * through submit, and the intent that opens the result screen comes back. open() waits until the
 * styles have loaded and draw() waits for the result screen to start; the other test classes in
 * this package reuse both. row() forces a layout pass so that RecyclerView rows exist to click.
 * Static login state is cleared before each test, and tests that need a user sign in themselves.
 */
package com.mg.lwxz.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mg.app.manager.PointManager;
import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.ui.activity.mine.MobileLoginActivity;
import com.mg.lwxz.ui.dialog.NoticeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

/**
 * A picture drawn from a prompt with a style and an aspect ratio (AIDrawActivity, styles from
 * 1018 txImgStyleY, drawing 1134, free count 1135), behind the login, coin and ban gates.
 */
@RunWith(RobolectricTestRunner.class)
public class AIDrawActivityTest {

    @Before
    public void signedOut() {
        // The login fields are static and shared across tests, so each test starts signed out
        // unless it signs in itself.
        UserInfoStore.userId = "";
        UserInfoStore.sessionId = "";
        UserInfoStore.getInstance().isLoggedIn();
    }

    /** The drawing screen once its styles have arrived. */
    public static AIDrawActivity open() {
        AIDrawActivity screen = TestSupport.start(AIDrawActivity.class, null).get();
        RecyclerView styles = screen.findViewById(R.id.style_rv);
        // Styles arrive asynchronously. Waiting for them means the default selection exists before
        // tests inspect or click style rows.
        TestSupport.waitFor(() -> styles.getAdapter().getItemCount() > 0);
        return screen;
    }

    /** Submits the prompt and returns the result screen's intent. */
    public static Intent draw(AIDrawActivity screen, String prompt) {
        ((EditText) screen.findViewById(R.id.input_et)).setText(prompt);
        // Submitting goes through a request before the result screen starts, so the started intent
        // is polled for.
        screen.findViewById(R.id.submit_gv).performClick();
        Intent[] next = {null};
        TestSupport.waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    public static View row(RecyclerView list, int position) {
        // An exact 1080x3000 measure and layout makes the list bind its rows without a real
        // window. A position that does not fit in 3000 pixels has no holder, and the call below
        // would fail on it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void promptStyleAndRatioGiveAPicture() throws Exception {
        TestSupport.signIn("13800011401");
        AIDrawActivity screen = open();
        RecyclerView styles = screen.findViewById(R.id.style_rv);
        // Once the styles load, the first one is selected.
        assertTrue(row(styles, 0).findViewById(R.id.cl).isSelected());
        row(styles, 1).performClick();
        assertTrue(row(styles, 1).findViewById(R.id.cl).isSelected());
        // Position 1 of the ratio list is the portrait ratio, which is why the downloaded picture
        // below must be taller than it is wide.
        row(screen.findViewById(R.id.picture_scale_rv), 1).performClick(); // 竖图 768x1024
        row(screen.findViewById(R.id.example_rv), 0).performClick();
        EditText input = screen.findViewById(R.id.input_et);
        String prompt = screen.getResources().getStringArray(R.array.ai_draw_example)[0];
        assertEquals(prompt, input.getText().toString());
        // The counter shows the prompt length over a 255 limit, for example 12/255 for a
        // 12-character prompt.
        assertEquals(prompt.length() + "/255", ((TextView) screen.findViewById(R.id.number_tv)).getText().toString());

        Intent result = draw(screen, prompt);
        assertEquals(AIDrawResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(prompt, result.getStringExtra("TEXT"));
        Bitmap picture;
        // The TITLE extra carries the picture's URL. It is downloaded and decoded to check its
        // shape.
        try (InputStream in = new URL(result.getStringExtra("TITLE")).openStream()) {
            picture = BitmapFactory.decodeStream(in);
        }
        assertTrue(picture.getHeight() > picture.getWidth());
        // a free use is spent: five for a new user
        TestSupport.waitFor(() -> PointManager.getInstance().loadCoins() == 4);
    }

    @Test
    public void submitNeedsLoginAPromptAndCoins() {
        AIDrawActivity screen = open();
        // Signed out, submit goes straight to login before the prompt is checked.
        screen.findViewById(R.id.submit_gv).performClick();
        assertEquals(MobileLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        TestSupport.signIn("13800011402");
        screen.findViewById(R.id.submit_gv).performClick();
        assertEquals("请输入具体描述", ShadowToast.getTextOfLatestToast());
        // A new user's five free coins are spent on five drawings. The sixth submit opens the
        // charge page instead of drawing.
        for (int i = 0; i < 5; i++) {
            draw(screen, "第" + i + "张：雨后的竹林");
        }
        TestSupport.waitFor(() -> PointManager.getInstance().loadCoins() == 0);
        screen.findViewById(R.id.submit_gv).performClick();
        assertEquals(ChargeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipSeesItsFreeDrawingsCountDown() {
        TestSupport.signIn("13800011403");
        TestSupport.grantVip();
        AIDrawActivity screen = open();
        TextView free = screen.findViewById(R.id.aisle_tv2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.aisle_tv).getVisibility());
        // For a VIP the daily free count appears in aisle_tv2 and arrives asynchronously. One
        // drawing lowers it from 10 to 9.
        TestSupport.waitFor(() -> "今日免费次数：10次".equals(free.getText().toString()));
        draw(screen, "星空下的灯塔");
        TestSupport.waitFor(() -> "今日免费次数：9次".equals(free.getText().toString()));
    }

    @Test
    public void forbiddenPromptsEndInABanNotice() {
        TestSupport.signIn("13800011404");
        AIDrawActivity screen = open();
        EditText input = screen.findViewById(R.id.input_et);
        // three refused prompts ban the account on the server; the next request meets the ban
        for (int i = 0; i < 3; i++) {
            input.setText("赌博场景" + i);
            screen.findViewById(R.id.submit_gv).performClick();
            TestSupport.waitFor(() -> "请求内容不合法，请修改后重试!".equals(ShadowToast.getTextOfLatestToast()));
            // Clearing the toast stops the next round's wait from passing on this round's
            // identical toast.
            ShadowToast.reset();
        }
        input.setText("春天的花园");
        screen.findViewById(R.id.submit_gv).performClick();
        // After the ban, submit shows a NoticeDialog and starts no result screen.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
