/*
 * Tests the step between the outline and the chapter screen. chapters builds the outline through
 * AICreateActivity2Test.outline, taps create_tv on the proposal screen and returns the intent that
 * screen starts. ThesisCreateActivityTest reuses this to reach the chapter screen. The test checks
 * the title, theme and outline extras the intent carries, and that the chapter screen renders
 * them.
 */
package com.mg.lwxz.ui.activity.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.requests.bean.OutlineBean;
import com.mg.lwxz.ui.activity.home.AICreateActivity2Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The outline is reviewed and 生成全文 writes the opening text (1009, promptId 262), which opens
 * the chapter screen with the title, the outline and the opening text.
 */
@RunWith(RobolectricTestRunner.class)
public class ThesisProposalShowActivityTest {

    /**
     * Outline then opening text as the user runs them; returns the intent of the chapter screen.
     */
    public static Intent chapters(String phone, String title) {
        Intent outline = AICreateActivity2Test.outline(phone, title);
        ThesisProposalShowActivity show = TestSupport.start(ThesisProposalShowActivity.class, outline).get();
        show.findViewById(R.id.create_tv).performClick();
        Intent[] next = {null};
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in the
        // array as the poll succeeds instead of asking a second time.
        TestSupport.waitFor(() -> (next[0] = shadowOf(show).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    @SuppressWarnings("unchecked")
    public void openingTextOpensTheChapterScreen() {
        Intent intent = chapters("13800011201", "城市垃圾分类的实践");
        assertEquals(ThesisCreateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("城市垃圾分类的实践", intent.getStringExtra("title"));
        String theme = intent.getStringExtra("theme");
        // The theme holds the opening text, which names the title.
        assertTrue(theme, theme.contains("城市垃圾分类的实践"));
        // The outline travels as a serializable list of OutlineBean under "data", hence the
        // unchecked cast.
        List<OutlineBean> outline = (List<OutlineBean>) intent.getSerializableExtra("data");
        assertEquals(5, outline.size());
        assertEquals("一、绪论", outline.get(0).getCaption());
        // Children are the sections of a chapter: the first chapter's third child is 1.3 研究方法.
        assertEquals("1.3 研究方法", outline.get(0).getChildList().get(2).getCaption());

        ThesisCreateActivity create = TestSupport.start(ThesisCreateActivity.class, intent).get();
        assertEquals("城市垃圾分类的实践", ((TextView) create.findViewById(R.id.m_title_tv)).getText().toString());
        RecyclerView list = create.findViewById(R.id.m_create_rv);
        // Chapters and sections share one list, so 17 counts both kinds of row, not just the 5
        // chapters.
        assertEquals(17, list.getAdapter().getItemCount());
    }
}
