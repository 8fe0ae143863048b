/*
 * Robolectric tests that open CompositionCorrectionActivity with one blank JPEG page and a fixed
 * three-line essay. Each test waits until the graded evaluation appears and then drives one
 * control: the grade-level picker, full-text polishing into a second screen and its history, or
 * the score poster. For the poster, the QR image file is decoded with ZXing and compared with the
 * remote-config link. Sign-in from UserInfoStore and values in SPUtils outlive each open() call,
 * so a second open() within the same test sees the stored grade level and the running correction
 * count.
 */
package com.mg.lwxz.ui.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.ui.activity.HistoryRecordsActivity;
import com.mg.lwxz.ui.adapter.recyclerview.HistoryRecordsAdapter;
import com.mg.lwxz.ui.activity.mine.MobileLoginActivity;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * The graded composition as CameraActivity3 hands it on: the grade level, polishing and
 * the score poster.
 */
@RunWith(RobolectricTestRunner.class)
public class CompositionCorrectionActivityTest {
    /**
     * Passed as the "key_index" extra. The polishing test only checks that its output keeps a word
     * of this text but differs from it.
     */
    private static final String ESSAY = "秋天来了，树叶变黄了。\n我和妈妈去公园散步，看到很多落叶。\n我们捡了几片最漂亮的叶子做书签。";

    private static CompositionCorrectionActivity open() throws Exception {
        // The page is written to the same cache path on every call, so a second open() in a test
        // overwrites the first image.
        File page = new File(TestSupport.app().getCacheDir(), "essay.jpg");
        // A new BufferedImage starts with every pixel zero, so this is a plain black 300x400 page;
        // only its presence as a readable JPEG matters here.
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", page);
        ArrayList<String> pages = new ArrayList<>();
        pages.add(page.getPath());
        // "key" carries the list of page paths and "key_index" the recognised essay text.
        Intent intent = new Intent(TestSupport.app(), CompositionCorrectionActivity.class)
                .putStringArrayListExtra("key", pages).putExtra("key_index", ESSAY);
        CompositionCorrectionActivity grade = TestSupport.start(CompositionCorrectionActivity.class, intent).get();
        // Grading runs asynchronously; the prefix on result_tv marks it as done, and every caller
        // reads the evaluation right after this returns.
        TestSupport.waitFor(() -> evaluation(grade).startsWith("全文"));
        return grade;
    }

    /**
     * Takes any Activity, so it works for whichever screen holds a result_tv view.
     */
    private static String evaluation(Activity grade) {
        return ((TextView) grade.findViewById(R.id.result_tv)).getText().toString();
    }

    @Test
    public void chosenGradeIsScoredAndKept() throws Exception {
        TestSupport.signIn("13810000041");
        CompositionCorrectionActivity grade = open();
        // With no level chosen yet, the evaluation uses the default grade level shown in this
        // expected text.
        assertTrue(evaluation(grade), evaluation(grade).contains("三年级作文宜写到500字"));

        grade.findViewById(R.id.score_marker_tv).performClick();
        RecyclerView levels = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // Lets the dialog's RecyclerView lay out its rows; getChildAt returns null for rows that
        // are not laid out yet.
        TestSupport.settle(100);
        // Index 5 among the laid-out rows is the level whose text the next two assertions expect.
        levels.getChildAt(5).performClick();
        TestSupport.waitFor(() -> evaluation(grade).contains("高中作文宜写到800字"));
        // The choice is stored as the full label text under SCORE_MARKER. That is also the exact
        // text shown on score_marker_tv.
        assertEquals("评分标志：高中", SPUtils.get("SCORE_MARKER", ""));

        CompositionCorrectionActivity again = open();
        assertEquals("评分标志：高中", ((TextView) again.findViewById(R.id.score_marker_tv)).getText().toString());
        assertTrue(evaluation(again), evaluation(again).contains("高中作文"));
        // Three gradings ran in this test: the first open() counts 1, re-grading after the level
        // change counts 2, and the second open() counts 3.
        assertEquals(3, SPUtils.get("COMPOSITION_CORRECTION_NUM", 0));
    }

