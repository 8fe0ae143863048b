/*
 * Takes an original text and a text to compare, checks each for sensitive words, then shows a
 * similarity percentage and colours the characters of the compared text that can be matched in the
 * original. Pressing compare reads both inputs into originalText and compareText and starts the
 * original's check. Only when that check returns 0 does the compared text's check start. Each
 * result is posted to the handler as message 1000, 3000 or 4000, so the handler, not the check
 * callbacks, updates views. checkStage records which text was being checked, so the warning names
 * the right one. Retry and the two delete buttons clear inputs and hide the result panel.
 */
package com.mg.lwxz.ui.activity.home;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.callback.TextChecker;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.R;
import com.mg.lwxz.utils.SensitivityCheckUtils;
import com.mg.lwxz.utils.SimilarityUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mg.lwxz.widget.ChineseNumberEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @des 相似度比较
 */
public class CompareActivity extends BaseAILoadActivity {

    /**
     * These fields stay null until bindViews fills them from the decor view in initView, so no
     * method that touches them may run before initView.
     */
    private LinearLayout rootLayout;
    private TextView titleTextView;
    private TextView size1TextView;
    private ChineseNumberEditText input1EditText;
    private TextView size2TextView;
    private ChineseNumberEditText input2EditText;
    private TextView similarityTextView;
    private TextView contentTextView;
    private LinearLayout compareLayout;
    private ScrollView scrollView;
    private View backView;
    private View retryView;
    private View compareView;
    private View delete1Layout;
    private View delete2Layout;

    /**
     * These hold snapshots of the two inputs and are the fields the handler, the similarity score
     * and highlightDifferences read. They are taken when compare is pressed and are also
     * overwritten by the delete dialogs.
     */
    String originalText;
    String compareText;

    //检查的类型 1-原文  2-要比较的文本
    int checkStage = 1;

