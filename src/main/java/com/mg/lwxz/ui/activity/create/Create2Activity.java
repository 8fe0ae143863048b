/*
 * Builds a form from the list of CreaterInfo entries passed in the launching Intent, then submits
 * the filled-in values to ChatApi and shows the generated text. Each entry becomes either a grid
 * of preset options (type 1) or a free text field. Every row's listeners write that row's current
 * value into the shared answers list at the entry's promptIndex, including OptionItemClickListener
 * and NumberInputListener through package access. Tapping create validates answers, checks login
 * and passes Utils.writeRequestHelp before requestCreate runs. Server replies become Handler
 * messages that the handler turns into a result screen or a tip dialog.
 */
package com.mg.lwxz.ui.activity.create;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mg.baseutils.DebugLog;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.baseutils.widget.GridViewForScrollView;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.R;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.api.callback.ProgressCallback;
import com.mg.lwxz.requests.bean.ChatInfo;
import com.mg.lwxz.requests.bean.CreaterInfo;
import com.mg.lwxz.requests.bean.ParamsInfos;
import com.mg.lwxz.ui.activity.HistoryRecordsActivity;
import com.mg.lwxz.ui.activity.home.BaseAILoadActivity;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.ui.adapter.TableAdapter;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mg.lwxz.widget.ChineseNumberEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Create2Activity extends BaseAILoadActivity {

    private LinearLayout rootLayout;
    private TextView titleView;
    private LinearLayout container;
    /**
     * Read from the launching Intent; only decides whether the tip view is shown.
     */
    boolean isTip = false;

    /**
     * promptId arrives as a string but requestCreate parses it with Integer.parseInt, so it must
     * hold a decimal integer.
     */
    String title, promptId;
    private TextView rightText;
    private TextView tipView;
    /**
     * Set by the handler to the last non-empty generated text before ResultShowActivity opens.
     */
    String result;
    List<CreaterInfo> creaters;
    /**
     * One slot per CreaterInfo entry, addressed by promptIndex rather than by row order; a slot
     * stays null until its row supplies a value.
     */
    List<String> answers = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_create2;
    }

    @Override
    protected void initView() {
        bindViews(this.getWindow().getDecorView());

        // 状态栏
        ImmersionBar.with(Create2Activity.this)
                .titleBar(rootLayout)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .navigationBarEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();

        rightText.setText("历史记录");
        isTip = getIntent().getBooleanExtra("isTip", false);
        title = getIntent().getStringExtra("title");
        promptId = getIntent().getStringExtra("promptId");
        // The Intent must carry this list, because the next lines use it without a null check.
        creaters = (List<CreaterInfo>) getIntent().getSerializableExtra("creaters");
        titleView.setText(title);

        // Pre-sizes answers with nulls so that answers.set(promptIndex, ...) works; ArrayList.set
        // on a missing index would throw. For example, three entries give [null, null, null], and
        // every promptIndex must be below 3.
        answers.addAll(Arrays.asList(new String[creaters.size()]));
        for (int i = 0; i < creaters.size(); i++) {
            if (creaters.get(i).type == 1) {
                addTableItem(i,creaters.get(i));
            }else {
                addInputItem(i,creaters.get(i));
            }
        }

        if (isTip) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }

    }

    private void bindViews(View view) {
        this.rootLayout = view.findViewById(R.id.m_root_ll);
        this.titleView = view.findViewById(R.id.m_title_tv);
        this.container = view.findViewById(R.id.layout);
        this.rightText = view.findViewById(R.id.m_right_tv);
        this.tipView = view.findViewById(R.id.m_tip_tv);
        backView = view.findViewById(R.id.m_back_iv);
        createView = view.findViewById(R.id.m_create_tv);
        // Same view id as rightText, so the "历史记录" label itself opens the history screen.
        historyView = view.findViewById(R.id.m_right_tv);

        backView.setOnClickListener(view13 -> {
            onBackClick(view13);
        });
        createView.setOnClickListener(view14 -> {
            onCreateClick(view14);
        });
        historyView.setOnClickListener(view1 -> {
            onRightClick(view1);
        });

    }

    private View backView;
    private View createView;
    private View historyView;

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    private void onCreateClick(View view) {
        onViewClicked(view);
    }

    private void onRightClick(View view) {
        onViewClicked(view);
    }

    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_create_tv) {
            // Stops at the first slot that is null or empty, or exactly "0". "00" or " 0" pass,
            // because the comparison is literal string equality.
            for (int i = 0; i < answers.size(); i++) {
                if (StringUtil.isEmpty(answers.get(i))) {
                    ToastUtils.showText(Create2Activity.this,"存在未填项，请输入内容！");
                    return;
                }
                if (Objects.equals(answers.get(i), "0")) {
                    ToastUtils.showText(Create2Activity.this, "请输入非0的具体数据！");
                    return;
                }
            }
            // 检查登录
            if (!UserInfoStore.getInstance().isLoggedIn()) {
                Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1) {
                            // 去登录
                            Utils.goLogin(Create2Activity.this);
                        }
                    }
                });
                return;
            }

            // The dialog stays open across both requests. It is closed by onProgress here, by
            // requestCreate's failure and error paths, or by the handler on a 1000 message.
            showLoadingDialog("创作中...");
            // onSuccess is the only path that starts the create request. onProgress closes the
            // dialog for every type, and only types 3 and 5 show a message; type 5 also opens
            // ChargeActivity.
            Utils.writeRequestHelp(this, 1, new ProgressCallback() {


                @Override
                public void onSuccess(int type) {
                    requestCreate();
                }

                @Override
                public void onProgress(int type) {
                    dismissLoadingDialog();
                    if (type == 3) {
                        ToastUtils.showTextRes(Create2Activity.this, R.string.today_trial_procedure);
                    } else if (type == 5) {
                        ToastUtils.showTextRes(Create2Activity.this, R.string.trial_procedure);
                        startActivity(new Intent(Create2Activity.this, ChargeActivity.class));
                    }
                }
            });


        }else if (id == R.id.m_right_tv) {
            startActivity(new Intent(Create2Activity.this, HistoryRecordsActivity.class));

        }
    }

    /**
     * Sends promptId and the answers as conditions, with content left empty, then turns the reply
     * into a handler message or a toast.
     */
    private void requestCreate() {
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = "";
        paramsInfos.promptId = Integer.parseInt(promptId);

        List<String> conditions = new ArrayList<>();
        for (int i = 0; i < answers.size(); i++) {
            String answer = answers.get(i);
            // Each answer is wrapped in literal double quotes before Gson serializes the list. For
            // answers ["春天", "5"], the JSON holds ["\"春天\"","\"5\""].
            conditions.add("\"" + answer + "\"");
        }
        paramsInfos.conditions = conditions;


        ChatApi.sendCheckedChat(this, "1009", new Gson().toJson(paramsInfos), 0, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                ChatInfo chatInfo = new Gson().fromJson(result, ChatInfo.class);
                // On code 200 the parts of data.results are joined with no separator; for example,
                // ["ab", "cd"] becomes "abcd". The loading dialog is left open for the handler to
                // close.
                if (chatInfo.code == 200) {
                    // 请求成功
                    Message message = new Message();
                    message.what = 1000;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < chatInfo.data.results.size(); i++) {
                        stringBuilder.append(chatInfo.data.results.get(i));
                    }
                    message.obj = stringBuilder.toString();
                    handler.sendMessage(message);
                } else if (chatInfo.code == 400) {
                    // An empty server message falls back to a fixed text, which matches neither
                    // test below and so reaches the 2500 branch.
                    if (StringUtil.isEmpty(chatInfo.message)){
                        chatInfo.message = "服务器错误，请修改后重试!";
                    }

                    // Only an exact match of this server text gives a 3000 message, which carries
                    // the entered answers. Any message containing "timeout" is replaced by a fixed
                    // timeout text.
                    if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
                        Message message = new Message();
                        message.what = 3000;
                        message.obj = TextUtils.join(" ", answers);
                        handler.sendMessage(message);
                    } else if (chatInfo.message.contains("timeout")){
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

                    // Closed here, before the handler has shown its dialog, because the 2500 and
                    // 3000 branches of the handler do not all close it.
                    dismissLoadingDialog();
                } else {
                    ToastUtils.showText(Create2Activity.this, chatInfo.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailed(String error) {
                // A transport failure only closes the dialog; no message is shown.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除所有消息和回调
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Adds one option-grid row and preselects its first option as the answer.
     */
    private void addTableItem(int index,CreaterInfo createrInfo) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_table, null);
        View spaceView = view.findViewById(R.id.space);
        TextView nameView = view.findViewById(R.id.m_name_tv);
        ImageView starView = view.findViewById(R.id.m_star_iv);
        GridViewForScrollView gridView = view.findViewById(R.id.m_table_gv);
        ConstraintLayout cl = view.findViewById(R.id.custom_cl);
        ChineseNumberEditText numberEdit = view.findViewById(R.id.m_input_et);
        TextView sizeView = view.findViewById(R.id.m_size_tv);

        // Only the first row, index 0, gets the leading spacer.
        if (index == 0) {
            spaceView.setVisibility(View.VISIBLE);
        } else {
            spaceView.setVisibility(View.GONE);
        }
        nameView.setText(createrInfo.title);
        if (createrInfo.isShowStar) {
            starView.setVisibility(View.VISIBLE);
        } else {
            starView.setVisibility(View.GONE);
        }

        // 默认选中第一个值
        answers.set(createrInfo.promptIndex,createrInfo.infos[0]);

        TableAdapter adapter = new TableAdapter(this);
        adapter.setItems(createrInfo.infos);
        gridView.setAdapter(adapter);

        // Grid taps, including the "自定义" custom-value option, are handled by
        // OptionItemClickListener, which shares this row's views and the answers list.
        gridView.setOnItemClickListener(new OptionItemClickListener(this, adapter, createrInfo, cl, numberEdit, sizeView));

        container.addView(view);
    }

    /**
     * Adds one free-text row whose text is copied into answers on every change.
     */
    private void addInputItem(int index, CreaterInfo createrInfo) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_input, null);
        View spaceView = view.findViewById(R.id.space);
        TextView nameView = view.findViewById(R.id.m_name_tv);
        ImageView starView = view.findViewById(R.id.m_star_iv);
        EditText numberEdit = view.findViewById(R.id.m_input_et);
        TextView sizeView = view.findViewById(R.id.m_size_tv);

        if (index == 0) {
            spaceView.setVisibility(View.VISIBLE);
        } else {
            spaceView.setVisibility(View.GONE);
        }
        nameView.setText(createrInfo.title);
        if (createrInfo.isShowStar) {
            starView.setVisibility(View.VISIBLE);
        } else {
            starView.setVisibility(View.GONE);
        }

        numberEdit.setHint(createrInfo.hintStr);
        // The counter starts at "0/limit". The length filter is applied only when limit is
        // positive, so a limit of 0 shows "0/0" but does not cap input.
        if (createrInfo.isLimitNumber) {
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setText("0/" + createrInfo.limit);
            if (createrInfo.limit > 0) {

                numberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(createrInfo.limit)});
            }
        } else {
            sizeView.setVisibility(View.GONE);
        }
        if (createrInfo.isNumber) {
            numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                DebugLog.d("beforeTextChanged === " + s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DebugLog.d("onTextChanged === " + s.toString());
                // For numeric fields with a positive limit, a value above limit is replaced by
                // limit. With limit 50, typing "75" becomes "50" with the cursor at the end. The
                // setText call runs this method again, and 50 is not above 50, so it stops there.
                // Empty text fails parsing, and the exception is caught.
                if (createrInfo.isNumber) {
                    if (createrInfo.limit > 0) {
                        try {
                            int value = Integer.parseInt(s.toString());
                            if (value > createrInfo.limit) {
                                numberEdit.setText("" + createrInfo.limit);
                                numberEdit.setSelection(numberEdit.getText().length());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (createrInfo.isLimitNumber) {
                    sizeView.setText(s.length() + "/" + createrInfo.limit);
                }
                // Reads the field rather than s, so after a clamp the stored answer is the clamped
                // text.
                answers.set(createrInfo.promptIndex,numberEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                DebugLog.d("afterTextChanged === " + s.toString());
            }
        });

        // Heights of 0 and 100 keep the layout's own height. Any other value is taken as dp; for
        // example, 150 becomes Utils.dip2px(this, 150) pixels.
        if (createrInfo.inputHeight != 0) {
            if (createrInfo.inputHeight != 100) {
                numberEdit.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(this, createrInfo.inputHeight)));
            }
        }

        // While the field can scroll vertically, the parent is asked not to intercept the gesture,
        // so dragging scrolls the text instead of the page. The request is released on ACTION_UP.
        // Returning false leaves normal EditText touch handling in place.
        numberEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Utils.canVerticalScroll(numberEdit)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        container.addView(view);
    }

    /**
     * Created during field initialization, so it is bound to the main thread's looper, and every
     * branch below runs on the UI thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive while the activity is finishing are ignored.
            if (isFinishing()) {
                return false;
            }
            if (msg.what == 1000) {
                String result = (String) msg.obj;
                dismissLoadingDialog();

                // An empty concatenated result from a 200 reply is shown as a content-violation
                // tip instead of opening the result screen.
                if (StringUtil.isEmpty(result)) {
                    Utils.showTip(Create2Activity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    Create2Activity.this.result = result;
                    // 跳转到结果页面
                    Intent intent = new Intent();
                    intent.setClass(Create2Activity.this, ResultShowActivity.class);
                    intent.putExtra("result",result);
                    startActivity(intent);
                }

            } else if (msg.what == 2500) {
                String content = (String) msg.obj;
                Utils.showTip(Create2Activity.this, content, "取消", "知道了", null);
                dismissLoadingDialog();
            }else if (msg.what == 3000) {
                String content = (String) msg.obj;
                // content is the answers joined with single spaces. Past 15 characters only the
                // first 6 and last 6 are shown; a 20-character string shows characters 0–5, then
                // "...", then characters 14–19. This branch does not close the dialog, because
                // requestCreate already did.
                if (content.length() > 15) {
                    Utils.showTip(Create2Activity.this, "'" + content.substring(0,6) + "..." + content.substring(content.length() - 6,content.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(Create2Activity.this, "'" + content + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            }
            return false;
        }
    });

}
