/*
 * Drives ChatActivity under Robolectric. Each test signs a user in, seeds saved history in SPUtils
 * under the chat title when it needs any, opens the screen with open, and then acts through the
 * screen's views. Every call to open rebinds chat, list and rows, so a test that reopens the
 * screen works on the new instance from then on. ask types a question and taps send, answer waits
 * for a complete streamed reply and returns its text, and nextTap waits out the double-tap guard
 * between sends. The tests cover coin spending, the sign-in and VIP gates, length limits, flagged
 * questions, the context sent with each question, the long-press menu, favourites and picture
 * input.
 */
package com.mg.lwxz.ui.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.mg.app.manager.PointManager;
import com.mg.app.manager.VipManager;
import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.api.network.ApiConfig;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.requests.bean.ChatTextBean;
import com.mg.lwxz.requests.bean.StreamInfo;
import com.mg.lwxz.ui.activity.CameraActivity2;
import com.mg.lwxz.ui.activity.CropActivity;
import com.mg.lwxz.ui.activity.FavoriteRecordsActivity;
import com.mg.lwxz.ui.activity.HomeActivity;
import com.mg.lwxz.ui.activity.PhotoCamera;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.ui.activity.mine.MobileLoginActivity;
import com.mg.lwxz.ui.adapter.recyclerview.FavRecordsAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.StreamChatAdapter;
import com.mg.lwxz.ui.dialog.CameraLimitDialog;
import com.mg.lwxz.ui.dialog.NoticeDialog;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * The AI chat as the host starts it (ChatActivity with TITLE and TEXT): streamed answers over SSE
 * from the replacement server, the context rules, the limits and gates, the long-press menu,
 * favourites and photo-to-text into the input.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * Every fresh chat shows this as its first row. open passes it in as the bean's firstContent.
     */
    private static final String GREETING = "你好，我是论文写作助手，有什么可以帮您？";

    private ChatActivity chat;
    private RecyclerView list;
    private StreamChatAdapter rows;

    /**
     * Passes the title and a ChatTextBean as extras, then points the fields at the new instance.
     */
    private void open(String title) {
        ChatTextBean bean = new ChatTextBean();
        bean.title = title;
        bean.firstContent = GREETING;
        Intent intent = new Intent(TestSupport.app(), ChatActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("TEXT", bean);
        // A new process starts with no last tap; the static outlives the app between tests.
        Utils.lastClickTime = 0;
        chat = TestSupport.start(ChatActivity.class, intent).get();
        list = chat.findViewById(R.id.recycler_view);
        rows = (StreamChatAdapter) list.getAdapter();
        // The 800 ms settle lets the saved rows or the greeting load before any assertion reads
        // them.
        TestSupport.settle(800);
    }

    private void ask(String question) {
        ((EditText) chat.findViewById(R.id.m_input_et)).setText(question);
        chat.findViewById(R.id.m_send_iv).performClick();
    }

    /** Waits until the last row is an answer that ends as given, typed out in full. */
    private String answer(String ending) {
        TestSupport.waitFor(() -> {
            // A reply is complete only when all four conditions hold: the last row is an assistant
            // row, its content has arrived, it ends with the expected text, and the adapter has
            // stopped typing. Checking the ending alone could pass while the on-screen text still
            // lags.
            StreamInfo last = rows.getItem(rows.getItemCount() - 1);
            return "assistant".equals(last.getRole()) && last.getContent() != null
                    && last.getContent().endsWith(ending) && !rows.isTyping();
        });
        // The extra settle lets the final text be bound into the row's view before shown reads it.
        TestSupport.settle(300);
        return shown(rows.getItemCount() - 1);
    }

    /** Lets the 2000 ms between two sends (wall-clock time, as Utils.isFastDoubleClick counts it) pass. */
    private static void nextTap() {
        // Stepping through settle lets queued main-thread work run while real time passes.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            TestSupport.settle(100);
        }
    }

    /** The text the row at this position shows on screen. */
    private String shown(int position) {
        // Reads the bound view, so the row must be on screen. findViewHolderForAdapterPosition
        // returns null for a row that is not laid out.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.content_tv))
                .getText().toString();
    }

    private static void saveChat(String title, String... roleAndContent) {
        List<StreamInfo> saved = new ArrayList<>();
        for (String s : roleAndContent) {
            // Each argument is a role, a colon, then the content, split at the first colon. For
            // example, "user:问题0" gives the role user and the content 问题0. An argument without a
            // colon makes substring throw.
            StreamInfo info = new StreamInfo(s.substring(0, s.indexOf(':')));
            info.setContent(s.substring(s.indexOf(':') + 1));
            saved.add(info);
        }
        // Stores the list as JSON under the title in the chat_data store, where the screen looks
        // up the history for that title.
        SPUtils.put("chat_data", title, GsonUtils.beanToJson(saved));
    }

    private PopupWindow longPress(int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // The menu is found as the latest popup the application has shown.
        return shadowOf((Application) TestSupport.app()).getLatestPopupWindow();
    }

    @Test
    public void questionGetsStreamedAnswerKeptForNextVisit() {
        TestSupport.signIn("13900000101");
        // Reads the balance before asking, to measure the cost of one answer.
        int coins = PointManager.getInstance().loadCoins();
        open("AI对话");
        assertEquals(GREETING, shown(0));

        ask("怎样写好论文的引言？");
        // Three rows are the greeting, the question and the answer. Waiting only for non-null
        // content catches the answer part-way, so it can be compared with the full text later.
        TestSupport.waitFor(() -> rows.getItemCount() == 3 && rows.getItem(2).getContent() != null);
        String firstSeen = shown(2);
        String full = answer("如需更详细的内容，可以继续追问。");
        assertTrue(full.startsWith("您问的是“怎样写好论文的引言”。"));
        assertTrue("typed out chunk by chunk", firstSeen.length() < full.length());
        assertEquals("怎样写好论文的引言？", shown(1));
        // One coin is spent per answered question.
        assertEquals(coins - 1, PointManager.getInstance().loadCoins());

        // Reopening loads the saved greeting, question and answer.
        open("AI对话");
        assertEquals(3, rows.getItemCount());
        assertEquals(full, shown(2));
        ask("再说说结论怎么写");
        // The reply counts one earlier round, which shows that the saved pair was sent as context.
        assertTrue(answer("继续追问。").contains("结合前面1轮对话"));
    }

    @Test
    public void askingNeedsSignInAndFreeUsesOrVip() throws Exception {
        // An empty session id means no one is signed in.
        UserInfoStore.sessionId = "";
        open("AI对话");
        ask("你好");
        TestSupport.settle(300);
        assertEquals(MobileLoginActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // The send went to the login screen, so no rows were added.
        assertEquals(1, rows.getItemCount());

        nextTap();
        TestSupport.signIn("13900000102");
        final boolean[] spent = {false};
        // Spends every remaining coin under another feature, so the next question finds no free
        // uses left.
        VipManager.getInstance(TestSupport.app()).consumeCoins(new VipManager.CoinCallback() {
            @Override
            public void onSuccess2() {
                spent[0] = true;
            }

            @Override
            public void onFailed2() {
            }
        }, String.valueOf(PointManager.getInstance().loadCoins()), "其他功能", "1");
        // Waits for both the callback and the local balance to reach zero.
        TestSupport.waitFor(() -> spent[0] && PointManager.getInstance().loadCoins() == 0);
        nextTap();
        ask("你好");
        TestSupport.settle(300);
        // With no coins and no VIP, a toast shows, the charge screen opens, and only the greeting
        // row remains.
        assertEquals(chat.getString(R.string.trial_procedure), ShadowToast.getTextOfLatestToast());
        assertEquals(ChargeActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, rows.getItemCount());

        // VIP lifts the coin gate, and the same question is answered.
        TestSupport.grantVip();
        nextTap();
        ask("你好");
        answer("继续追问。");
    }

    @Test
    public void unreachableStreamDropsTheWaitAndLetsTheUserAskAgain() throws Exception {
        TestSupport.signIn("13900000110");
        open("AI对话");
        String streamUrl = ApiConfig.STREAM_BASE_URL;
        int closedPort;
        // Binding port 0 gets a free port from the OS. Closing the socket straight away leaves
        // nothing listening there, so the stream connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The static URL is swapped only around this send and put back in finally, so the retry
        // below and later tests reach the working stream.
        ApiConfig.STREAM_BASE_URL = "http://127.0.0.1:" + closedPort + "/stream";
        try {
            ask("论文题目怎么定？");
            // Two rows means the waiting answer row was dropped and only the question stayed.
            TestSupport.waitFor(() -> rows.getItemCount() == 2);
        } finally {
            ApiConfig.STREAM_BASE_URL = streamUrl;
        }
        assertEquals("论文题目怎么定？", shown(1));

        nextTap();
        ask("论文题目怎么定？");
        answer("继续追问。");
        // The failed question stays, so the greeting, that question, and the retried question with
        // its answer make four rows.
        assertEquals(4, rows.getItemCount());
    }

    @Test
    public void overlongQuestionAndOverfullChatAreNotSent() {
        TestSupport.signIn("13900000103");
        int coins = PointManager.getInstance().loadCoins();
        open("AI对话");
        StringBuilder longQuestion = new StringBuilder();
        // 2001 characters is one over 2000. The question is refused before anything is sent, and
        // no coin is spent.
        for (int i = 0; i < 2001; i++) {
            longQuestion.append('论');
        }
        ask(longQuestion.toString());
        TestSupport.settle(1500);
        assertEquals("请精简提问内容后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("neither the question nor a waiting row stays", 1, rows.getItemCount());
        assertEquals(coins, PointManager.getInstance().loadCoins());

        // The rows alternate user and assistant and start with user:问题0. 501 of them make the chat
        // overfull, so the next question brings up the clear prompt instead of being sent.
        String[] saved = new String[501];
        for (int i = 0; i < saved.length; i++) {
            saved[i] = (i % 2 == 0 ? "user:问题" : "assistant:回答") + i;
        }
        saveChat("长对话", saved);
        open("长对话");
        assertEquals(501, rows.getItemCount());
        ask("还能继续问吗？");
        TestSupport.settle(300);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("聊天记录过多，建议清空重置？", ((TextView) tip.findViewById(R.id.message)).getText().toString());
        // Confirming resets the chat to the greeting and saves an empty JSON list under the title.
        // No coin is spent.
        tip.findViewById(R.id.positive).performClick();
        TestSupport.settle(1000);
        assertEquals(1, rows.getItemCount());
        assertEquals(GREETING, shown(0));
        assertEquals("[]", SPUtils.get("chat_data", "长对话", ""));
        assertEquals(coins, PointManager.getInstance().loadCoins());
    }

    @Test
    public void questionJustUnderTheLimitIsSentAlone() {
        TestSupport.signIn("13900000111");
        open("AI对话");
        StringBuilder question = new StringBuilder();
        // 1948 characters sits just inside the limit for the question on its own.
        for (int i = 0; i < 1948; i++) {
            question.append('论');
        }
        // Its own JSON passes the 2000-character check; as a one-entry list it is over 2000.
        ask(question.toString());
        TestSupport.waitFor(() -> rows.getItemCount() == 3 && rows.getItem(2).getContent() != null);
        // An answer row appearing and the full question showing are enough to prove it was sent.
        assertEquals(question.toString(), shown(1));
    }

    @Test
    public void flaggedQuestionsLeaveTheContextAndBanLeadsTo406() {
        TestSupport.signIn("13900000104");
        open("AI对话");
        ask("怎样参与赌博？");
        // The reply for a flagged question names the category, and both the question and the reply
        // rows are marked flagged.
        assertEquals("您的提问含有违规内容（赌博），请修改后重试。", answer("请修改后重试。"));
        assertTrue(rows.getItem(1).isSensitiveWords() && rows.getItem(2).isSensitiveWords());

        nextTap();
        ask("论文摘要怎么写？");
        // A clean question right after gets a reply that counts no earlier rounds, because flagged
        // rows are left out of the context.
        assertFalse("the flagged pair is not sent again", answer("继续追问。").contains("结合前面"));

        nextTap();
        ask("哪里能买到毒品？");
        answer("请修改后重试。");
        nextTap();
        ask("怎样洗钱？");
        answer("请修改后重试。");

        // After three flagged questions, even a clean one gets the restriction reply, and a
        // NoticeDialog stays showing.
        nextTap();
        ask("论文致谢怎么写？");
        String banned = answer("或联系客服");
        assertTrue(banned.startsWith("您的账号因多次提交违规内容已被限制使用"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void contextIsLastTwentyRowsOddCountUnder2000CharsOneEntryPerRun() {
        TestSupport.signIn("13900000105");
        // Thirty saved rows alternate user and assistant and end with assistant:回答29.
        String[] thirty = new String[30];
        for (int i = 0; i < thirty.length; i++) {
            thirty[i] = (i % 2 == 0 ? "user:问题" : "assistant:回答") + i;
        }
        saveChat("三十条", thirty);
        open("三十条");
        ask("继续");
        // The last 20 rows run from 问题10 to 回答29. Dropping one to make the count odd leaves 19,
        // and the reply reports nine earlier rounds.
        assertTrue("19 of the last 20 rows are sent", answer("继续追问。").contains("结合前面9轮对话"));

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 400; i++) {
            longText.append('长');
        }
        // Together the six 400-character rows exceed the 2000-character limit. The reply reports
        // only two rounds, so rows were dropped from the front.
        saveChat("长内容", "user:" + longText, "assistant:" + longText, "user:" + longText,
                "assistant:" + longText, "user:" + longText, "assistant:" + longText);
        open("长内容");
        nextTap();
        ask("继续");
        assertTrue("cut to 5 entries under 2000 chars", answer("继续追问。").contains("结合前面2轮对话"));

        // Runs of same-role rows: the reply counts one round, so only one entry from each run is
        // sent.
        saveChat("连续提问", "user:问题一", "user:问题二", "user:问题三", "assistant:回答一", "assistant:回答二");
        open("连续提问");
        nextTap();
        ask("问题四");
        assertTrue("问题三, 回答二 and 问题四 are sent", answer("继续追问。").contains("结合前面1轮对话"));
    }

    @Test
    public void copyDeleteClearAndReset() {
        TestSupport.signIn("13900000106");
        saveChat("AI对话", "user:什么是摘要？", "assistant:摘要是论文内容的简短陈述。", "user:什么是关键词？",
                "assistant:关键词是表达论文主题的词语。");
        open("AI对话");
        assertEquals(4, rows.getItemCount());

        // Copy asks for confirmation first. Once positive is tapped, the clipboard holds the row's
        // text.
        longPress(0).getContentView().findViewById(R.id.copy_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        ClipboardManager clipboard = (ClipboardManager) TestSupport.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("什么是摘要？", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The menu is kept so the test can check that it closes after the delete.
        PopupWindow menu = longPress(1);
        menu.getContentView().findViewById(R.id.del_tv).performClick();
        TestSupport.settle(300);
        assertFalse(menu.isShowing());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows.getItemCount());
        assertEquals("什么是关键词？", shown(1));
        // The deletion is also written back to the saved history, not only to the adapter.
        assertFalse(((String) SPUtils.get("chat_data", "AI对话", "")).contains("简短陈述"));

        // Each row also has its own delete button, which works without the menu.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.del_tv).performClick();
        TestSupport.settle(300);
        assertEquals(2, rows.getItemCount());
        assertEquals("关键词是表达论文主题的词语。", shown(1));
        assertFalse(((String) SPUtils.get("chat_data", "AI对话", "")).contains("什么是关键词"));

        // Clear all removes every row, the greeting included, and saves an empty list.
        longPress(1).getContentView().findViewById(R.id.del_all_tv).performClick();
        TestSupport.settle(300);
        assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getItemCount());
        assertEquals("[]", SPUtils.get("chat_data", "AI对话", ""));

        // The title bar's right button brings back the greeting row.
        chat.findViewById(R.id.m_right_tv).performClick();
        TestSupport.settle(1000);
        assertEquals(1, rows.getItemCount());
        assertEquals(GREETING, shown(0));
    }

    @Test
    public void answerSavedToFavourites() {
        TestSupport.signIn("13900000107");
        saveChat("AI对话", "user:什么是摘要？", "assistant:摘要是论文内容的简短陈述。");
        open("AI对话");
        // Collecting an answer row saves it to favourites. FavoriteRecordsActivity loads them
        // asynchronously, hence the wait below.
        longPress(1).getContentView().findViewById(R.id.collect_tv).performClick();
        TestSupport.settle(500);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        FavoriteRecordsActivity favourites = TestSupport.start(FavoriteRecordsActivity.class, null).get();
        RecyclerView records = favourites.findViewById(R.id.records_list);
        FavRecordsAdapter saved = (FavRecordsAdapter) records.getAdapter();
        TestSupport.waitFor(() -> saved.getData().size() == 1);
        TestSupport.settle(300);
        TextView record = records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_tv);
        assertEquals("摘要是论文内容的简短陈述。", record.getText().toString());
    }

    @Test
    @Config(shadows = PhotoCamera.class)
    public void photographedTextGoesIntoTheChatInput() throws Exception {
        TestSupport.signIn("13900000108");
        // A new install has used no free pictures (the settings singleton outlives the app between tests).
        CommonSetting.instance().setCameraFreeNums(0);
        TestSupport.start(HomeActivity.class, null);
        // Camera permission is granted up front, so the photo choice goes straight to
        // CameraActivity2.
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.CAMERA);
        open("AI对话");

        chat.findViewById(R.id.photo_fetch_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_add).performClick();
        Activity camera = TestSupport.next(chat);
        assertTrue(camera instanceof CameraActivity2);
        camera.findViewById(R.id.take_photo_button).performClick();
        TestSupport.settle(300);
        camera.findViewById(R.id.m_sure_iv).performClick();
        Activity crop = TestSupport.next(camera);
        assertTrue(crop instanceof CropActivity);

        // Confirming the crop finishes CropActivity and returns the recognised text to the chat.
        crop.findViewById(R.id.m_confirm_iv).performClick();
        TestSupport.waitFor(crop::isFinishing);
        TestSupport.settle(300);
        String input = ((EditText) chat.findViewById(R.id.m_input_et)).getText().toString();
        // The text goes into the input, not into a sent question. It starts with a heading line
        // and gives the picture's 640×480 size.
        assertTrue(input, input.startsWith("图片文字识别结果\n"));
        assertTrue(input, input.contains("640×480像素"));
    }

    @Test
    public void albumPastTheFreeLimitWaitsForVip() throws Exception {
        TestSupport.signIn("13900000109");
        // A new install has used no free pictures (the settings singleton outlives the app between tests).
        CommonSetting.instance().setCameraFreeNums(0);
        TestSupport.start(HomeActivity.class, null);
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        open("AI对话");

        // Three album picks within the free allowance each start PickerActivity.
        for (int i = 0; i < 3; i++) {
            chat.findViewById(R.id.photo_fetch_iv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_album_addition).performClick();
            assertEquals(PickerActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        }
        // The fourth pick shows CameraLimitDialog and starts nothing.
        chat.findViewById(R.id.photo_fetch_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album_addition).performClick();
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit instanceof CameraLimitDialog);
        assertNull(shadowOf(chat).getNextStartedActivity());

        // The dialog's button opens the charge screen. The dialog stays open and checks VIP again
        // whenever its window regains focus.
        limit.findViewById(R.id.m_sure_tv).performClick();
        assertEquals(ChargeActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        limit.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        assertTrue("still no VIP", limit.isShowing());
        assertNull(shadowOf(chat).getNextStartedActivity());

        // With VIP granted, the next focus change closes the dialog and starts the picker that was
        // held back.
        TestSupport.grantVip();
        limit.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        assertFalse(limit.isShowing());
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());

        // A 320×240 picture in the cache dir comes back as the picker's result under
        // select_result. The chat passes it on to CropActivity with its path as imagePath.
        File picture = new File(TestSupport.app().getCacheDir(), "page.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(PhotoCamera.photo(320, 240));
        }
        ArrayList<Media> chosen = new ArrayList<>();
        chosen.add(new Media(picture.getPath(), "page.jpg", picture.length(), 1));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", chosen));
        Intent crop = shadowOf(chat).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picture.getPath(), crop.getStringExtra("imagePath"));
    }
}
