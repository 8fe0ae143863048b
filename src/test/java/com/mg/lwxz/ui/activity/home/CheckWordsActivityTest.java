/*
 * Drives CheckWordsActivity under Robolectric by starting it with text in the "input" extra and
 * waiting for the toast that reports the check's outcome. It then reads which characters of the
 * input field carry a ForegroundColorSpan. Each test compares that span layout as one readable
 * pattern built by marked.
 */
package com.mg.lwxz.ui.activity.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The text handed in as "input" is checked for banned words as it arrives; hits are marked.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckWordsActivityTest {

    static CheckWordsActivity open(String text) {
        Intent intent = new Intent(TestSupport.app(), CheckWordsActivity.class).putExtra("input", text);
        return TestSupport.start(CheckWordsActivity.class, intent).get();
    }

    /**
     * Probes each character with a one-character range, so a span covering position i keeps that
     * character and every other position becomes '_'. A text with no spans gives only underscores,
     * of the same length as the text.
     */
    static String marked(Spanned text) {
        StringBuilder marked = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            marked.append(text.getSpans(i, i + 1, ForegroundColorSpan.class).length > 0 ? text.charAt(i) : '_');
        }
        return marked.toString();
    }

    @Test
    public void marksTheBannedWordsOfTheTextHandedIn() {
        CheckWordsActivity screen = open("有人在网上组织赌博和诈骗活动");
        // The check ends after start, so the toast is awaited before reading spans; reading
        // earlier could see a field with no marks yet.
        TestSupport.waitFor(() -> "检测到敏感词汇!".equals(ShadowToast.getTextOfLatestToast()));
        EditText input = screen.findViewById(R.id.m_input_et);
        assertEquals("_______赌博_诈骗__", marked(input.getText()));
    }

    @Test
    public void aCleanTextIsReportedClean() {
        CheckWordsActivity screen = open("今天我们讨论论文的结构");
        TestSupport.waitFor(() -> "未检测到敏感词汇!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("___________", marked(((EditText) screen.findViewById(R.id.m_input_et)).getText()));
    }
}
