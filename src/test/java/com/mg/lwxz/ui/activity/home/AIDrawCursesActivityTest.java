/*
 * One Robolectric test follows the prompt library's round trip. The drawing screen starts the
 * library for a result, words are picked from two groups, and the confirm button returns them
 * joined with a comma. The test then hands that result back to the drawing screen and checks that
 * the words land in the prompt box.
 */
package com.mg.lwxz.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mg.baseutils.widget.GradientView;
import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Words picked from the prompt library (1018 zhangsan) come back into the drawing prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class AIDrawCursesActivityTest {

    @Test
    public void pickedWordsFillThePrompt() {
        AIDrawActivity draw = AIDrawActivityTest.open();
        draw.findViewById(R.id.curses_gv).performClick();
        // The request-for-result record keeps the exact intent. It is passed back in receiveResult
        // below so the result reaches the drawing screen.
        ShadowActivity.IntentForResult request = shadowOf(draw).getNextStartedActivityForResult();
        assertEquals(AIDrawCursesActivity.class.getName(), request.intent.getComponent().getClassName());

        AIDrawCursesActivity library = TestSupport.start(AIDrawCursesActivity.class, request.intent).get();
        RecyclerView groups = library.findViewById(R.id.right_rv);
        // Groups load asynchronously. More than one child is needed because the picks below use
        // the first two groups.
        TestSupport.waitFor(() -> groups.getAdapter() != null && groups.getChildCount() > 1);
        assertEquals("人物", ((TextView) groups.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        // Each group row holds its own nested word list, which also needs a layout pass through
        // row() before its words can be clicked.
        RecyclerView people = AIDrawActivityTest.row(groups, 0).findViewById(R.id.child_rv);
        AIDrawActivityTest.row(people, 1).performClick(); // 少年
        RecyclerView animals = AIDrawActivityTest.row(groups, 1).findViewById(R.id.child_rv);
        AIDrawActivityTest.row(animals, 2).performClick(); // 狐狸
        assertEquals("确定", ((GradientView) library.findViewById(R.id.save_tv)).getText());
        library.findViewById(R.id.save_tv).performClick();
        assertEquals(AIDrawCursesActivity.RESULT_CODE, shadowOf(library).getResultCode());
        Intent picked = shadowOf(library).getResultIntent();
        // The words come back in the order they were picked, separated by a comma with no space.
        assertEquals("少年,狐狸", picked.getStringExtra("TEXT"));

        // Delivers the library's result code and intent to the drawing screen's result handling,
        // as if the library had closed.
        shadowOf(draw).receiveResult(request.intent, shadowOf(library).getResultCode(), picked);
        assertEquals("少年,狐狸", ((EditText) draw.findViewById(R.id.input_et)).getText().toString());
    }
}
