/*
 * Checks that the example link on AICreateActivity2 starts PaperExampleActivity. Started from that
 * same intent, the screen shows the title "示例" and the example paper's text, and its back button
 * finishes it.
 */
package com.mg.lwxz.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 论文示例 on the thesis screen shows the example paper.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperExampleActivityTest {

    /**
     * Walks the view tree depth first, joining the text of every TextView with newlines. Views
     * without text add only a separator, so a contains check works whatever view holds a line.
     */
    static String allText(View view) {
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append('\n').append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void exampleLinkShowsTheExamplePaper() {
        AICreateActivity2 create = TestSupport.start(AICreateActivity2.class, null).get();
        create.findViewById(R.id.m_example_tv).performClick();
        Intent intent = shadowOf(create).getNextStartedActivity();
        assertEquals(PaperExampleActivity.class.getName(), intent.getComponent().getClassName());

        // Starting from the captured intent passes along any extras the thesis screen put in it.
        PaperExampleActivity example = TestSupport.start(PaperExampleActivity.class, intent).get();
        assertEquals("示例", ((TextView) example.findViewById(R.id.m_title_tv)).getText().toString());
        String shown = allText(example.getWindow().getDecorView());
        // Passing the text as the message prints everything shown when the check fails.
        assertTrue(shown, shown.contains("论文标题：如何保持充足睡眠") && shown.contains("一、绪论"));
        example.findViewById(R.id.m_back_iv).performClick();
        assertTrue(example.isFinishing());
    }
}
