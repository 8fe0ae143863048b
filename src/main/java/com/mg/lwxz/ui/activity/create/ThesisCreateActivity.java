/*
 * Displays a thesis outline passed in through the launching Intent as one flat list of chapter and
 * sub-section rows, and fills each row with text generated by a remote chat service. A row click
 * calls generateChapter, which writes the result into the shared `content` field and into that
 * row. The adapter's outline action calls generateContent, which sends the current `content` back
 * and appends the reply to the same row. Service errors and sensitivity checks are routed as
 * what-codes through `handler` to tips on the main thread. Export joins all rows under the title,
 * stores a history record once per generation, writes a .txt file and opens a share dialog.
 */
package com.mg.lwxz.ui.activity.create;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.CommonUtils.DateUtils;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.callback.TextChecker;
import com.mg.lwxz.db.AppDatabase;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.app.manager.ShareManager;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.requests.bean.ChatInfo;
import com.mg.lwxz.requests.bean.OutlineBean;
import com.mg.lwxz.requests.bean.ParamsInfos;
import com.mg.lwxz.requests.bean.RecordData;
import com.mg.lwxz.requests.bean.ThesisHistoryRecords;
import com.mg.lwxz.ui.adapter.recyclerview.OutlineAdapter;
import com.mg.lwxz.ui.dialog.ShareChannelDialog;
import com.mg.lwxz.ui.activity.home.BaseAILoadActivity;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.PermissionUtils;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.SensitivityCheckUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import com.mg.baseutils.DebugLog;

/**
 * Rows live in `flatOutlines`, which the adapter renders. The text of the most recently generated
 * row lives in `content`, and `selectedPosition` links a row click to a later outline action.
 */
