/*
 * Tests the result page, started directly with the text in the "result" extra. Saving writes a row
 * to the Room history table, which history() reads back through the DAO's LiveData. Copying asks
 * for consent in a dialog before filling the clipboard, and the right title button opens
 * HistoryRecordsActivity. The second test pins the duplicate-save rule and how an RxBus "refresh"
 * event resets it.
 */
package com.mg.lwxz.ui.activity.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.lifecycle.LiveData;

import com.hwangjr.rxbus.RxBus;
import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.AppDatabase;
import com.mg.lwxz.db.entity.RecordEntity;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.ui.activity.HistoryRecordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The generated text Create2Activity hands on: edited, saved once per edit to the history
 * (Room), copied, and the history list opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultShowActivityTest {

    /** The texts of the history rows in the app's database. */
    public static List<String> history() {
        final List<String> texts = new ArrayList<>();
        // The observer runs inside a lambda, so the flag is a one-element array the lambda can
        // set.
        final boolean[] loaded = {false};
        LiveData<List<RecordEntity>> rows = AppDatabase.getHistoryDao().getAllRecords();
        // observeForever needs no lifecycle owner; the callback clears the list first so that a
        // later delivery replaces the texts rather than appending to them.
        rows.observeForever(list -> {
            texts.clear();
            for (RecordEntity row : list) {
                texts.add(row.record);
            }
            loaded[0] = true;
        });
        // Returns only after the first delivery, so an empty list means an empty table rather than
        // a query still pending.
        TestSupport.waitFor(() -> loaded[0]);
        return texts;
    }

    @Test
    public void editsSavesToHistoryAndCopies() {
        Intent intent = new Intent(TestSupport.app(), ResultShowActivity.class).putExtra("result", "生成的一段文字");
        ResultShowActivity screen = TestSupport.start(ResultShowActivity.class, intent).get();
        EditText text = screen.findViewById(R.id.m_result_tv);
        assertEquals("生成的一段文字", text.getText().toString());

        text.setText("改过的一段文字");
        screen.findViewById(R.id.m_save_tv).performClick();
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        // The toast comes at once but the row is written later, so the test polls the table.
        TestSupport.waitFor(() -> history().contains("改过的一段文字"));

        screen.findViewById(R.id.m_copy_tv).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        // Only after the consent dialog's positive button is the text put on the clipboard.
        consent.findViewById(R.id.positive).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("改过的一段文字", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen.findViewById(R.id.m_right_tv).performClick();
        assertEquals(HistoryRecordsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savesOncePerEditUntilTheFirstRecordIsDeleted() {
        Intent intent = new Intent(TestSupport.app(), ResultShowActivity.class).putExtra("result", "第一版");
        ResultShowActivity screen = TestSupport.start(ResultShowActivity.class, intent).get();
        // Rows already in the table are counted, so the later check counts only this test's saves.
        int before = history().size();
        screen.findViewById(R.id.m_save_tv).performClick();
        screen.findViewById(R.id.m_save_tv).performClick();
        // Saving the unchanged text a second time is refused.
        assertEquals("请勿重复保存!", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.m_result_tv)).setText("第二版");
        screen.findViewById(R.id.m_save_tv).performClick();
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());

        // the history screen's deletion of the first record allows saving the same text again
        RxBus.get().post("refresh", new PlayTaskState("isRecordFirstAtDelete"));
        TestSupport.settle(200);
        screen.findViewById(R.id.m_save_tv).performClick();
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        // Three rows were added: 第一版, 第二版, and 第二版 again after the reset, so the table grows by
        // before + 3.
        TestSupport.waitFor(() -> history().size() == before + 3);
        assertTrue(history().contains("第一版"));

        ((EditText) screen.findViewById(R.id.m_result_tv)).setText("");
        screen.findViewById(R.id.m_save_tv).performClick();
        // Saving an empty text is refused with its own message.
        assertEquals("请先输入文案!", ShadowToast.getTextOfLatestToast());
    }
}