    /**
     * Attached to input1EditText and tests that same view. While it can still scroll vertically,
     * the parent is asked not to intercept the gesture, so the edit text scrolls instead of the
     * outer ScrollView. On ACTION_UP the parent may intercept again.
     */
    private boolean handleInput2Touch(View v, MotionEvent event) {
        if (Utils.canVerticalScroll(input1EditText)) {
            //在这个控件内滚动，ScrollView不要上下滚动
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {//松开
                //ScrollView又可以滚动..
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false leaves the event unconsumed, so the edit text still handles it itself,
        // for example moving the cursor or scrolling.
        return false;
    }

    /**
     * 将比较文本中在原文里按顺序匹配到的字符标色
     */
    private void highlightDifferences() {
        //原文字符和对应的索引
        Map<String, Integer> map = new HashMap<>();
        // Maps each compare-text index to the original index it matched. Every index starts at -1,
        // meaning no match, so the map always has exactly compareText.length() entries.
        Map<Integer, Integer> matchIndexByPosition = new HashMap<>();


        List<String> originalChars = new ArrayList<>();
        List<String> compareChars = new ArrayList<>();
        List<Integer> matchedPositions = new ArrayList<>();


        for (int i = 0; i < originalText.length(); i++) {

            originalChars.add(originalText.charAt(i) + "");
        }
        for (int i = 0; i < compareText.length(); i++) {
            compareChars.add(compareText.charAt(i) + "");
            matchIndexByPosition.put(i, -1);
        }

        // For each compare character, the scan takes the first original position that holds the
        // same character and lies after the last position already used for that character. So
        // repeated characters consume successive occurrences. With original "abca" and compare
        // "aab", the first 'a' takes 0, the second 'a' skips 0 and takes 3, and 'b' takes 1. With
        // compare "aaa", the third 'a' finds nothing after 3 and stays -1.
        for (int i = 0; i < compareChars.size(); i++) {
            for (int j = 0; j < originalChars.size(); j++) {
                if (compareChars.get(i).equals(originalChars.get(j))) {
                    if (map.get(compareChars.get(i)) == null) {
                        map.put(compareChars.get(i), j);
                        matchIndexByPosition.put(i, j);
                        break;
                    } else {
                        // An occurrence at or before the one already used is skipped, so each
                        // occurrence in the original is used at most once per character.
                        if (map.get(compareChars.get(i)) < j) {
                            map.put(compareChars.get(i), j);
                            matchIndexByPosition.put(i, j);
                            break;
                        }

                    }

                }
            }
        }

        // matchedPositions is read by compare-text index below, so it must hold one entry per character, in
        // that order.
        for (Map.Entry<Integer, Integer> integerEntry : matchIndexByPosition.entrySet()) {
            matchedPositions.add(integerEntry.getValue());
        }


        // Spans are set on a copy of compareText. Index i in the builder is character i of the
        // compared text, which is what the span loop relies on.
        SpannableStringBuilder styledText = new SpannableStringBuilder(compareText.toString());


        String redColor = "#333333"; // 设置要高亮的文字颜色
        // Only characters with a match get the #333333 span; unmatched ones keep the TextView's
        // own colour. matchIndexByPosition has exactly compareText.length() entries, so matchedPositions has the same size as
        // this loop.
        for (int i = 0; i < compareText.length(); i++) {
            if (matchedPositions.get(i) != -1) {
                styledText.setSpan(new ForegroundColorSpan(Color.parseColor(redColor)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        contentTextView.setText(styledText);

        // 滚动到底部
        scrollView.post(() -> scrollToBottom());


    }

    /**
     * 滚动到文案底部
     */
    private void scrollToBottom() {
        // 设置滚动视图滚动到底部
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private boolean handleInput1Touch(View v, MotionEvent event) {
        if (Utils.canVerticalScroll(input2EditText)) {
            //在这个控件内滚动，ScrollView不要上下滚动
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {//松开
                //ScrollView又可以滚动..
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * Constructed without a Looper, so the handler runs its messages on the thread that created
     * the activity. The check callbacks send only message codes here, and every view change
     * happens inside handleMessage.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive while the activity is finishing are dropped, so no view is
            // updated on a closing screen.
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case 1000:
                    //相似对比
                    compareLayout.setVisibility(View.VISIBLE);
                    // The score from SimilarityUtils.getSimilarity is shown with a "%" appended.
                    // highlightDifferences then colours the matched characters and scrolls to the
                    // bottom.
                    SimilarityUtils similarityUtils = new SimilarityUtils();

                    similarityTextView.setText("相似度：" + similarityUtils.getSimilarity(originalText, compareText) + "%");

                    highlightDifferences();


                    break;
                // A text was flagged. checkStage is 1 if the original failed and 2 if the compared
                // text failed, and it picks the message. The loading dialog is dismissed here.
                case 3000:
                    if (checkStage == 1) {
                        Utils.showTip(CompareActivity.this, "原文本检测到敏感词，请重新输入!", "取消", "知道了", null);
                    } else {
                        Utils.showTip(CompareActivity.this, "比较文本检测到敏感词，请重新输入!", "取消", "知道了", null);
                    }
                    //加载框消失
                    dismissLoadingDialog();

                    break;
                // The check itself failed. Only a toast naming the stage is shown.
                case 4000:
                    if (checkStage == 1) {
                        ToastUtils.showToast(CompareActivity.this, "原文本检测失败,请重试或者联系客服");
                    } else {
                        ToastUtils.showToast(CompareActivity.this, "比较文本检测失败,请重试或者联系客服");
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending message and callback, so no result posted by a late check reaches a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_compare;
    }

    /**
     * Computes the edit distance with a (len1+1)×(len2+1) table. dist[i][j] is the cost of turning
     * the first i characters of str1 into the first j characters of str2. For example, "ab" and
     * "ac" give 1, and "kitten" and "sitting" give 3.
     */
    private static int levenshteinDistance(String str1, String str2) {
        char[] c1 = str1.toCharArray();
        char[] c2 = str2.toCharArray();
        int len1 = str1.length();
        int len2 = str2.length();
        int[][] dist = new int[len1 + 1][len2 + 1];
        // Turning a prefix into the empty string costs one edit per character, which seeds the
        // first column and, below, the first row.
        for (int i = 0; i <= len1; i++) {
            dist[i][0] = i;
        }
        for (int j = 0; j <= len2; j++) {
            dist[0][j] = j;
        }
        for (int i = 1; i <= len1; i++) {
            for (int j = 1; j <= len2; j++) {
                // Equal characters carry the diagonal cost over unchanged. Otherwise the cell
                // takes the cheapest of the three neighbours plus one.
                if (c1[i - 1] == c2[j - 1]) { // Characters are the same, no edit needed
                    dist[i][j] = dist[i - 1][j - 1];
                } else {
                    // Calculate edit distance: delete, insert, or substitute
                    int deleteDistance = dist[i][j - 1] + 1;
                    int insertDistance = dist[i - 1][j] + 1;
                    int substitutionDistance = dist[i - 1][j - 1] + 1;
                    dist[i][j] = Math.min(Math.min(deleteDistance, insertDistance), substitutionDistance);
                }
            }
        }
        return dist[len1][len2];
    }

    /**
     * 递归计算两个字符串的编辑距离
     */
    private static int recursiveEditDistance(String str1, String str2) {
        // Uses the same recurrence without a table. An empty side costs the other side's length,
        // and both empty returns 0. Each mismatch spawns three recursive calls, so the work grows
        // exponentially with string length. For "a" and "b", the two one-sided branches give 2 and
        // the diagonal gives 1, so the result is 1.
        if (str2.length() != 0 && str1.length() == 0) {
            return recursiveEditDistance(str1, str2.substring(1)) + 1;
        } else if (str2.length() == 0 && str1.length() != 0) {
            return recursiveEditDistance(str1.substring(1), str2) + 1;
        } else if (str2.length() != 0 && str1.length() != 0) {
            if (str1.charAt(0) == str2.charAt(0)) {
                return recursiveEditDistance(str1.substring(1), str2.substring(1));
            } else {
                int a = recursiveEditDistance(str1.substring(1), str2) + 1;
                int c = recursiveEditDistance(str1, str2.substring(1)) + 1;
                int b = 0;
                try {
                    b = recursiveEditDistance(str1.substring(1), str2.substring(1)) + 1;
                } finally {
                }
                int min = 0;
                // The result is the smallest of a, b and c. If min(c, b) is below min(a, c), then
                // b is the minimum; otherwise min(a, c) is.
                if (Math.min(a, c) > Math.min(c, b)) {
                    min = Math.min(c, b);
                } else {
                    min = Math.min(a, c);
                }
                return min;
            }
        }
        return 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        // Views must be bound before the status bar, title and listeners below use them. Each
        // length listener writes the count it receives into the matching counter label.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleTextView.setText("文本比较");

        //监听输入框变化监听
        input1EditText.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                size1TextView.setText("字数 " + length);
            }
        });
        //监听输入框变化监听
        input2EditText.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                size2TextView.setText("字数 " + length);
            }
        });

        //解决滑动冲突问题
        input1EditText.setOnTouchListener((v, event) -> handleInput2Touch(v, event));
        // Each edit text gets the touch handler that tests its own scrollability:
        // handleInput2Touch for input1EditText and handleInput1Touch for input2EditText.
        input2EditText.setOnTouchListener((v, event) -> handleInput1Touch(v, event));
    }

    /**
     * Empties both inputs and hides the result panel. originalText and compareText keep their
     * values until compare is pressed or a delete dialog overwrites them.
     */
    private void clearInputs() {
        input1EditText.setText("");
        input2EditText.setText("");
        compareLayout.setVisibility(View.GONE);
    }


    /**
     * Each click listener goes through a small per-view method into onViewClicked, which branches
     * on the view id.
     */
    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleTextView = rootView.findViewById(R.id.m_title_tv);
        size1TextView = rootView.findViewById(R.id.m_size1_tv);
        input1EditText = rootView.findViewById(R.id.m_input1_et);
        size2TextView = rootView.findViewById(R.id.m_size2_tv);
        input2EditText = rootView.findViewById(R.id.m_input2_et);
        similarityTextView = rootView.findViewById(R.id.m_similarity_tv);
        contentTextView = rootView.findViewById(R.id.m_txt_tv);
        compareLayout = rootView.findViewById(R.id.m_compare_ll);
        scrollView = rootView.findViewById(R.id.scroll_view);
        backView = rootView.findViewById(R.id.m_back_iv);
        retryView = rootView.findViewById(R.id.m_retry_tv);
        compareView = rootView.findViewById(R.id.m_compare_tv);
        delete1Layout = rootView.findViewById(R.id.m_delete1_ll);
        delete2Layout = rootView.findViewById(R.id.m_delete2_ll);
        backView.setOnClickListener(v -> onBackClicked(v));
        retryView.setOnClickListener(v -> onRetryClicked(v));
        compareView.setOnClickListener(v -> onCompareClicked(v));
        delete1Layout.setOnClickListener(v -> onDelete1Clicked(v));
        delete2Layout.setOnClickListener(v -> onDelete2Clicked(v));
    }

    private void onDelete2Clicked(View v) {
        onViewClicked(v);
    }

    private void onDelete1Clicked(View v) {
        onViewClicked(v);
    }

    private void onCompareClicked(View v) {
        onViewClicked(v);
    }

    private void onRetryClicked(View v) {
        onViewClicked(v);
    }

    private void onBackClicked(View v) {
        onViewClicked(v);
    }

    /**
     * The branch is chosen by view id. Retry clears everything, back finishes the activity, the
     * two delete ids ask before clearing one input, and compare validates both inputs and starts
     * the checks.
     */
    private void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.m_retry_tv) {
            clearInputs();
        } else if (viewId == R.id.m_back_iv) {
            finish();
        } else if (viewId == R.id.m_delete1_ll) {
            Utils.showTip(CompareActivity.this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                @Override
                public void onItemsClick(int postion) {

                    // Only position 1 from the tip clears the text. The other field is re-read so
                    // that the empty check below sees its current content.
                    if (postion == 1) {
                        input1EditText.setText("");
                        originalText = "";
                        compareText = input2EditText.getText().toString();
                        // The result panel is hidden only once both texts are empty. Clearing just
                        // one leaves the last result visible.
                        if (StringUtil.isEmpty(originalText) && StringUtil.isEmpty(compareText)) {
                            clearInputs();
                        }
                    }
                }
            });

        } else if (viewId == R.id.m_delete2_ll) {
            Utils.showTip(CompareActivity.this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                @Override
                public void onItemsClick(int postion) {

                    if (postion == 1) {
                        input2EditText.setText("");
                        compareText = "";
                        originalText = input1EditText.getText().toString();
                        if (StringUtil.isEmpty(originalText) && StringUtil.isEmpty(compareText)) {
                            clearInputs();
                        }
                    }
                }
            });
        } else if (viewId == R.id.m_compare_tv) {
            // Both inputs are read first. An empty original is reported before an empty compared
            // text, and neither check starts until both pass StringUtil.isEmpty.
            originalText = input1EditText.getText().toString();
            compareText = input2EditText.getText().toString();
            if (StringUtil.isEmpty(originalText)) {
                ToastUtils.showToast(this, "请输入原文本");
            } else if (StringUtil.isEmpty(compareText)) {
                ToastUtils.showToast(this, "请输入要比较文本");
            } else {

                // checkStage is reset to 1 on every compare, so a warning from an earlier run's
                // second stage cannot carry over.
                checkStage = 1;
                //敏感检测
                SensitivityCheckUtils.sensitivityCheck(CompareActivity.this, originalText, new TextChecker() {
                    @Override
                    public void checkText(int isSuccess, List<String> result, String checkedText) {
                        // The compared text is checked only after the original returns 0. A result
                        // of 1 or 2 posts 3000 or 4000 while checkStage is still 1, and any other
                        // code posts nothing.
                        if (isSuccess == 0) {
                            checkStage = 2;

                            //原文本没有不合适文字，再检测要比较文本是否有不合适文字    0成功  1文字不合适 2检测失败
                            SensitivityCheckUtils.sensitivityCheck(CompareActivity.this, compareText, new TextChecker() {
                                @Override
                                public void checkText(int isSuccess, List<String> result, String checkedText) {
                                    if (isSuccess == 0) {
                                        // Both texts passed, so message 1000 shows the panel, the
                                        // score and the highlighting.
                                        handler.sendEmptyMessage(1000);
                                    } else if (isSuccess == 1) {
                                        handler.sendEmptyMessage(3000);
                                    } else if (isSuccess == 2) {
                                        handler.sendEmptyMessage(4000);
                                    }
                                }
                            });
                        } else if (isSuccess == 1) {
                            handler.sendEmptyMessage(3000);
                        } else if (isSuccess == 2) {
                            handler.sendEmptyMessage(4000);
                        }
                    }
                });


            }
        }
    }


}