public class ThesisCreateActivity extends BaseAILoadActivity {
    private RecyclerView recyclerView;
    private View backView;
    private View exportLayout;
    private TextView titleTv;
    OutlineAdapter adapter;
    String title;
    String theme;
    /**
     * Top-level chapters as received in the "data" extra. Each may carry a child list of
     * sub-sections.
     */
    List<OutlineBean> outlines = new ArrayList<>();
    /**
     * Chapters and sub-sections in display order. Adapter positions index directly into this list,
     * so it must not be reordered after init.
     */
    List<OutlineBean> flatOutlines = new ArrayList<>();
    /**
     * Text of the last generated chapter. generateChapter replaces it and generateContent appends
     * to it, and the whole value is written into the selected row each time.
     */
    String content;
    String appendedText;
    /**
     * Adapter position of the last clicked row. generateContent writes its appended text back to
     * this index.
     */
    int selectedPosition;
    String selectedCaption;
    /**
     * Describes the most recent export (full text, file name, length). It is handed to
     * ShareManager when a share channel is picked.
     */
    RecordData recordData;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_thesis_create;
    }

    private void onBackClicked(View view) {
        onViewClicked(view);
    }


    /**
     * Shared click handler for the back icon and the export layout, told apart by view id.
     */
    private void onViewClicked(View view) {
        if (view.getId() == R.id.m_back_iv) {
            finish();
        } else if (view.getId() == R.id.m_export_ll) {

            // Export writes to external storage. Without the permission, the user is sent to the
            // permission flow with an explanation and the export is dropped, so export must be
            // tapped again after granting it.
            if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {

                ArrayList<String> slist = new ArrayList<>();
                slist.add("存储权限用于导出作品到手机或微信!");
                ArrayList<String> slist2 = new ArrayList<>();
                slist2.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                Utils.goPermission(this, slist, slist2);
                return;
            }

            exportWorks();
        }
    }


    private void onExportClicked(View view) {
        onViewClicked(view);
    }


    /**
     * Callback handler bound to the looper of the thread that builds the activity. Within this
     * file, 3000 and 2500 are posted by the generation callbacks, and MSG_SHOW_RESULT is posted by
     * the 4000 branch.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive after the activity starts finishing are ignored, so no dialog
            // is shown on a dying window.
            if (isFinishing()) {
                return false;
            }

            if (msg.what == AppConfig.MSG_SHOW_RESULT) {
                String newResult = (String) msg.obj;
                dismissLoadingDialog();
                // An empty result means the 4000 branch blanked the text after a sensitivity
                // match, so a violation tip is shown instead.
                if (StringUtil.isEmpty(newResult)) {
                    Utils.showTip(ThesisCreateActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                }
            } else if (msg.what == 2000) {
                Utils.showTip(ThesisCreateActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 2500) {
                String error = (String) msg.obj;
                Utils.showTip(ThesisCreateActivity.this, error, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 3000) {
                String error = (String) msg.obj;
                // Long offending text is shortened to its first and last six characters. A
                // 20-character caption shows characters 0–5, then "...", then characters 14–19.
                // Text of 15 characters or fewer is quoted whole. This branch does not dismiss the
                // loading dialog; the callers that post 3000 dismiss it themselves.
                if (error.length() > 15) {
                    Utils.showTip(ThesisCreateActivity.this, "'" + error.substring(0, 6) + "..." + error.substring(error.length() - 6, error.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(ThesisCreateActivity.this, "'" + error + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (msg.what == 4000) {
                String text = (String) msg.obj;
                // Checks the text and posts the outcome back as MSG_SHOW_RESULT through this
                // handler, so the result is handled on the handler's thread whatever thread the
                // checker calls back on.
                SensitivityCheckUtils.sensitivityCheck(ThesisCreateActivity.this, text, new TextChecker() {
                    @Override
                    public void checkText(int matchingType, List<String> wordList, String responseText) {
                        String newResult = text;
                        // Matching types 1 and 2 blank the text, which makes the MSG_SHOW_RESULT
                        // branch show the violation tip. Any other type passes the text through
                        // unchanged.
                        if (matchingType == 1 || matchingType == 2) {
                            newResult = "";
                        }
                        Message message = new Message();
                        message.what = AppConfig.MSG_SHOW_RESULT;
                        message.obj = newResult;
                        handler.sendMessage(message);
                    }
                });
            } else if (msg.what == 5000) {
                dismissLoadingDialog();
                ToastUtils.showToast(ThesisCreateActivity.this, "检测失败,请重试或者联系客服");
            }
            // Returning false marks the message as not consumed, which lets Handler.handleMessage
            // run after this callback.
            return false;
        }
    });

    /**
     * Requests text for one outline row using prompt 224, with the row caption and the thesis
     * theme as conditions. On code 200 it replaces `content` and the row text at `index`.
     */
    private void generateChapter(String caption, int index) {
        ParamsInfos infos = new ParamsInfos();
        infos.content = "";
        infos.promptId = 224;
        infos.conditions = new ArrayList<>();
        infos.conditions.add(caption);
        infos.conditions.add(theme);
        ChatApi.sendCheckedChat(ThesisCreateActivity.this, "1009", new Gson().toJson(infos), 0, new ResultCallback() {
            @Override
            public void onFailed(String errorMessage) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                ChatInfo chatInfo = new Gson().fromJson(response, ChatInfo.class);

                int resultCode = chatInfo.code;
                if (resultCode == 200) {
                    Message message = new Message();
                    message.what = AppConfig.MSG_SHOW_RESULT;

                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < chatInfo.data.results.size(); i++) {
                        // Double line breaks are collapsed to single ones before the result chunks
                        // are concatenated in order.
                        String txt = chatInfo.data.results.get(i).replace("\n\n", "\n");
                        builder.append(txt);
                    }

                    content = builder.toString();
                    flatOutlines.get(index).setText(content);
                    adapter.notifyDataSetChanged();

                    // New text has not yet been saved to history, so the next export inserts a
                    // fresh record.
                    recordSaved = false;

                    dismissLoadingDialog();
                } else if (resultCode == 400) {
                    if (StringUtil.isEmpty(chatInfo.message)) {
                        chatInfo.message = "服务器错误，请修改后重试!";
                    }

                    // The service's fixed "invalid request content" message is shown as a
                    // violation tip quoting the caption. Messages containing "timeout" get a
                    // standard timeout tip, and any other message is shown as it stands.
                    if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
                        Message message = new Message();
                        message.what = 3000;
                        message.obj = caption;
                        handler.sendMessage(message);
                    } else if (chatInfo.message.contains("timeout")) {
                        Message message = new Message();
                        message.what = 2500;
                        message.obj = "服务器连接超时，请重试!";
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 2500;
                        message.obj = chatInfo.message;
                        handler.sendMessage(message);
                    }

                    dismissLoadingDialog();
                } else {
                    ToastUtils.showToast(ThesisCreateActivity.this, chatInfo.message);
                    recordSaved = false;
                    dismissLoadingDialog();
                }

            }

            @Override
            public void onPartialResult(String messageId, List<String> results) {
                dismissLoadingDialog();
            }

            @Override
            public void onProgress(String jsonResponse, String fullContext) {
                // Streamed progress is handed to ResultDispatcher together with this callback.
                ResultDispatcher.dispatchMessage(this, jsonResponse, fullContext);
            }
        });
    }

    /**
     * Static, so it is shared by every instance of the activity. initView resets it to false for
     * each new screen.
     */
    public static boolean recordSaved = false;

    /**
     * Asks the service, using prompt 149, to continue `text`. The reply is appended after a
     * newline to `content`, and the combined text replaces the row at `index`.
     */
    private void generateContent(String text, int index) {
        ParamsInfos infos = new ParamsInfos();
        infos.content = text;
        infos.promptId = 149;
        infos.conditions = new ArrayList<>();
        ChatApi.sendCheckedChat(ThesisCreateActivity.this, "1009", new Gson().toJson(infos), 0, new ResultCallback() {
            @Override
            public void onFailed(String errorMessage) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                ChatInfo chatInfo = new Gson().fromJson(response, ChatInfo.class);

                int resultCode = chatInfo.code;
                if (resultCode == 200) {
                    Message message = new Message();
                    message.what = AppConfig.MSG_SHOW_RESULT;

                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < chatInfo.data.results.size(); i++) {
                        String txt = chatInfo.data.results.get(i).replace("\n\n", "\n");
                        builder.append(txt);
                    }

                    appendedText = builder.toString();
                    // If `content` was still null (no chapter generated yet), string concatenation
                    // produces the literal "null" before the new text.
                    content += "\n" + appendedText;
                    flatOutlines.get(index).setText(content);
                    adapter.notifyDataSetChanged();

                    dismissLoadingDialog();
                } else if (resultCode == 400) {
                    if (StringUtil.isEmpty(chatInfo.message)) {
                        chatInfo.message = "服务器错误，请修改后重试!";
                    }

                    if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
                        Message message = new Message();
                        message.what = 3000;
                        // The violation tip quotes the text that was sent, not a caption.
                        message.obj = infos.content;
                        handler.sendMessage(message);
                    } else if (chatInfo.message.contains("timeout")) {
                        Message message = new Message();
                        message.what = 2500;
                        message.obj = "服务器连接超时，请重试!";
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 2500;
                        message.obj = chatInfo.message;
                        handler.sendMessage(message);
                    }

                    dismissLoadingDialog();
                } else {
                    ToastUtils.showToast(ThesisCreateActivity.this, chatInfo.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onProgress(String jsonResponse, String fullContext) {
                ResultDispatcher.dispatchMessage(this, jsonResponse, fullContext);
            }

            @Override
            public void onPartialResult(String messageId, List<String> results) {
            }
        });
    }

    /**
     * Dialog position last chosen in the share dialog. Position 2 selects the WeChat export.
     */
    int selectedExportIndex;

    /**
     * Builds the export text as the title, then every row's caption and text each on its own line.
     * The first row contributes only its caption. For example, a title "T" with rows A (first) and
     * B holding text "x" gives "T\nA\nB\nx\n".
     */
    private void exportWorks() {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < flatOutlines.size(); i++) {
            if (i == 0) {
                builder.append(flatOutlines.get(i).getCaption() + "\n");
            } else {
                builder.append(flatOutlines.get(i).getCaption() + "\n");
                builder.append(flatOutlines.get(i).getText() + "\n");
            }
        }

        String allText = title + "\n" + builder.toString();
        // A history record is inserted only once per generated state. Repeated exports with no new
        // chapter generation do not add duplicate records.
        if (!recordSaved) {

            ThesisHistoryRecords record = new ThesisHistoryRecords();
            record.record = allText;
            AppDatabase.getThesisHistoryDao().insert(record);
        }
        recordSaved = true;

        recordData = new RecordData();
        recordData.setText(allText);
        // The file is named from the current time string, so each export writes a new file in the
        // works directory.
        recordData.setTxtFileName(DateUtils.getCurrentTimeString() + ".txt");
        FileUtil.saveFile(CommonConfig.getWorksPath() + recordData.getTxtFileName(), recordData.getText(), true);
        recordData.setTextLength(recordData.getText().length());

        ShareChannelDialog dlg = new ShareChannelDialog(this);
        dlg.setChannel(1);
        dlg.setListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                selectedExportIndex = position;
                // Only position 2 exports to WeChat. Every other position uses the generic export.
                if (selectedExportIndex == 2) {
                    ShareManager.getInstance(ThesisCreateActivity.this).exportRecord(ShareManager.ExportType.ExportToWX, recordData);
                } else {
                    ShareManager.getInstance(ThesisCreateActivity.this).exportRecord(ShareManager.ExportType.ExportToOther, recordData);
                }
            }
        });
        dlg.show();
    }

    private void checkCropText() {
        String text = (String) SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(text)) {

        }
    }

    @Override
    protected void initView() {
        // Clears the static flag so the first export on this screen always records history.
        recordSaved = false;
        bindViews(getWindow().getDecorView());
        applyImmersionBarPadded(findViewById(R.id.rl_ai_create_title));
        // Registration must pair with the unregister in onDestroy. Otherwise the bus keeps a
        // reference to a destroyed activity.
        RxBus.get().register(this);

        init();
    }

    private void bindViews(View decorView) {
        titleTv = decorView.findViewById(R.id.m_title_tv);
        recyclerView = decorView.findViewById(R.id.m_create_rv);
        backView = decorView.findViewById(R.id.m_back_iv);
        exportLayout = decorView.findViewById(R.id.m_export_ll);
        backView.setOnClickListener(view -> onBackClicked(view));
        exportLayout.setOnClickListener(view -> onExportClicked(view));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Receives "refresh" bus events on the main thread. Only a task named "camera_sysc" triggers
     * any work.
     */
    @Subscribe(
            tags = {
                    @Tag(value = "refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(PlayTaskState event) {
        String taskName = event.name;
        switch (taskName) {
            case "camera_sysc":
                checkCropText();
                break;
        }
    }

    public void init() {
        // Reads the title, theme and outline extras, flattens the outline and wires the adapter.
        // It needs titleTv and recyclerView to be bound first, which is why initView calls it
        // last.
        title = getIntent().getStringExtra("title");
        titleTv.setText(title);

        theme = getIntent().getStringExtra("theme");

        // Unchecked cast of the serializable "data" extra. The extra is assumed present, since
        // `size()` is called on it at once.
        outlines = (List<OutlineBean>) getIntent().getSerializableExtra("data");
        DebugLog.log(outlines.size());

        // Flatten the outline: each chapter followed by its sub-sections
        for (int i = 0; i < outlines.size(); i++) {
            OutlineBean bean = outlines.get(i);
            flatOutlines.add(bean);

            List<OutlineBean> childList = bean.getChildList();
            // Child lists are iterated without a null check. For two chapters with 3 and 2
            // children the flat list holds 7 rows: chapter 1 at 0, its children at 1–3, chapter 2
            // at 4, and its children at 5–6.
            for (int j = 0; j < childList.size(); j++) {
                OutlineBean child = childList.get(j);
                flatOutlines.add(child);
            }
        }

        adapter = new OutlineAdapter(ThesisCreateActivity.this);
        // The adapter is given the same list instance that the generators later mutate, so
        // notifyDataSetChanged shows their edits.
        adapter.setOutlines(flatOutlines);

        adapter.setOnItemClickListener(new OutlineAdapter.OutlineItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showLoadingDialog("创作中...");
                selectedPosition = position;
                // The position is kept for onOutlineAction, which extends the text at this same row.
                selectedCaption = flatOutlines.get(position).getCaption();
                generateChapter(selectedCaption, position);
            }
        });

        adapter.setOnOutlineActionListener(new OutlineAdapter.OnOutlineActionListener() {
            @Override
            public void onOutlineAction() {
                showLoadingDialog("创作中...");
                // Continues the shared `content` and writes it to the row of the last click,
                // whichever row raised the action.
                generateContent(content, selectedPosition);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
