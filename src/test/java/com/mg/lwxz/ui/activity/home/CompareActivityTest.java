/*
 * Exercises CompareActivity through its two input fields and compare button, and also calls
 * SimilarityUtils directly. A click on compare first rejects an empty field and then checks each
 * text for sensitive words. Only when both texts pass does it show the result panel, with the
 * similarity and the second text with its matched characters coloured. The tests use the panel's
 * visibility, or the text of the tip dialog, to know when a click has finished.
 */
package com.mg.lwxz.ui.activity.home;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.utils.SimilarityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Two texts compared after both pass the sensitive-word check; similarity and the matched
 * characters of the compared text.
 */
@RunWith(RobolectricTestRunner.class)
public class CompareActivityTest {

    @Test
    public void showsTheSimilarityAndMarksMatchedCharacters() {
        CompareActivity screen = TestSupport.start(CompareActivity.class, null).get();
        ((EditText) screen.findViewById(R.id.m_input1_et)).setText("今天天气很好");
        ((EditText) screen.findViewById(R.id.m_input2_et)).setText("今天天气不好");
        screen.findViewById(R.id.m_compare_tv).performClick();
        // The result panel turning visible is the signal that the comparison ended, so the
        // similarity and spans are read only after it.
        TestSupport.waitFor(() -> screen.findViewById(R.id.m_compare_ll).getVisibility() == View.VISIBLE);

        // The six-character texts differ only at index 4, an edit distance of 1, so 1 - 1/6 =
        // 0.8333 shows as 83.33%.
        assertEquals("相似度：83.33%", ((TextView) screen.findViewById(R.id.m_similarity_tv)).getText().toString());
        Spanned shown = (Spanned) ((TextView) screen.findViewById(R.id.m_txt_tv)).getText();
        assertEquals("今天天气不好", shown.toString());
        // Same underscore mapping as CheckWordsActivityTest.marked. Only "不", which has no
        // counterpart in the first text, stays unmarked.
        StringBuilder marked = new StringBuilder();
        for (int i = 0; i < shown.length(); i++) {
            marked.append(shown.getSpans(i, i + 1, ForegroundColorSpan.class).length > 0 ? shown.charAt(i) : '_');
        }
        assertEquals("今天天气_好", marked.toString());
    }

    @Test
    public void similarityIsOneMinusEditDistanceOverTheLongerText() {
        SimilarityUtils utils = new SimilarityUtils();
        // kitten to sitting takes 3 edits over a longer length of 7, so 1 - 3/7 = 0.5714. Two
        // empty texts count as equal, and an empty text against a non-empty one gives 0. 写作 and 写字
        // differ in one of their two characters, which gives 50.00.
        assertEquals("57.14", utils.getSimilarity("kitten", "sitting"));
        assertEquals("100.00", utils.getSimilarity("", ""));
        assertEquals("0.00", utils.getSimilarity("论文", ""));
        assertEquals("50.00", utils.getSimilarity("写作", "写字"));
    }

    @Test
    public void namesTheTextThatHoldsASensitiveWord() {
        CompareActivity screen = TestSupport.start(CompareActivity.class, null).get();
        // With both fields empty, the first field's prompt comes first, so the second field is not
        // looked at yet.
        screen.findViewById(R.id.m_compare_tv).performClick();
        assertEquals("请输入原文本", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.m_input1_et)).setText("网上有人宣传赌博");
        screen.findViewById(R.id.m_compare_tv).performClick();
        assertEquals("请输入要比较文本", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.m_input2_et)).setText("这是一段正常的文本");
        screen.findViewById(R.id.m_compare_tv).performClick();
        // A failed check is reported in a dialog rather than a toast, so the dialog message is
        // polled through SummaryActivityTest.tipMessage.
        TestSupport.waitFor(() -> "原文本检测到敏感词，请重新输入!".equals(SummaryActivityTest.tipMessage()));

        ((EditText) screen.findViewById(R.id.m_input1_et)).setText("这是一段正常的文本");
        ((EditText) screen.findViewById(R.id.m_input2_et)).setText("网上有人宣传赌博");
        screen.findViewById(R.id.m_compare_tv).performClick();
        TestSupport.waitFor(() -> "比较文本检测到敏感词，请重新输入!".equals(SummaryActivityTest.tipMessage()));
        // When a text fails the check, the result panel stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.m_compare_ll).getVisibility());
    }
}
