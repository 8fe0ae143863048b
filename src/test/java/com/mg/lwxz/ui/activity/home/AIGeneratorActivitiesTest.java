/*
 * Robolectric tests for the single-purpose generator screens, which all send a promptId plus
 * conditions and show the reply in a result panel. create() hides the panel, clicks create and
 * waits for the panel to reappear, then returns its text. The reply contains "第N号写作模板", so a test
 * can read which promptId a screen sent. AIEQActivity carries the full flow: copy, clear, empty
 * input, sensitive input, running out of coins and a failed censor check. The two table-driven
 * tests then start each screen in turn and check its promptId.
 */
package com.mg.lwxz.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.TestBaseApplication;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.ui.activity.SubtitleActivity;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.utils.CommonSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The single-purpose generators the host starts by Intent. They share one pattern (input,
 * sign-in, VIP or coins, text censor, 1009, result with copy and clear), shown once through
 * AIEQActivity; each screen's own promptId and conditions are checked together.
 */
@RunWith(RobolectricTestRunner.class)
public class AIGeneratorActivitiesTest {

    /**
     * One input for most screens, so replies can be checked for the echoed text.
     */
    static final String INPUT = "春天来了，公园里的花都开了。";
    /** The screens with a length field, and the promptId each sends without a length. */
    private static final Object[][] SIZED = {
            {AIEventPlanActivity.class, 7}, {AILivingActivity.class, 10}, {AIMarketActivity.class, 12},
            {AIRedBookActivity.class, 17}, {AISellGoodsActivity.class, 19}};

    /**
     * Sets an EditText by id on any screen, which the table-driven loops below need.
     */
    static void set(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks create and returns the text the result box shows. */
    static String create(Activity screen) {
        // Hiding the panel first means the wait below only ends on a new result, not on the
        // previous one that is still visible.
        screen.findViewById(R.id.m_create_ll).setVisibility(View.GONE);
        screen.findViewById(R.id.m_create_tv).performClick();
        TestSupport.waitFor(() -> screen.findViewById(R.id.m_create_ll).getVisibility() == View.VISIBLE);
        return ((TextView) screen.findViewById(R.id.m_result_tv)).getText().toString();
    }

    /**
     * Starts a screen with no intent, as the table loops need.
     */
    static <T extends Activity> T start(Class<T> type) {
        return TestSupport.start(type, null).get();
    }

    @Test
    public void generatesCopiesAndClears() {
        TestSupport.signIn("13800004701");
        AIEQActivity screen = start(AIEQActivity.class);
        assertEquals("高情商回复", ((TextView) screen.findViewById(R.id.m_title_tv)).getText().toString());
        set(screen, R.id.m_input_et, "同事总是把工作推给我，怎么回复？");
        String text = create(screen);
        assertTrue(text, text.startsWith("《同事总是把工作推给我，怎么回复》"));
        assertTrue(text.contains("第1号写作模板"));

        screen.findViewById(R.id.m_copy_tv).performClick();
        // Copy asks for confirmation first; only the positive button puts the text on the
        // clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen.findViewById(R.id.m_delete_ll).performClick();
        Dialog clear = ShadowDialog.getLatestDialog();
        assertEquals("是否要清空文本？", ((TextView) clear.findViewById(R.id.message)).getText().toString());
        // Confirming the clear dialog empties the input box.
        clear.findViewById(R.id.positive).performClick();
        assertEquals("", ((EditText) screen.findViewById(R.id.m_input_et)).getText().toString());
    }

    @Test
    public void refusesEmptyOrSensitiveInputAndOffersChargeWhenCoinsRunOut() {
        TestSupport.signIn("13800004702");
        AIEQActivity screen = start(AIEQActivity.class);
        screen.findViewById(R.id.m_create_tv).performClick();
        assertEquals("请输入您的问题!", ShadowToast.getTextOfLatestToast());
        // Copy with empty input gives the same toast as create.
        screen.findViewById(R.id.m_copy_tv).performClick();
        assertEquals("请输入您的问题!", ShadowToast.getTextOfLatestToast());

        set(screen, R.id.m_input_et, "朋友问我借钱去赌博，怎么回复？");
        screen.findViewById(R.id.m_create_tv).performClick();
        TestSupport.waitFor(() -> AICreateActivityTest.tipMessage() != null);
        assertEquals("检测到敏感词，请重新输入!", AICreateActivityTest.tipMessage());

        // without VIP, a new user's five free coins, then the charge page and no request
        set(screen, R.id.m_input_et, INPUT);
        // Five creates spend a new user's five free coins.
        for (int i = 0; i < 5; i++) {
            create(screen);
        }
        // The panel is hidden again so the assertion below shows that the sixth click produced no
        // new result.
        screen.findViewById(R.id.m_create_ll).setVisibility(View.GONE);
        screen.findViewById(R.id.m_create_tv).performClick();
        // Nothing visible changes when no request is made, so a fixed settle stands in for a wait.
        TestSupport.settle(500);
        assertEquals(ChargeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, screen.findViewById(R.id.m_create_ll).getVisibility());
    }

    @Test
    public void aFailedCheckClosesTheLoadingDialog() {
        TestSupport.signIn("13800004704");
        AIEQActivity screen = start(AIEQActivity.class);
        set(screen, R.id.m_input_et, INPUT);
        // The censor URL is a static setting shared by every test. It is kept here and restored in
        // finally so later tests reach the real service.
        String censor = AppConfig.baiduAipUrl;
        // the URL leads to a service that hands out no Baidu token
        AppConfig.baiduAipUrl = TestBaseApplication.server.getBaseUrl() + "/weixin";
        try {
            screen.findViewById(R.id.m_create_tv).performClick();
            TestSupport.waitFor(() -> "检测失败,请重试或者联系客服".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AppConfig.baiduAipUrl = censor;
        }
        TestSupport.settle(200);
        // The loading dialog must be dismissed on the failure path as well, or the screen would
        // stay blocked.
        assertFalse(screen.loadingDialog2.isShowing());
    }

    @Test
    public void aLengthTooLongForANumberFallsBackToThePromptWithoutLength() {
        TestSupport.signIn("13800004705");
        TestSupport.grantVip();
        for (Object[] row : SIZED) {
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) row[0]);
            set(screen, R.id.m_input_et, INPUT);
            set(screen, R.id.m_size_et, "99999999999");
            String text = create(screen);
            assertTrue(row[0] + " " + text, text.contains("第" + row[1] + "号写作模板"));
        }
    }

