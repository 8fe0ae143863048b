/*
 * Checks that copying from the summary screen waits for consent and that each accepted copy is
 * added to the clipboard history in PersonalStore. It also checks that this history is listed
 * under 设备内容读取. copyFromSummaryScreen types the text and presses copy. HistoryRecordsActivityTest
 * supplies agreeIfAsked for the consent dialog and clipboard for reading back what was copied.
 * Expected counts are read from PersonalStore during the test, so entries left by earlier tests do
 * not upset them.
 */
package com.mg.lwxz.ui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.manager.bean.PersonalInfo;
import com.mg.lwxz.ui.activity.HistoryRecordsActivityTest;
import com.mg.lwxz.ui.activity.HomeActivity;
import com.mg.lwxz.ui.activity.home.SummaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * What the app copied is kept as clipboard history (Hawk "clipboard") and shown in the personal-data
 * list: Mine → 关于我们 → 个人信息收集清单 → 设备内容读取 → 查看.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    /**
     * A fresh summary screen is started on each call, so every copy goes through the screen's own
     * consent check.
     */
    static void copyFromSummaryScreen(String text) {
        SummaryActivity screen = TestSupport.start(SummaryActivity.class, null).get();
        ((EditText) screen.findViewById(R.id.m_input_et)).setText(text);
        screen.findViewById(R.id.m_copy_tv).performClick();
    }

    @Test
    public void copiedTextsAreListedInTheClipboardHistory() throws Exception {
        copyFromSummaryScreen("要复制的论文摘要");
        // agreeIfAsked clicks the dialog only if one is showing; the count read afterwards
        // includes entries from earlier copies.
        HistoryRecordsActivityTest.agreeIfAsked();
        int kept = PersonalStore.getInstance().load(PersonalStore.clipboardKey).size();

        HomeActivity home = HistoryRecordsActivityTest.mineTab();
        GridView grid = home.findViewById(R.id.mine_function_rv);
        // Grid position 3 on the mine tab opens the about screen.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Activity about = TestSupport.next(home);
        about.findViewById(R.id.lin_personal_msg_list).performClick();
        Activity personal = TestSupport.next(about);
        ListView use = personal.findViewById(R.id.m_use_lv);
        // Row 1 of the usage list leads to 设备内容读取.
        use.performItemClick(use.getChildAt(1), 1, 1);
        Activity detail = TestSupport.next(personal);
        assertEquals("设备内容读取", ((TextView) detail.findViewById(R.id.m_name_tv)).getText().toString());

        ListView rows = detail.findViewById(R.id.m_personal_lv);
        rows.getChildAt(0).findViewById(R.id.m_info_ll).performClick();
        TestSupport.settle(200);
        View row = rows.getChildAt(0);
        // The row's count equals the number of stored entries; for example, 3 kept entries read
        // 收集情况：3次.
        assertEquals("收集情况：" + kept + "次", ((TextView) row.findViewById(R.id.m_collect_num_tv)).getText().toString());
        row.findViewById(R.id.m_look_tv).performClick();

        Activity history = TestSupport.next(detail);
        ListView entries = history.findViewById(R.id.m_history_lv);
        assertEquals(kept, entries.getAdapter().getCount());
        // The newest copy is the last entry in the history list, at index kept minus 1.
        View last = entries.getAdapter().getView(kept - 1, null, entries);
        assertEquals("收集内容：要复制的论文摘要", ((TextView) last.findViewById(R.id.m_content_tv)).getText().toString());
        assertNotEquals("", ((TextView) last.findViewById(R.id.m_time_tv)).getText().toString());
    }

    @Test
    public void nothingIsCopiedOrKeptUntilTheClipboardUseIsAgreed() {
        List<PersonalInfo> before = PersonalStore.getInstance().load(PersonalStore.clipboardKey);
        copyFromSummaryScreen("第一次复制");
        Dialog ask = ShadowDialog.getLatestDialog();
        // Refusing must leave both the stored history and the system clipboard unchanged.
        ask.findViewById(R.id.negative).performClick();
        assertEquals(before.size(), PersonalStore.getInstance().load(PersonalStore.clipboardKey).size());
        assertNotEquals("第一次复制", HistoryRecordsActivityTest.clipboard());

        // once refused, the next copy asks again
        copyFromSummaryScreen("第二次复制");
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog object appears for the second copy, so the earlier refusal is not
        // remembered.
        assertNotEquals(ask, again);
        again.findViewById(R.id.positive).performClick();
        assertEquals("第二次复制", HistoryRecordsActivityTest.clipboard());
        List<PersonalInfo> after = PersonalStore.getInstance().load(PersonalStore.clipboardKey);
        // Accepting adds exactly one entry, with the copied text at the end of the list.
        assertEquals(before.size() + 1, after.size());
        assertEquals("第二次复制", after.get(after.size() - 1).content);
    }
}
