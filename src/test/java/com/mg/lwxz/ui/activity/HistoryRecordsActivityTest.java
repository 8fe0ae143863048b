/*
 * Exercises the plain history records screen and provides helpers that other screen tests reuse.
 * Six rows are inserted straight into the Room DAO one minute apart, and the screen is reached
 * through the splash, Home and the Mine tab. One test checks paging in fours, opening a row and
 * copying its text to the clipboard. The other deletes a row and confirms it is gone from both the
 * adapter and the database. value() turns a LiveData query into a plain value by observing it
 * until the first delivery.
 */
package com.mg.lwxz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.AppDatabase;
import com.mg.lwxz.db.entity.RecordEntity;
import com.mg.lwxz.requests.bean.HistoryRecords;
import com.mg.lwxz.ui.adapter.recyclerview.HistoryRecordsAdapter;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The history records (Room, HistoryRecords) listed in pages of 4 from the Mine tab, one opened
 * and copied, one deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryRecordsActivityTest {

    /** The launcher as a returning user, then the Mine tab of the home screen. */
    public static HomeActivity mineTab() throws Exception {
        // Storing the current version code counts as consent already given for this version, so
        // the splash goes straight to Home without the statement page.
        SPUtils.put(SplashActivity.VERSION_KEY, Utils.getVersionCode());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts Home only after its asynchronous startup, so the test polls until an
        // intent has been recorded.
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        HomeActivity home = (HomeActivity) TestSupport.next(splash);
        home.findViewById(R.id.m_mine_ll).performClick();
        TestSupport.settle(200);
        return home;
    }

    /** The current value of a Room query, observed until it arrives. */
    public static <T> T value(LiveData<T> data) {
        // The anonymous observer appends into this list because a lambda or inner class can only
        // capture an effectively final local.
        final List<T> values = new ArrayList<>();
        Observer<T> observer = new Observer<T>() {
            @Override
            public void onChanged(T t) {
                values.add(t);
            }
        };
        // observeForever needs no lifecycle owner, which makes the query active at once; the
        // observer is removed afterwards so it does not stay attached to the LiveData.
        data.observeForever(observer);
        TestSupport.waitFor(() -> !values.isEmpty());
        data.removeObserver(observer);
        // The wait only checks that a delivery happened, so a null value counts too; the delete
        // test relies on this when a lookup finds no row.
        return values.get(0);
    }

    public static String clipboard() {
        ClipboardManager cm = (ClipboardManager) TestSupport.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when nothing has been copied, so an assertion against the expected text
        // fails instead of throwing.
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    /** The clipboard consent the app asks for once: agree. */
    public static void agreeIfAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The consent dialog may not appear, and the check for the positive button keeps the test
        // from clicking an unrelated dialog.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.positive) != null) {
            dialog.findViewById(R.id.positive).performClick();
        }
        // The settle runs whether or not a dialog was clicked, so the copy that follows agreement
        // has time to finish.
        TestSupport.settle(200);
    }

    static List<String> records(List<RecordEntity> entities) {
        List<String> records = new ArrayList<>();
        for (RecordEntity entity : entities) {
            records.add(entity.record);
        }
        return records;
    }

    static List<String> list(String... records) {
        List<String> list = new ArrayList<>();
        for (String record : records) {
            list.add(record);
        }
        return list;
    }

    static HistoryRecordsActivity openWithSixRecords() throws Exception {
        for (int i = 0; i < 6; i++) {
            HistoryRecords record = new HistoryRecords();
            record.record = "历史记录" + i;
            // Each record is one minute later than the one before: record 0 at the base time,
            // record 5 at base plus 300000 ms, so record 5 is the newest.
            record.timeStamp = 1700000000000L + i * 60000L;
            // get() blocks until the insert finishes, so all six rows exist before the screen
            // queries them.
            AppDatabase.getHistoryDao().insert(record).get();
        }
        HomeActivity home = mineTab();
        home.findViewById(R.id.mine_export_ll).performClick();
        return (HistoryRecordsActivity) TestSupport.next(home);
    }

    @Test
    public void listsInPagesOpensAndCopiesARecord() throws Exception {
        HistoryRecordsActivity screen = openWithSixRecords();
        HistoryRecordsAdapter adapter = (HistoryRecordsAdapter) screen.recyclerView.getAdapter();
        // the newest four first, the older two appended when the list is scrolled to its end
        TestSupport.waitFor(() -> adapter.getData().size() == 4);
        // Scrolling to the last loaded row triggers the next page, which adds the remaining two: 4
        // + 2 = 6.
        screen.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        TestSupport.waitFor(() -> adapter.getData().size() == 6);
        // The order is newest first across both pages.
        assertEquals(list("历史记录5", "历史记录4", "历史记录3", "历史记录2", "历史记录1", "历史记录0"), records(adapter.getData()));

        screen.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity show = TestSupport.next(screen);
        TestSupport.waitFor(() -> "历史记录5".equals(((TextView) show.findViewById(R.id.show_history_records_text)).getText().toString()));
        show.findViewById(R.id.show_history_records_btn).performClick();
        agreeIfAsked();
        assertEquals("历史记录5", clipboard());
    }

    @Test
    public void deletesARecordFromTheListAndTheDatabase() throws Exception {
        HistoryRecordsActivity screen = openWithSixRecords();
        HistoryRecordsAdapter adapter = (HistoryRecordsAdapter) screen.recyclerView.getAdapter();
        TestSupport.waitFor(() -> adapter.getData().size() == 4);
        // The id is read before deletion so the database can be checked afterwards; position 1
        // holds "历史记录4".
        int id = adapter.getItem(1).recordId;

        RecyclerView.ViewHolder row = screen.recyclerView.findViewHolderForAdapterPosition(1);
        row.itemView.findViewById(R.id.item_history_delete).performClick();
        // Removal from the adapter is asynchronous, so the test polls for it.
        TestSupport.waitFor(() -> !records(adapter.getData()).contains("历史记录4"));
        assertNull(value(AppDatabase.getHistoryDao().getRecordById(id)));
        // With -1 the query is expected to return every remaining row, here five, newest first.
        assertEquals(list("历史记录5", "历史记录3", "历史记录2", "历史记录1", "历史记录0"),
                records(value(AppDatabase.getHistoryDao().getLatestRecords(-1))));
    }
}
