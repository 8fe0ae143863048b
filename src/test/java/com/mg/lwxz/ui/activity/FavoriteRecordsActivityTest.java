/*
 * Stores three favourite answers through Room the way the chat does, then opens them from
 * ChatActivity's bottom panel rather than by starting the list screen directly. The favourites
 * screen must show them newest first, show the text in each row, and have its row delete button
 * remove the newest from both the adapter and the DAO. The list, records and value helpers come
 * from HistoryRecordsActivityTest.
 */
package com.mg.lwxz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.AppDatabase;
import com.mg.lwxz.requests.bean.ChatTextBean;
import com.mg.lwxz.requests.bean.FavoriteRecords;
import com.mg.lwxz.ui.activity.tools.ChatActivity;
import com.mg.lwxz.ui.adapter.recyclerview.FavRecordsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The favourites (Room, FavoriteRecords) the chat keeps, opened from the chat's panel, one deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteRecordsActivityTest {

    @Test
    public void listsTheChatFavouritesAndDeletesOne() throws Exception {
        long[] ids = new long[3];
        for (int i = 0; i < 3; i++) {
            // what the chat stores when an answer is collected (ChatFragment.collectRecord)
            FavoriteRecords record = new FavoriteRecords();
            record.record = "收藏的回答" + i;
            record.timeStamp = 1700000000000L + i * 60000L;
            // get() waits for each insert, so all three rows exist before the chat opens;
            // timestamps a minute apart make answer 2 the newest.
            ids[i] = AppDatabase.getFavoriteDao().insert(record).get();
        }
        ChatTextBean bean = new ChatTextBean();
        bean.title = "AI对话";
        bean.firstContent = "你好，我是AI助手，有什么可以帮您？";
        // ChatActivity is given a title and a ChatTextBean with its first message.
        Intent intent = new Intent(TestSupport.app(), ChatActivity.class).putExtra("TITLE", "AI对话").putExtra("TEXT", bean);
        ChatActivity chat = TestSupport.start(ChatActivity.class, intent).get();
        // The send button with nothing typed shows the bottom panel instead of sending.
        chat.findViewById(R.id.m_send_iv).performClick();
        RecyclerView panel = chat.findViewById(R.id.send_bottom_recycler);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel's rows need layout before a view holder can be found at position 1, the entry
        // that opens the favourites.
        TestSupport.settle(200);
        View collected = panel.findViewHolderForAdapterPosition(1).itemView;
        collected.performClick();

        // The favourites screen is whichever activity that panel click started.
        FavoriteRecordsActivity screen = (FavoriteRecordsActivity) TestSupport.next(chat);
        assertEquals("收藏记录", ((TextView) screen.findViewById(R.id.m_title_tv)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.records_list);
        FavRecordsAdapter adapter = (FavRecordsAdapter) list.getAdapter();
        TestSupport.waitFor(() -> adapter.getData().size() == 3);
        assertEquals(HistoryRecordsActivityTest.list("收藏的回答2", "收藏的回答1", "收藏的回答0"), HistoryRecordsActivityTest.records(adapter.getData()));
        // The newest answer's text is also bound into the first row's content view, not only held
        // by the adapter.
        assertEquals("收藏的回答2", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_tv)).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_fav_delete).performClick();
        TestSupport.waitFor(() -> !HistoryRecordsActivityTest.records(adapter.getData()).contains("收藏的回答2"));
        // The remaining two rows read back from the DAO confirm the delete was stored.
        assertEquals(HistoryRecordsActivityTest.list("收藏的回答1", "收藏的回答0"),
                HistoryRecordsActivityTest.records(HistoryRecordsActivityTest.value(AppDatabase.getFavoriteDao().getLatestRecords(-1))));
    }
}
