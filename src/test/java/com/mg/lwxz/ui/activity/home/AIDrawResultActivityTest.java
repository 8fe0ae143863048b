/*
 * Robolectric tests for the drawing result screen. A freshly drawn picture shows its prompt, can
 * be saved to the gallery and offers no delete. A picture opened from the drawing history carries
 * a key, so it can be deleted; the history then shows its empty state, and deleting the same key
 * again fails. galleryImages() counts the images in the MediaStore.
 */
package com.mg.lwxz.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.ui.activity.HistoryRecordsAIDrawActivity;
import com.mg.lwxz.utils.CommonConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The drawn picture is shown with its prompt, saved to the gallery, and deleted (1133 delete)
 * when opened from the history.
 */
@RunWith(RobolectricTestRunner.class)
public class AIDrawResultActivityTest {

    /**
     * Counts external images in the MediaStore, treating a null cursor as zero. try-with-resources
     * closes the cursor and skips a null one.
     */
    static int galleryImages() {
        try (Cursor cursor = TestSupport.app().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    @Test
    public void pictureIsShownAndSavedToTheGallery() {
        TestSupport.signIn("13800011501");
        // A real drawing is made first, so the result screen gets the same intent the drawing
        // screen would start it with.
        Intent intent = AIDrawActivityTest.draw(AIDrawActivityTest.open(), "湖面上的一叶小舟");
        AIDrawResultActivity result = TestSupport.start(AIDrawResultActivity.class, intent).get();
        assertEquals("湖面上的一叶小舟", ((TextView) result.findViewById(R.id.call_word_tv)).getText().toString());
        // a fresh picture has no stored key yet: no delete
        assertEquals(View.GONE, result.findViewById(R.id.m_right_tv).getVisibility());
        ImageView picture = result.findViewById(R.id.imageView);
        // The picture loads asynchronously from its URL; saving before it loads would have nothing
        // to save.
        TestSupport.waitFor(() -> picture.getDrawable() != null);

        result.findViewById(R.id.submit_gv).performClick();
        TestSupport.waitFor(() -> "文件已添加到相册！".equals(ShadowToast.getTextOfLatestToast()));
        // One gallery image means this save added exactly one entry.
        assertEquals(1, galleryImages());
        // the downloaded temporary file is gone
        String[] left = new File(CommonConfig.getTmpPath()).list();
        // File.list() returns null when the temporary directory does not exist, which also counts
        // as empty.
        assertEquals(0, left == null ? 0 : left.length);
    }

    @Test
    public void pictureFromTheHistoryIsDeleted() {
        TestSupport.signIn("13800011502");
        AIDrawActivity draw = AIDrawActivityTest.open();
        AIDrawActivityTest.draw(draw, "雪地里的红色小屋");
        // On the drawing screen this top-right control opens the drawing history.
        draw.findViewById(R.id.m_right_tv).performClick();
        HistoryRecordsAIDrawActivity history = TestSupport.start(HistoryRecordsAIDrawActivity.class,
                shadowOf(draw).getNextStartedActivity()).get();
        RecyclerView list = history.findViewById(R.id.ai_draw_rv);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        AIDrawActivityTest.row(list, 0).performClick();
        // Opening the row from the history starts the result screen with an intent that carries
        // the stored key.
        Intent opened = shadowOf(history).getNextStartedActivity();

        AIDrawResultActivity result = TestSupport.start(AIDrawResultActivity.class, opened).get();
        TextView delete = result.findViewById(R.id.m_right_tv);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The screen finishes once the delete succeeds, which marks the end of the request.
        TestSupport.waitFor(result::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // the history hears of it and shows its empty state
        TestSupport.waitFor(() -> history.findViewById(R.id.empty_iv).getVisibility() == View.VISIBLE);

        // the same drawing again: nothing left to delete, the page stays
        AIDrawResultActivity again = TestSupport.start(AIDrawResultActivity.class, opened).get();
        // The key is still on the intent, but the drawing is gone, so the request fails. The page
        // stays open and only shows a toast.
        again.findViewById(R.id.m_right_tv).performClick();
        TestSupport.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertTrue(opened.hasExtra("key"));
    }
}
