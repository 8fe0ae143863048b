/*
 * Stores two thesis records through Room, opens ExportRecordsActivity, and checks its title, that
 * both rows are listed with the newer first, and that the row button removes the newest record
 * from the adapter and from the DAO. The list, records and value helpers are shared with
 * HistoryRecordsActivityTest.
 */
package com.mg.lwxz.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.AppDatabase;
import com.mg.lwxz.requests.bean.ThesisHistoryRecords;
import com.mg.lwxz.ui.adapter.recyclerview.HistoryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The export-records list, started by Intent as the host starts it; its row button deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportRecordsActivityTest {

    @Test
    public void listsTheRecordsAndDeletesOne() throws Exception {
        for (int i = 0; i < 2; i++) {
            ThesisHistoryRecords record = new ThesisHistoryRecords();
            record.record = "导出的论文" + i;
            // Timestamps a minute apart: record 0 gets 1700000000000 and record 1 gets
            // 1700000060000, so record 1 is the newer and listed first.
            record.timeStamp = 1700000000000L + i * 60000L;
            // get() blocks until the insert is done, so both rows exist before the screen loads
            // them.
            AppDatabase.getThesisHistoryDao().insert(record).get();
        }
        ExportRecordsActivity screen = TestSupport.start(ExportRecordsActivity.class, null).get();
        assertEquals("导出记录", ((TextView) screen.findViewById(R.id.m_title_tv)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.advanced_original_records_list);
        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        // The adapter is filled asynchronously; its contents are only compared once both rows are
        // in.
        TestSupport.waitFor(() -> adapter.getData().size() == 2);
        assertEquals(HistoryRecordsActivityTest.list("导出的论文1", "导出的论文0"), HistoryRecordsActivityTest.records(adapter.getData()));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_history_function).performClick();
        TestSupport.waitFor(() -> !HistoryRecordsActivityTest.records(adapter.getData()).contains("导出的论文1"));
        // Reading the DAO again shows the delete reached the database, not just the adapter.
        assertEquals(HistoryRecordsActivityTest.list("导出的论文0"),
                HistoryRecordsActivityTest.records(HistoryRecordsActivityTest.value(AppDatabase.getThesisHistoryDao().getAllRecords())));
    }
}
