/*
 * Tests the chapter screen, whose RecyclerView m_create_rv lists the outline's chapters and their
 * sections. row lays the list out so that a view holder exists for the asked position, chapterText
 * reads a section's text (empty while hidden), and write taps a section's write button and polls
 * until that text changes. Each test first reaches the screen through the outline and opening-text
 * steps with its own phone number. The tests cover writing and continuing a section, exporting the
 * thesis, and refusal once the free uses are spent.
 */
package com.mg.lwxz.ui.activity.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.AppDatabase;
import com.mg.lwxz.db.entity.RecordEntity;
import com.mg.lwxz.ui.activity.home.AICreateActivity2Test;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.utils.CommonConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Chapters written section by section (1009, promptId 224) and continued (promptId 149);
 * the whole thesis exported as a txt file to WeChat or another app, saved once to the thesis
 * history; what happens when the free uses run out.
 */
@RunWith(RobolectricTestRunner.class)
public class ThesisCreateActivityTest {

    static String tipMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Null while no dialog is showing, which lets callers poll it with waitFor.
        TextView message = dialog != null && dialog.isShowing() ? (TextView) dialog.findViewById(R.id.message) : null;
        return message == null ? null : message.getText().toString();
    }

    /** The row of the outline at the adapter position, laid out. */
    static View row(RecyclerView list, int position) {
        // Measures and lays out the list at a fixed size much taller than a screen, so view
        // holders exist for positions a normal screen would not show; without a layout pass,
        // findViewHolderForAdapterPosition finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String chapterText(RecyclerView list, int position) {
        TextView text = row(list, position).findViewById(R.id.sub_chapter_tv);
        // A hidden text counts as "", so an unwritten section compares equal to an empty string.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    /** Taps the section's write button and waits for its text. */
    static String write(ThesisCreateActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.m_create_rv);
        // The text is captured before the tap, so the wait ends on any change, including for a
        // section that already had text.
        String before = chapterText(list, position);
        row(list, position).findViewById(R.id.sub_click_iv).performClick();
        TestSupport.waitFor(() -> !chapterText(list, position).equals(before));
        return chapterText(list, position);
    }

    @Test
    public void sectionIsWrittenAndContinued() {
        ThesisCreateActivity screen = TestSupport.start(ThesisCreateActivity.class,
                ThesisProposalShowActivityTest.chapters("13800011301", "校园志愿服务研究")).get();
        RecyclerView list = screen.findViewById(R.id.m_create_rv);
        // the first chapter row offers no write button, its sections do
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.group_click_iv).getVisibility());

        String text = write(screen, 2);
        // Position 2 is the chapter's second section, and its generated text names the heading 1.2
        // 研究意义.
        assertTrue(text, text.contains("1.2 研究意义"));

        // a tap on the written text (ending in the continue icon) appends to it
        row(list, 2).findViewById(R.id.sub_chapter_tv).performClick();
        TestSupport.waitFor(() -> chapterText(list, 2).length() > text.length());
        // A continuation keeps the old text and adds a newline and the new part after it.
        assertTrue(chapterText(list, 2).startsWith(text + "\n"));
        // Section 1 was never written, so it stays empty.
        assertEquals("", chapterText(list, 1));
    }

    @Test
    public void exportWritesTheFileSharesItAndSavesTheHistoryOnce() throws Exception {
        ThesisCreateActivity screen = TestSupport.start(ThesisCreateActivity.class,
                ThesisProposalShowActivityTest.chapters("13800011302", "乡村旅游发展对策")).get();
        String section = write(screen, 1);
        List<List<RecordEntity>> records = new ArrayList<>();
        // Every LiveData delivery is kept, so records.get(0) is the table before the export and
        // the last entry is the latest state.
        AppDatabase.getThesisHistoryDao().getAllRecords().observeForever(records::add);
        TestSupport.waitFor(() -> !records.isEmpty());
        int before = records.get(0).size();

        screen.findViewById(R.id.m_export_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.m_wx_ll).performClick();
        // The first export choice starts the messaging app's share activity by an explicit class
        // name.
        Intent wx = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", wx.getComponent().getClassName());
        Uri uri = wx.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri's last path segment is the file name inside the works directory.
        File file = new File(CommonConfig.getWorksPath(), uri.getLastPathSegment());
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The file lists title, chapter caption, section caption, then the section's text, and
        // then the next caption; the unwritten 1.2 leaves an empty line.
        assertTrue(saved, saved.startsWith("乡村旅游发展对策\n一、绪论\n1.1 研究背景\n" + section + "\n1.2 研究意义\n\n"));

        screen.findViewById(R.id.m_export_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.m_link_ll).performClick();
        Intent other = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, other.getAction());
        // The second export choice wraps an ACTION_SEND in a chooser.
        assertEquals(Intent.ACTION_SEND, ((Intent) other.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // two exports of the same work make one history record; a new section makes the next one
        TestSupport.waitFor(() -> records.get(records.size() - 1).size() == before + 1);
        assertTrue(records.get(records.size() - 1).stream().anyMatch(r -> r.record.equals(saved)));
        // After another section is written the work differs, so the next export adds a second
        // record.
        write(screen, 2);
        screen.findViewById(R.id.m_export_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.m_link_ll).performClick();
        TestSupport.waitFor(() -> records.get(records.size() - 1).size() == before + 2);
    }

    @Test
    public void usedUpFreeUsesAreRefusedAndOfferTheCharge() {
        // Repeats the chapters helper inline, keeping the proposal screen so its create button can
        // be tapped again later.
        Intent outline = AICreateActivity2Test.outline("13800011303", "短视频对青少年的影响");
        ThesisProposalShowActivity show = TestSupport.start(ThesisProposalShowActivity.class, outline).get();
        show.findViewById(R.id.create_tv).performClick();
        Intent[] next = {null};
        TestSupport.waitFor(() -> (next[0] = shadowOf(show).getNextStartedActivity()) != null);
        ThesisCreateActivity screen = TestSupport.start(ThesisCreateActivity.class, next[0]).get();
        // five free uses: the opening text took one, four sections take the rest
        for (int position : new int[]{1, 2, 3, 5}) {
            write(screen, position);
        }
        RecyclerView list = screen.findViewById(R.id.m_create_rv);
        row(list, 6).findViewById(R.id.sub_click_iv).performClick();
        TestSupport.waitFor(() -> "免费次数已用完，请开通会员后使用".equals(tipMessage()));
        // The sixth use is refused with the tip dialog, and section 6 stays empty.
        assertEquals("", chapterText(list, 6));

        show.findViewById(R.id.create_tv).performClick();
        TestSupport.waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
        assertEquals(ChargeActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
        // Generating the opening text again is refused too, this time with a toast and the charge
        // page.
        assertEquals("免费次数已用完，请开通会员后使用", ShadowToast.getTextOfLatestToast());
    }
}