    @Test
    public void polishedTextIsSavedToHistory() throws Exception {
        TestSupport.signIn("13810000042");
        CompositionCorrectionActivity grade = open();
        grade.findViewById(R.id.full_text_polishing_ll).performClick();
        // Polishing finishes asynchronously before the next screen is started, so the test polls
        // for the pending start.
        TestSupport.waitFor(() -> shadowOf(grade).peekNextStartedActivity() != null);
        Activity polished = TestSupport.next(grade);
        String text = ((TextView) polished.findViewById(R.id.result_tv)).getText().toString();
        assertTrue(text, text.contains("秋天") && !text.equals(ESSAY));

        polished.findViewById(R.id.save_ll).performClick();
        // m_right_tv on the polished screen leads on to the history list.
        polished.findViewById(R.id.m_right_tv).performClick();
        Activity history = TestSupport.next(polished);
        assertTrue(history instanceof HistoryRecordsActivity);
        RecyclerView records = history.findViewById(R.id.advanced_original_records_list);
        HistoryRecordsAdapter rows = (HistoryRecordsAdapter) records.getAdapter();
        // The history adapter loads its rows asynchronously; exactly one row is expected because
        // this user saved only once.
        TestSupport.waitFor(() -> rows.getData().size() == 1);
        assertEquals(text, rows.getData().get(0).record);
    }

    @Test
    public void saveOpensThePoster() throws Exception {
        TestSupport.signIn("13810000044");
        CompositionCorrectionActivity grade = open();
        // Kept so the assertion below proves that a new dialog appeared rather than an older one
        // being found again.
        Dialog before = ShadowDialog.getLatestDialog();
        grade.findViewById(R.id.save_tv).performClick();
        TestSupport.settle(300);
        Dialog poster = ShadowDialog.getLatestDialog();
        assertTrue(poster != before && poster.findViewById(R.id.share_poster_tv) != null);
        assertEquals(evaluation(grade), ((TextView) poster.findViewById(R.id.result_tv)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void posterCarriesTheScoreAndTheQrCode() throws Exception {
        // Clears any sign-in left from earlier tests before signing in under this test's number.
        UserInfoStore.getInstance().clear(TestSupport.app());
        TestSupport.signIn("13810000043");
        CompositionCorrectionActivity grade = open();
        // Signed out after grading, so the share tap must go to the login screen instead of the
        // poster.
        UserInfoStore.getInstance().clear(TestSupport.app());
        grade.findViewById(R.id.share_tv).performClick();
        assertEquals(MobileLoginActivity.class.getName(), shadowOf(grade).getNextStartedActivity().getComponent().getClassName());

        TestSupport.signIn("13810000043");
        grade.findViewById(R.id.share_tv).performClick();
        TestSupport.settle(300);
        Dialog poster = ShadowDialog.getLatestDialog();
        assertEquals(evaluation(grade), ((TextView) poster.findViewById(R.id.result_tv)).getText().toString());
        // The poster writes its QR image to CommonConfig.getQRPath(); the ARGB pixels read back
        // feed ZXing's RGBLuminanceSource.
        BufferedImage qr = ImageIO.read(new File(CommonConfig.getQRPath()));
        int[] pixels = qr.getRGB(0, 0, qr.getWidth(), qr.getHeight(), null, 0, qr.getWidth());
        // PURE_BARCODE tells the reader that the image holds only the code, so it skips locating
        // the code within a larger scene.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(RemoteConfigManager.getInstance().getPcLink(), link);

        poster.findViewById(R.id.share_poster_tv).performClick();
        TestSupport.settle(300);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("保存图片成功,请到相册查看", ((TextView) tip.findViewById(R.id.message)).getText().toString());
        // Saving the poster inserts a row into the external images table of MediaStore, and this
        // is the first insert recorded in this test.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(grade.getContentResolver()).getInsertStatements().get(0).getUri());
    }
}
