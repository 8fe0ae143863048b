/*
 * Checks the thesis history screen, reached from the Mine tab with three records inserted through
 * the Room DAO. The shared helpers in HistoryRecordsActivityTest handle navigation, clipboard,
 * consent and LiveData reads. One test opens a record, checks its title and copies it. The other
 * exports the first row to a txt file under the works path and checks the share chooser and
 * FileProvider URI, then deletes the second row and confirms it is gone from both the adapter and
 * the database.
 */
package com.mg.lwxz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.AppDatabase;
import com.mg.lwxz.requests.bean.ThesisHistoryRecords;
import com.mg.lwxz.ui.adapter.recyclerview.HistoryAdapter;
import com.mg.lwxz.utils.CommonConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The thesis history (Room, ThesisHistoryRecords) from the Mine tab; a record opened and copied,
 * exported as a txt file to the share chooser, or deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ThesisHistoryRecordsActivityTest {

    static ThesisHistoryRecordsActivity openWithThreeRecords() throws Exception {
        for (int i = 0; i < 3; i++) {
            ThesisHistoryRecords record = new ThesisHistoryRecords();
            record.record = "论文大纲" + i;
            // Records are one minute apart, so "论文大纲2" is the newest and comes first in the list.
            record.timeStamp = 1700000000000L + i * 60000L;
            // get() waits for each insert so the screen sees all three rows.
            AppDatabase.getThesisHistoryDao().insert(record).get();
        }
        HomeActivity home = HistoryRecordsActivityTest.mineTab();
        home.findViewById(R.id.mine_history_ll).performClick();
        ThesisHistoryRecordsActivity screen = (ThesisHistoryRecordsActivity) TestSupport.next(home);
        HistoryAdapter adapter = adapter(screen);
        // The list loads asynchronously; the helper returns only after all three rows are shown.
        TestSupport.waitFor(() -> adapter.getData().size() == 3);
        return screen;
    }

    static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.advanced_original_records_list);
    }

    static HistoryAdapter adapter(Activity screen) {
        return (HistoryAdapter) list(screen).getAdapter();
    }

    @Test
    public void opensAndCopiesARecord() throws Exception {
        ThesisHistoryRecordsActivity screen = openWithThreeRecords();
        assertEquals(HistoryRecordsActivityTest.list("论文大纲2", "论文大纲1", "论文大纲0"), HistoryRecordsActivityTest.records(adapter(screen).getData()));

        // Position 1 is the middle record, "论文大纲1", because the list is newest first.
        list(screen).findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity show = TestSupport.next(screen);
        TestSupport.waitFor(() -> "论文大纲1".equals(((TextView) show.findViewById(R.id.show_history_records_text)).getText().toString()));
        assertEquals("论文历史", ((TextView) show.findViewById(R.id.m_title_tv)).getText().toString());
        show.findViewById(R.id.show_history_records_btn).performClick();
        HistoryRecordsActivityTest.agreeIfAsked();
        assertEquals("论文大纲1", HistoryRecordsActivityTest.clipboard());
    }

    @Test
    public void exportsATxtToTheShareChooserOrDeletes() throws Exception {
        ThesisHistoryRecordsActivity screen = openWithThreeRecords();
        // The function button of a row opens a dialog offering export and delete.
        list(screen).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_history_function).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_history_export).performClick();

        // The file name comes from currentRecord, which the tapped row's function button is
        // expected to set.
        File txt = new File(CommonConfig.getWorksPath() + screen.currentRecord.getTxtFileName());
        // The export writes the record text as UTF-8 with nothing added.
        assertEquals("论文大纲2", new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through the app's general FileProvider authority, which differs from
        // the one used for updates.
        assertEquals("com.mg.lwxz.fileprovider", stream.getAuthority());
        assertEquals(txt.getName(), stream.getLastPathSegment());

        // After the export the rows are unchanged, so position 1 still holds "论文大纲1", and its id
        // is kept to check the database.
        int id = adapter(screen).getItem(1).recordId;
        list(screen).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_history_function).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_history_delete).performClick();
        TestSupport.waitFor(() -> !HistoryRecordsActivityTest.records(adapter(screen).getData()).contains("论文大纲1"));
        // The lookup delivers null once the row is deleted, which value() accepts as a delivery.
        assertNull(HistoryRecordsActivityTest.value(AppDatabase.getThesisHistoryDao().getRecordById(id)));
        assertEquals(HistoryRecordsActivityTest.list("论文大纲2", "论文大纲0"),
                HistoryRecordsActivityTest.records(HistoryRecordsActivityTest.value(AppDatabase.getThesisHistoryDao().getLatestRecords(-1))));
    }
}