    @Test
    public void eachScreenSendsItsOwnPromptAndConditions() {
        TestSupport.signIn("13800004703");
        TestSupport.grantVip();
        // Read before the loop, so the check below counts only results made in this test.
        int subtitles = CommonSetting.instance().getSubtitleNums();
        // input only: the promptId each screen sends
        Object[][] plain = {
                {AIEQActivity.class, 1}, {AIAnalysisActivity.class, 2}, {AIBuddhaActivity.class, 3},
                {AICircleActivity.class, 4}, {AIDoctorActivity.class, 5}, {AIDreamActivity.class, 6},
                {AIGirlFriendActivity.class, 9}, {AIMeituanActivity.class, 14}, {AIProductActivity.class, 15},
                {AIProgramerActivity.class, 16}, {ProductCardActivity.class, 23}, {SubtitleActivity.class, 26}};
        for (Object[] row : plain) {
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) row[0]);
            set(screen, R.id.m_input_et, INPUT);
            // Each plain screen is expected to echo the input in the reply, minus its final full
            // stop.
            String text = create(screen);
            assertTrue(row[0] + " " + text, text.contains("第" + row[1] + "号写作模板"));
            assertTrue(row[0] + " " + text, text.contains("围绕“春天来了，公园里的花都开了”"));
        }
        // 文章标题 counts its results
        assertEquals(subtitles + 1, CommonSetting.instance().getSubtitleNums());

        // a length: without it one prompt, with it the next prompt and the length as the condition
        for (Object[] row : SIZED) {
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) row[0]);
            set(screen, R.id.m_input_et, INPUT);
            String text = create(screen);
            assertTrue(row[0] + " " + text, text.contains("第" + row[1] + "号写作模板") && text.contains("《春天来了"));
            set(screen, R.id.m_size_et, "300");
            text = create(screen);
            assertTrue(row[0] + " " + text, text.contains("第" + ((int) row[1] + 1) + "号写作模板") && text.startsWith("《300》"));
        }

        // 淘宝/京东: 21 for a product text, 22 for a review
        AITaobaoActivity taobao = start(AITaobaoActivity.class);
        set(taobao, R.id.m_input_et, INPUT);
        assertTrue(create(taobao).contains("第21号写作模板"));
        // The review switch changes the same screen's promptId from 21 to 22 for the next create.
        taobao.findViewById(R.id.m_evaluate_tv).performClick();
        assertTrue(create(taobao).contains("第22号写作模板"));

        // 现代诗歌: 27 with the text alone, 28 with [keyword, text]
        AIPoetryActivity poetry = start(AIPoetryActivity.class);
        set(poetry, R.id.m_input_et, INPUT);
        assertTrue(create(poetry).contains("第27号写作模板"));
        set(poetry, R.id.m_key_et, "花");
        String poem = create(poetry);
        assertTrue(poem, poem.startsWith("《花》") && poem.contains("按照春天来了，公园里的花都开了。的要求，本文（第28号"));

        // 对联: 54 with [topic]
        AICoupletActivity couplet = start(AICoupletActivity.class);
        set(couplet, R.id.m_input_et, "新春");
        assertTrue(create(couplet).startsWith("《新春》"));
        assertTrue(((TextView) couplet.findViewById(R.id.m_result_tv)).getText().toString().contains("第54号写作模板"));

        // 大厨私房菜: 75 with [cuisine, dish, audience]
        AIChefActivity chef = start(AIChefActivity.class);
        GridView cuisines = chef.findViewById(R.id.m_cuisine_gv);
        // Cuisine grid position 1 is 川菜, which the reply is expected to use as its title.
        cuisines.performItemClick(cuisines.getChildAt(1), 1, 1);
        set(chef, R.id.m_input_et, "红烧肉");
        set(chef, R.id.m_people_et, "老人");
        String recipe = create(chef);
        assertTrue(recipe, recipe.startsWith("《川菜》") && recipe.contains("按照红烧肉、老人的要求，本文（第75号"));
    }
}
