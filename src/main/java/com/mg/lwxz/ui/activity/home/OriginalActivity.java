/*
 * Rewrites text the user types or pastes by sending it to a remote chat service, then shows the
 * result, an originality percentage and a colored comparison. A button click goes through
 * onViewClicked, which checks the input length and calls startWrite. startWrite checks login and
 * quota, runs a sensitivity check, and then sends a plain request (type 2) or an advanced request
 * (type 3). Every outcome is posted to resultHandler, which updates the views on the main thread.
 * inputText is captured at click time and read later by the async steps. selectedIndex and
 * selectedFunction track the chosen extra option, conditions holds the values returned by
 * AdvancedSetupActivity, and the static isSaved flag guards saving.
 */
package com.mg.lwxz.ui.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.callback.TextChecker;
import com.mg.lwxz.db.AppDatabase;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.app.manager.ClipboardHelper;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.api.callback.ProgressCallback;
import com.mg.lwxz.requests.bean.ArticleTypeBean;
import com.mg.lwxz.requests.bean.ChatInfo;
import com.mg.lwxz.requests.bean.HistoryRecords;
import com.mg.lwxz.requests.bean.MoreSetBean;
import com.mg.lwxz.requests.bean.OriginalExtraInfo;
import com.mg.lwxz.requests.bean.ParamsInfos;
import com.mg.lwxz.ui.activity.AdvancedSetupActivity;
import com.mg.lwxz.ui.activity.HistoryRecordsActivity;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.ui.adapter.recyclerview.OriginalExtraAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.TextAdapter;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.SensitivityCheckUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mg.lwxz.widget.ChineseNumberEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import com.mg.baseutils.DebugLog;

/**
 * 降重的activity
 */
public class OriginalActivity extends BaseAILoadActivity {
    /**
     * Despite the name, this is a lower threshold. The click handlers compare it with
     * String.length(), so it counts UTF-16 units, and no upper limit is enforced here.
     */
    private static final int MAX_TEXT_LENGTH = 50; // 少于此字数时提示文案过少
    /**
     * This is static, so it is shared by every instance of the screen. It is reset in initView, on
     * any edit of resultEdit and on the "isRecordFirstAtDelete" refresh event. It is set to true
     * only after a successful insert in the save branch.
     */
    public static boolean isSaved = false;
    /**
     * onActivityResult only acts on this code when the result is RESULT_OK.
     */
    private static final int REQUEST_CODE_KEYWORDS = 0x63;
    /**
     * These three keys name the option lists sent to AdvancedSetupActivity in the item click
     * listener.
     */
    public static final String KEY_STYLE = "styLe";
    public static final String KEY_ARTICLE_TYPE = "articleType";
    public static final String KEY_READER = "reader";
    /**
     * The plain rewrite puts MODE_REWRITE * 2 (that is, 2) in arg1, and the advanced rewrite puts
     * MODE_REWRITE (1).
     */
    private static final int MODE_REWRITE = 0x1;

    /**
     * This is the upper bound for the right-arrow button. The left arrow stops at 0.
     */
    public static int MAX_INTENSITY = 5;
    private TextView historyTv;
    private RecyclerView extraRecycler;
    private SeekBar intensitySeek;
    private ChineseNumberEditText inputEdit;
    private TextView sizeTv;
    private EditText resultEdit;
    private TextView originalityTv;
    private LinearLayout bottomLayout;
    private TextView compareTv;
    private View backView;
    private View recordView;
    private View deleteLayout;
    private View aiOriginalView;
    private View highOriginalView;
    private View copyView;
    private View saveView;
    private View intensityLeftView;
    private View intensityRightView;
    /**
     * Starts at 1. The arrow buttons keep it within 0..MAX_INTENSITY, and the seek bar listener
     * copies its progress into it directly.
     */
    private int intensity = 1;  // 改写强度
    OriginalExtraAdapter extraAdapter;
    /**
     * This is the position of the highlighted extra option. It starts at 1 to match setSelect(i ==
     * 1) in initView, and it must always be a valid adapter position because it is read back with
     * getItem.
     */
    private int selectedIndex = 1;
    /**
     * This is the position whose changeType requestHighRewrite sends. It is updated together with
     * selectedIndex in both selection paths.
     */
    private int selectedFunction = 1;
    private ArrayList<String> readers = new ArrayList<>();//列表-使用读者
    private ArrayList<String> styles = new ArrayList<>();//列表-文案风格
    private ArrayList<ArticleTypeBean> articleTypes = new ArrayList<>();
    /**
     * Filled from the "key" extra that AdvancedSetupActivity returns, and sent as
     * paramsInfos.conditions in the advanced request. keywordAdapter is given this same list
     * object, so refilling it and then calling notifyDataSetChanged is enough.
     */
    ArrayList<String> conditions = new ArrayList<>();
    /**
     * A snapshot of the input, taken when a rewrite button is clicked. The sensitivity checks, the
     * requests, calculateOriginality and highlightMatches all read it later, so it must be set
     * before startWrite runs.
     */
    String inputText;
    TextAdapter keywordAdapter;
    //创建一个Handler
    Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive after finish() has been called are ignored, so they never touch
            // the views.
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case AppConfig.MSG_SHOW_RESULT: {
                    String resultStr = (String) msg.obj;
                    int model = msg.arg1;
                    dismissLoadingDialog();
                    // An empty result shows a violation tip instead of the result views. The blank
                    // string sent by the 4000 path ends up here too. highlightMatches still runs
                    // afterwards in both cases.
                    if (StringUtil.isEmpty(resultStr)) {
                        Utils.showTip(OriginalActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                        // calculateOriginality compares the result with inputText, the input as it
                        // was when the button was clicked, not with the current contents of the
                        // input field.
                        originalityTv.setText(calculateOriginality(resultStr));
                        resultEdit.setText(resultStr);
                        inputEdit.setHint("点击输入或长按粘贴需要改写的文案");
                    }
                    highlightMatches(resultStr);//高亮显示
                }
                break;
                case 2500://显示错误信息
                    String tip = (String) msg.obj;
                    Utils.showTip(OriginalActivity.this, tip, "取消", "知道了", null);
                    dismissLoadingDialog();
                    break;
                case 2000: //当语句为敏感词时执行
                    dismissLoadingDialog();
                    Utils.showTip(OriginalActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                    break;
                case 3000://提示内容违规
                    String keywords = (String) msg.obj;
                    // Long text is shortened in the tip. For example, a 20-character string shows
                    // its first 6 characters, "..." and its last 6. Anything of 15 characters or
                    // fewer is shown whole. This branch leaves the loading dialog open, so the
                    // sender dismisses it.
                    if (keywords.length() > 15) {
                        Utils.showTip(OriginalActivity.this,
                                "'" + keywords.substring(0, 6) + "..."
                                        + keywords.substring(keywords.length() - 6, keywords.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                    } else {
                        Utils.showTip(OriginalActivity.this,
                                "'" + keywords + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                    }

                    break;
                // Re-checks the content before showing it. If the check returns code 1 or 2, the
                // content is blanked, so MSG_SHOW_RESULT shows the violation tip. Otherwise the
                // content is forwarded unchanged, with the same arg1.
                case 4000:
                    String content = (String) msg.obj;
                    int model = msg.arg1;
                    SensitivityCheckUtils.sensitivityCheck(OriginalActivity.this, content, new TextChecker() {
                        @Override
                        public void checkText(int code, List<String> msg, String text) {
                            String sendContent = content;
                            if (code == 1 || code == 2) {
                                sendContent = "";
                            }
                            Message message = new Message();
                            message.what = AppConfig.MSG_SHOW_RESULT;
                            message.obj = sendContent;
                            message.arg1 = model;
                            resultHandler.sendMessage(message);
                        }
                    });
                    break;
                // The check methods send this for any sensitivity-check code other than 0 or 1.
                case 5000:
                    ToastUtils.show(OriginalActivity.this, "检测失败,请重试或者联系客服");
                    dismissLoadingDialog();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void initView() {
        isSaved = false;
        // This must run before any listener setup, because it assigns every view field used below.
        bindViews(getWindow().getDecorView());
        historyTv.setText("历史记录");
        // The seek bar's listener is attached later, so setting the initial progress here triggers
        // no toast.
        intensitySeek.setProgress(intensity);
        // This registration is undone in onDestroy. Without it, onRefresh would never receive the
        // "refresh" events.
        RxBus.get().register(this);
        inputEdit.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int size) {
                // size comes from the custom edit text's length listener, and 5000 is only display
                // text in the counter.
                sizeTv.setText(size + "/5000");
            }
        });
        //编辑结果更改
        resultEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isSaved = false; //进行编辑时，改按钮才生效
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // If the input can scroll vertically, the parent is asked not to intercept
                // touches, so the text scrolls instead of the page. The request is released on
                // ACTION_UP. Returning false lets the EditText still handle the event itself.
                if (v.getId() == R.id.m_input_et) {
                    if (Utils.canVerticalScroll(inputEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP)
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        extraRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        extraRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 17dp gap on the right of each horizontal item.
                outRect.set(0, 0, Utils.dip2px(OriginalActivity.this, 17), 0);
            }
        });
        List<OriginalExtraInfo> extraList = new ArrayList<>();
        String[] extraArray = getResources().getStringArray(R.array.original_extra_function_text_list);
        int[] extraType = getResources().getIntArray(R.array.original_extra_function_type_list);
        // The text and type arrays are read in parallel using the text array's length, so the type
        // array must be at least as long.
        int length = extraArray.length;
        for (int i = 0; i < length; i++) {
            OriginalExtraInfo originalExtraInfo = new OriginalExtraInfo();
            originalExtraInfo.setExtraText(extraArray[i]);
            originalExtraInfo.setChangeType(extraType[i]);
            // Only index 1 starts selected, which must match the initial selectedIndex of 1.
            originalExtraInfo.setSelect(i == 1);
            extraList.add(originalExtraInfo);
        }
        extraAdapter = new OriginalExtraAdapter();
        extraAdapter.setOnItemClickListener(extraClickListener);
        extraAdapter.setList(extraList);
        extraRecycler.setAdapter(extraAdapter);
        intensitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also runs when the arrow buttons call setProgress, which keeps intensity
                // equal to the bar's progress.
                intensity = progress;
                showToast("当前强度：" + intensity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Fills the option lists asynchronously. Until the request returns, AdvancedSetupActivity
        // receives whatever the lists currently hold, which is empty at first.
        loadWriteSettings();
    }

    /**
     * historyTv and recordView are both looked up from R.id.record_tv, so they refer to the same
     * view.
     */
    private void bindViews(View view) {
        historyTv = view.findViewById(R.id.record_tv);
        extraRecycler = view.findViewById(R.id.original_extra_function);
        intensitySeek = view.findViewById(R.id.rewrite_intensity_seek_bar);
        sizeTv = view.findViewById(R.id.m_size_tv);
        inputEdit = view.findViewById(R.id.m_input_et);
        bottomLayout = view.findViewById(R.id.m_bottom_ll);
        originalityTv = view.findViewById(R.id.m_originality_tv);
        resultEdit = view.findViewById(R.id.m_result_tv);
        compareTv = view.findViewById(R.id.m_compare_tv);
        backView = view.findViewById(R.id.m_back_iv);
        recordView = view.findViewById(R.id.record_tv);
        deleteLayout = view.findViewById(R.id.m_delete_ll);
        aiOriginalView = view.findViewById(R.id.m_ai_original_tv);
        highOriginalView = view.findViewById(R.id.m_hign_original_tv);
        copyView = view.findViewById(R.id.m_copy_tv);
        saveView = view.findViewById(R.id.m_save_tv);
        intensityLeftView = view.findViewById(R.id.rewrite_intensity_left);
        intensityRightView = view.findViewById(R.id.rewrite_intensity_right);

        // Every wrapper below just forwards to onViewClicked, which branches on the view id.
        backView.setOnClickListener(v -> onBackClick(v));
        recordView.setOnClickListener(v -> onRecordClick(v));
        deleteLayout.setOnClickListener(v -> onDeleteClick(v));
        aiOriginalView.setOnClickListener(v -> onAiOriginalClick(v));
        highOriginalView.setOnClickListener(v -> onHighOriginalClick(v));
        copyView.setOnClickListener(v -> onCopyClick(v));
        saveView.setOnClickListener(v -> onSaveClick(v));
        intensityLeftView.setOnClickListener(v -> onIntensityLeftClick(v));
        intensityRightView.setOnClickListener(v -> onIntensityRightClick(v));
    }

    private void onBackClick(View v) {
        onViewClicked(v);
    }

    private void onRecordClick(View v) {
        onViewClicked(v);
    }

    private void onDeleteClick(View v) {
        onViewClicked(v);
    }

    private void onAiOriginalClick(View v) {
        onViewClicked(v);
    }

    private void onHighOriginalClick(View v) {
        onViewClicked(v);
    }

    private void onCopyClick(View v) {
        onViewClicked(v);
    }

    private void onSaveClick(View v) {
        onViewClicked(v);
    }

    private void onIntensityLeftClick(View v) {
        onViewClicked(v);
    }

    private void onIntensityRightClick(View v) {
        onViewClicked(v);
    }

    OnItemClickListener extraClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            // Clicking the item that is already selected changes no selection. Otherwise the flags are
            // swapped and both rows refreshed before selectedIndex moves, so the old row is still
            // known when it is redrawn.
            if (position != selectedIndex) {
                selectedFunction = position;
                OriginalExtraInfo nextInfo = (OriginalExtraInfo) adapter.getItem(position);
                nextInfo.setSelect(true);
                OriginalExtraInfo beforeInfo = (OriginalExtraInfo) adapter.getItem(selectedIndex);
                beforeInfo.setSelect(false);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(selectedIndex);
                selectedIndex = position;
            }
            // 更多设置: article type, reader and style for the advanced rewrite, returned to onActivityResult
            Intent intent = new Intent(OriginalActivity.this, AdvancedSetupActivity.class);
            intent.putStringArrayListExtra(KEY_STYLE, styles);
            intent.putStringArrayListExtra(KEY_READER, readers);
            intent.putParcelableArrayListExtra(KEY_ARTICLE_TYPE, articleTypes);
            // The setup screen receives the current option position and may return a different one
            // under the same key.
            intent.putExtra("key_index", selectedFunction);
            startActivityForResult(intent, REQUEST_CODE_KEYWORDS);
        }
    };


    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or that are not RESULT_OK, leave conditions and the
        // selection unchanged.
        if (requestCode == REQUEST_CODE_KEYWORDS && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            conditions.clear();
            // conditions is cleared and refilled rather than replaced, so the list shared with
            // keywordAdapter stays the same object.
            conditions.addAll(data.getStringArrayListExtra("key"));
            // If no index is returned, it falls back to selectedFunction. That normally equals
            // selectedIndex, so selectExtra then changes nothing.
            int resultIndex = data.getIntExtra("key_index", selectedFunction);
            selectExtra(resultIndex);
            if (conditions != null && !conditions.isEmpty()) {
                // The adapter is created once over conditions. Later results only need a notify,
                // because the list is shared.
                if (keywordAdapter == null) {
                    keywordAdapter = new TextAdapter(this, R.layout.item_text2);
                    keywordAdapter.setData(conditions);
                } else {
                    keywordAdapter.notifyDataSetChanged();
                }
            }
            DebugLog.log(GsonUtils.beanToJson(conditions));
        }
    }

    /**
     * 选中高级改写类型
     */
    private void selectExtra(int type) {
        // This repeats the click listener's swap but does not open the setup screen. For example,
        // with selectedIndex 1 and type 3, item 3 is flagged, item 1 is cleared, both rows are
        // redrawn, and selectedIndex becomes 3.
        if (type != selectedIndex) {
            selectedFunction = type;
            OriginalExtraInfo nextInfo = extraAdapter.getItem(type);
            OriginalExtraInfo beforeInfo = extraAdapter.getItem(selectedIndex);
            nextInfo.setSelect(true);
            beforeInfo.setSelect(false);
            extraAdapter.notifyItemChanged(type);
            extraAdapter.notifyItemChanged(selectedIndex);
            selectedIndex = type;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_original;

    }

    /**
     * 按钮处理
     */
    private void onViewClicked(View view) {
        // All clickable views land here, and the branch is chosen by view id.
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.record_tv:
                startActivity(new Intent(this, HistoryRecordsActivity.class));
                break;
            case R.id.m_delete_ll:
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int code) {
                        // Only code 1 clears the input. It also hides the bottom result layout,
                        // but leaves resultEdit's text unchanged.
                        if (code == 1) {
                            inputEdit.setText("");
                            // The padding newlines in the hint keep the empty field tall.
                            inputEdit.setHint("点击输入或长按粘贴需要改写的文案\n\n\n\n\n\n\n\n\n\n\n\n");
                            bottomLayout.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case R.id.m_ai_original_tv:
                // This captures the snapshot that the async rewrite steps read later.
                inputText = inputEdit.getText().toString();
                if (StringUtil.isEmpty(inputText)) {
                    ToastUtils.show(this, "请输入文案!");
                    return;
                }
                // Short input asks whether to rewrite or create. Code 1 opens AICreateActivity
                // with the text and closes this screen. Any other code runs the plain rewrite
                // (type 2).
                if (inputText.length() < MAX_TEXT_LENGTH) {
                    Utils.showTip(this, "文案过少,改写效果可能不佳,请确认是改写还是创作文案!", "改写文案", "创作文案", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int i) {
                            if (i == 1) {
                                Intent intent = new Intent(OriginalActivity.this, AICreateActivity.class);
                                intent.putExtra("inputStr", inputText);
                                startActivity(intent);
                                finish();
                            } else {
                                startWrite(2);
                            }
                        }
                    });
                } else {
                    startWrite(2);
                }
                break;
            case R.id.m_hign_original_tv:
                inputText = inputEdit.getText().toString();
                if (StringUtil.isEmpty(inputText)) {
                    ToastUtils.show(this, "请输入文案!");
                    return;
                }
                // Same prompt as the plain rewrite, except that this branch runs type 3, and
                // choosing create leaves this screen open.
                if (inputText.length() < MAX_TEXT_LENGTH) {
                    Utils.showTip(this, "文案过少,改写效果可能不佳,请确认是改写还是创作文案!", "改写文案", "创作文案", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int i) {
                            if (i == 1) {
                                Intent intent = new Intent(OriginalActivity.this, AICreateActivity.class);
                                intent.putExtra("inputStr", inputText);
                                startActivity(intent);
                            } else {
                                startWrite(3);
                            }
                        }
                    });
                } else {
                    startWrite(3);
                }
                break;
            case R.id.rewrite_intensity_left:
                // The arrows keep intensity within 0..MAX_INTENSITY. setProgress also fires the
                // seek bar listener.
                if (intensity <= 0) {
                    return;
                }
                intensity -= 1;
                showToast("当前强度：" + intensity);
                intensitySeek.setProgress(intensity);
                break;
            case R.id.rewrite_intensity_right:
                if (intensity >= MAX_INTENSITY) {
                    return;
                }
                intensity += 1;
                showToast("当前强度：" + intensity);
                intensitySeek.setProgress(intensity);
                break;
            case R.id.m_copy_tv:
                String copyStr = resultEdit.getText().toString();
                // Copying is refused when the result field is empty.
                if (StringUtil.isEmpty(copyStr)) {
                    ToastUtils.show(this, "请先输入文案!");
                    return;
                }
                ClipboardHelper.getInstance(this).copyWithPermission(this, copyStr);
                break;
            case R.id.m_save_tv:
                // Repeated saves are blocked until the result is edited or a refresh event resets
                // the flag. For example, save, then save again, shows the repeat warning. Save,
                // edit, then save inserts a second record.
                if (isSaved) {
                    showToast("请勿重复保存!");
                    return;
                }
                String saveStr = resultEdit.getText().toString();
                if (StringUtil.isEmpty(saveStr)) {
                    ToastUtils.show(this, "请先输入文案!");
                    return;
                }
                HistoryRecords recordInfo = new HistoryRecords();
                recordInfo.record = saveStr;
                // The record is inserted directly on the calling thread, before the flag is set.
                AppDatabase.getHistoryDao().insert(recordInfo);
                showToast("保存成功!");
                isSaved = true;
                break;
            default:
                break;
        }
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD)
    public void onRefresh(PlayTaskState state) {
        // Only this event name resets the flag. Other names on the "refresh" tag are ignored.
        if (state.name.equals("isRecordFirstAtDelete")) {
            isSaved = false;//收到该事件时重置保存状态
        }
    }

    /**
     * 发起降重/高级改写
     */
    public void startWrite(int type) {
        // The login check comes first, so a logged-out user gets the login screen and no loading
        // dialog.
        if (!UserInfoStore.getInstance().isLoggedIn()) {
            Utils.goLogin(this);
            return;
        }
        showLoadingDialog("创作中...");
        // onProgress always dismisses the dialog. Progress 3 shows a toast, and progress 5 shows a
        // toast and opens ChargeActivity. onSuccess continues the flow with the dialog still
        // showing, and it is dismissed later by the result handler.
        Utils.writeRequestHelp(this, type, new ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                dismissLoadingDialog();
                if (progress == 3) showToastRes(R.string.today_trial_procedure);
                if (progress == 5) {
                    showToastRes(R.string.trial_procedure);
                    startActivity(new Intent(OriginalActivity.this, ChargeActivity.class));
                }
            }

            @Override
            public void onSuccess(int progress) {
                // Type 2 takes the plain path. Any other type, in practice 3, takes the advanced
                // path.
                if (type == 2) checkThenRewrite();
                else checkThenHighRewrite();
            }

        });
    }

    private void checkThenRewrite() {
        SensitivityCheckUtils.sensitivityCheck(this, inputText, new TextChecker() {
            @Override
            public void checkText(int code, List<String> illegals, String originText) {
                // Code 0 sends the request, code 1 posts the sensitive-word tip (2000), and any
                // other code posts the check-failed toast (5000).
                if (code == 0) {
                    requestRewrite();
                } else if (code == 1) {
                    resultHandler.sendEmptyMessage(2000);
                } else {
                    resultHandler.sendEmptyMessage(5000);
                }
            }
        });
    }


    /**
     * 开始改写
     */
    private void requestRewrite() {
        ParamsInfos paramsInfos = new ParamsInfos();
        // The plain request carries only the content, with no conditions or changeType.
        paramsInfos.content = inputText;
        ChatApi.sendCheckedChat(this, "1007", new Gson().toJson(paramsInfos), 0, new ResultCallback() {
            @Override
            public void onFailed(String result) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                ChatInfo chatInfo = new Gson().fromJson(result, ChatInfo.class);
                switch (chatInfo.code) {
                    case 200: {
                        Message message = new Message();
                        message.what = AppConfig.MSG_SHOW_RESULT;
                        // The loading dialog is not dismissed in this branch, because the
                        // MSG_SHOW_RESULT handler does it.
                        message.arg1 = MODE_REWRITE * 2;
                        StringBuilder builder = new StringBuilder();
                        // The result pieces are joined. Only the first piece has "\n\n" removed.
                        // For example, ["\n\nA\n\nB", "C"] becomes "ABC".
                        for (int i = 0; i < chatInfo.data.results.size(); i++) {
                            if (i == 0) {
                                builder.append(chatInfo.data.results.get(i).replace("\n\n", ""));
                            } else {
                                builder.append(chatInfo.data.results.get(i));
                            }
                        }
                        message.obj = builder.toString();
                        resultHandler.sendMessage(message);
                    }
                    break;
                    // Errors are mapped to handler messages. An empty message gets a default text
                    // first, so the equals and contains checks never see null.
                    case 400: {
                        if (StringUtil.isEmpty(chatInfo.message)) {
                            chatInfo.message = "服务器错误，请修改后重试!";
                        }
                        // An exact match of this message sends 3000 with the submitted content.
                        // The 3000 handler does not close the dialog, so it is dismissed below.
                        if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
                            Message message = new Message();
                            message.what = 3000;
                            message.obj = paramsInfos.content;
                            resultHandler.sendMessage(message);
                        } else if (chatInfo.message.contains("timeout")) {
                            Message message = new Message();
                            message.what = 2500;
                            message.obj = "服务器连接超时，请重试!";
                            resultHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 2500;
                            message.obj = chatInfo.message;
                            resultHandler.sendMessage(message);
                        }
                        dismissLoadingDialog();
                    }
                    break;
                    // For any other code, the server's message is shown as a raw toast.
                    default:
                        ToastUtils.show(OriginalActivity.this, chatInfo.message);
                        dismissLoadingDialog();
                        break;
                }
            }

            @Override
            public void onPartialResult(String result, List<String> illegalMessages) {
                // Flagged parts of the input are marked through Utils.illegalMessageCode, using
                // the captured inputText.
                Utils.illegalMessageCode(illegalMessages, inputEdit, inputText);
            }

            @Override
            public void onProgress(String stepCode, String msg) {
                ResultDispatcher.dispatchMessage(this, stepCode, msg);
            }
        });
    }

    private void checkThenHighRewrite() {
        SensitivityCheckUtils.sensitivityCheck(this, inputText, new TextChecker() {
            @Override
            public void checkText(int code, List<String> msg, String originText) {
                if (code == 0) {
                    requestHighRewrite();
                } else if (code == 1) {
                    resultHandler.sendEmptyMessage(2000);
                } else {
                    resultHandler.sendEmptyMessage(5000);
                }
            }
        });
    }

    /**
     * 开始高级改写
     */
    private void requestHighRewrite() {
        // The option at selectedFunction supplies the changeType that is sent. Its value comes
        // from the integer resource array, converted to a string.
        OriginalExtraInfo uinfo = extraAdapter.getItem(selectedFunction);
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = inputText;
        // The conditions list object itself is assigned and then serialized by Gson when the
        // request is built.
        paramsInfos.conditions = conditions;
        paramsInfos.changeType = String.valueOf(uinfo.getChangeType());
        ChatApi.sendCheckedChat(this, "1008", new Gson().toJson(paramsInfos), 0, new ResultCallback() {
            @Override
            public void onFailed(String result) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                ChatInfo chatInfo = new Gson().fromJson(result, ChatInfo.class);
                switch (chatInfo.code) {
                    case 200: {
                        Message message = new Message();
                        message.what = AppConfig.MSG_SHOW_RESULT;
                        // Same joining and error mapping as requestRewrite, but arg1 is 1 here.
                        message.arg1 = MODE_REWRITE;
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < chatInfo.data.results.size(); i++) {
                            if (i == 0) {
                                builder.append(chatInfo.data.results.get(i).replace("\n\n", ""));
                            } else {
                                builder.append(chatInfo.data.results.get(i));
                            }
                        }
                        message.obj = builder.toString();
                        resultHandler.sendMessage(message);
                    }
                    break;
                    case 400: {

                        if (StringUtil.isEmpty(chatInfo.message)) {
                            chatInfo.message = "服务器错误，请修改后重试!";
                        }
                        if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
                            Message message = new Message();
                            message.what = 3000;
                            message.obj = paramsInfos.content;
                            resultHandler.sendMessage(message);
                        } else if (chatInfo.message.contains("timeout")) {
                            Message message = new Message();
                            message.what = 2500;
                            message.obj = "服务器连接超时，请重试!";
                            resultHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 2500;
                            message.obj = chatInfo.message;
                            resultHandler.sendMessage(message);
                        }
                        dismissLoadingDialog();
                    }
                    break;
                    default:
                        ToastUtils.show(OriginalActivity.this, chatInfo.message);
                        dismissLoadingDialog();
                        break;
                }
            }

            @Override
            public void onPartialResult(String result, List<String> illegalMessages) {
                ResultDispatcher.dispatchResults(this, result, illegalMessages);
            }

            @Override
            public void onProgress(String stepCode, String msg) {
                ResultDispatcher.dispatchMessage(this, stepCode, msg);
            }
        });
    }

    /**
     * One request fetches all three option lists. Any list missing from the reply, or a reply that
     * does not parse, leaves the previous contents in place. The lists keep their identity, so
     * later intents pick up the new values.
     */
    private void loadWriteSettings() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("content", "wirteSetting");
        String param = GsonUtils.beanToJson(paramsMap);
        ChatApi.sendCheckedChat(this, "1018", param, 0, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                MoreSetBean setInfo = GsonUtils.jsonToBean(result, MoreSetBean.class);
                if (setInfo != null) {
                    if (setInfo.getArticleType() != null) {
                        articleTypes.clear();
                        articleTypes.addAll(setInfo.getArticleType());
                    }
                    if (setInfo.getStyle() != null) {
                        styles.clear();
                        styles.addAll(setInfo.getStyle());
                    }
                    if (setInfo.getReader() != null) {
                        readers.clear();
                        readers.addAll(setInfo.getReader());
                    }
                }
            }

            @Override
            public void onFailed(String result) {
                ResultDispatcher.dispatchFailure(this, result);
            }

            @Override
            public void onProgress(String stepCode, String msg) {
                ResultDispatcher.dispatchMessage(this, stepCode, msg);
            }

            @Override
            public void onPartialResult(String result, List<String> illegalMessages) {
                ResultDispatcher.dispatchResults(this, result, illegalMessages);
            }

        });
    }

    /**
     * Fetches only the article types and replaces the list wholesale.
     */
    private void loadArticleTypes() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("content", "articleType");
        String param = GsonUtils.beanToJson(paramsMap);
        ChatApi.sendCheckedChat(this, "1018", param, 0, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                articleTypes.clear();
                articleTypes.addAll(GsonUtils.jsonToList(result, ArticleTypeBean.class));
            }

            @Override
            public void onFailed(String result) {
                ResultDispatcher.dispatchFailure(this, result);
            }

            @Override
            public void onProgress(String stepCode, String msg) {
                ResultDispatcher.dispatchMessage(this, stepCode, msg);
            }

            @Override
            public void onPartialResult(String result, List<String> illegalMessages) {
                ResultDispatcher.dispatchResults(this, result, illegalMessages);
            }

        });
    }

    /**
     * Fetches only the reader list, with the same replace-all pattern as loadArticleTypes.
     */
    private void loadReaders() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("content", "reader");
        String param = GsonUtils.beanToJson(paramsMap);
        ChatApi.sendCheckedChat(this, "1018", param, 0, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                readers.clear();
                readers.addAll(GsonUtils.jsonToList(result, String.class));
            }

            @Override
            public void onFailed(String result) {
                ResultDispatcher.dispatchFailure(this, result);
            }

            @Override
            public void onProgress(String stepCode, String msg) {
                ResultDispatcher.dispatchMessage(this, stepCode, msg);
            }

            @Override
            public void onPartialResult(String result, List<String> illegalMessages) {
                ResultDispatcher.dispatchResults(this, result, illegalMessages);
            }

        });
    }

    /**
     * Fetches only the style list, with the same replace-all pattern as loadArticleTypes.
     */
    private void loadStyles() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("content", "style");
        String param = GsonUtils.beanToJson(paramsMap);
        ChatApi.sendCheckedChat(this, "1018", param, 0, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                styles.clear();
                styles.addAll(GsonUtils.jsonToList(result, String.class));
            }

            @Override
            public void onFailed(String result) {
                ResultDispatcher.dispatchFailure(this, result);
            }

            @Override
            public void onProgress(String stepCode, String msg) {
                ResultDispatcher.dispatchMessage(this, stepCode, msg);
            }

            @Override
            public void onPartialResult(String result, List<String> illegalMessages) {
                ResultDispatcher.dispatchResults(this, result, illegalMessages);
            }

        });
    }

    /**
     * 计算原创度
     */
    private String calculateOriginality(String text) {
        // An empty result gets a busy toast and "0%".
        if (StringUtil.isEmpty(text)) {
            ToastUtils.show(this, "系统繁忙!!");
            return "0%";
        }
        int totalLength = text.length();
        // Each character of inputText, in order, deletes every occurrence of itself from the
        // result. What remains counts as new text. For example, input "abc" and result "abxy"
        // leave "xy".
        for (int i = 0; i < inputText.length(); i++) {
            int next = i + 1;
            text = text.replace(inputText.substring(i, next), "");
        }
        // This is the remaining length divided by the original result length, times 100. In the
        // example, 2 of 4 characters gives 50.
        float resultDiv = Utils.div("" + text.length(), "" + totalLength, 4) * 100;
        float result = resultDiv;
        // Any value below 50 is replaced by a random integer from 60 to 80, because nextInt(21)
        // returns 0..20.
        if (result < 50) {
            Random rd = new Random();
            result = rd.nextInt(21) + 60;
        }
        // Formatted with the "#.00" pattern plus a percent sign, so 50 is expected to display as
        // "50.00%".
        return Utils.setFormat("#.00", "" + result) + "%";
    }

    /**
     * 关键词高亮
     */
    private void highlightMatches(String resultSrt) {
        // Concatenating with "" turns a null result into the text "null" instead of throwing.
        resultSrt = "" + resultSrt;
        SpannableStringBuilder builder = new SpannableStringBuilder(resultSrt);
        // For each input character, only its first occurrence in the result is colored #333333,
        // and later occurrences keep the default color. For example, input "aa" and result "a a"
        // color index 0 twice and leave the second "a" unchanged.
        for (int indexInpt = 0; indexInpt < inputText.length(); indexInpt++) {
            int next = indexInpt + 1;
            int index = resultSrt.indexOf(inputText.substring(indexInpt, next));
            if (index >= 0) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // LinkMovementMethod is set before the text is applied.
        compareTv.setMovementMethod(LinkMovementMethod.getInstance());
        compareTv.setText(builder);
    }

    @Override
    protected void onDestroy() {
        // The bus registration is dropped first. Queued messages are removed after
        // super.onDestroy, so late network results never reach the destroyed views.
        RxBus.get().unregister(this);
        super.onDestroy();
        resultHandler.removeCallbacksAndMessages(null);
    }
}
