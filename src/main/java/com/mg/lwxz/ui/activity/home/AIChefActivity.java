/*
 * Screen that gathers a dish name or ingredients, a target audience and a cuisine choice, then
 * asks a chat service to write a recipe. A create click checks input, login state and VIP or coin
 * balance, shows a loading dialog and runs a sensitivity check on "dish,audience"; only a passing
 * check calls createRecipe. Network and check outcomes are posted as numbered messages to the
 * shared handler, which updates the views and closes the dialog. onDestroy clears the handler's
 * queue so late results are dropped.
 */
package com.mg.lwxz.ui.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.baseutils.widget.GridViewForScrollView;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.callback.TextChecker;
import com.mg.lwxz.R;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.app.manager.ChargeManager;
import com.mg.app.manager.ClipboardHelper;
import com.mg.app.manager.PointManager;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.requests.bean.ChatInfo;
import com.mg.lwxz.requests.bean.ParamsInfos;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.ui.adapter.CuisineAdapter;
import com.mg.lwxz.utils.SensitivityCheckUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mg.lwxz.widget.ChineseNumberEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 大厨私房菜
 */
public class AIChefActivity extends BaseAILoadActivity {

    /**
     * Captured when create is clicked; createRecipe sends both as conditions, and the 400 branch
     * echoes both back in the violation tip.
     */
    String dishName;
    String audience;

    private GridViewForScrollView cuisineGrid;
    private View createButton;
    private View backButton;
    private LinearLayout createLayout;
    private LinearLayout rootLayout;
    private View copyButton;
    private TextView sizeView;
    private TextView titleView;
    private EditText resultEdit;
    private ChineseNumberEditText inputEdit;
    private View deleteButton;
    private ChineseNumberEditText peopleEdit;

    /**
     * Array order matters: the adapter's selectedPosition indexes this array, so reordering
     * changes which cuisine a given grid cell sends.
     */
    String[] cuisines = new String[]{"鲁菜", "川菜", "粤菜", "苏菜", "闽菜", "浙菜", "徽菜", "湘菜", "日料", "法氏菜", "印度菜"};
    CuisineAdapter cuisineAdapter;
    private View cuisineGridView;

    /**
     * Called from initView with the decor view, so every field is null until initView runs. All
     * four buttons share onViewClicked, which branches on the view id.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        sizeView = view.findViewById(R.id.m_size_tv);
        inputEdit = view.findViewById(R.id.m_input_et);
        peopleEdit = view.findViewById(R.id.m_people_et);
        cuisineGrid = view.findViewById(R.id.m_cuisine_gv);
        createLayout = view.findViewById(R.id.m_create_ll);
        resultEdit = view.findViewById(R.id.m_result_tv);
        backButton = view.findViewById(R.id.m_back_iv);
        deleteButton = view.findViewById(R.id.m_delete_ll);
        createButton = view.findViewById(R.id.m_create_tv);
        copyButton = view.findViewById(R.id.m_copy_tv);
        cuisineGridView = view.findViewById(R.id.m_cuisine_gv);

        backButton.setOnClickListener(view1 -> onViewClicked(view1));

        deleteButton.setOnClickListener(view1 -> onViewClicked(view1));

        createButton.setOnClickListener(view1 -> onViewClicked(view1));

        copyButton.setOnClickListener(view1 -> onViewClicked(view1));
    }

    /**
     * Only the position is used; the click forwards to selectCuisine.
     */
    private void onCuisineItemClick(AdapterView parent, View view, int position, long id) {
        selectCuisine(position);
    }

    // 处理按钮点击事件
    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_delete_ll) {
            // Index 1 is the second button ("清空"), so only that choice clears the input; the
            // people field is left as is.
            Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                @Override
                public void onItemsClick(int index) {
                    if (index == 1) {
                        inputEdit.setText("");
                    }
                }
            });
        } else if (id == R.id.m_copy_tv) {
            // resultText is set only when the handler shows a non-empty result, so copying is
            // blocked until a recipe has been shown.
            if (StringUtil.isEmpty(resultText)) {
                ToastUtils.show(this, "请输入您的对联主题!");
                return;
            }
            ClipboardHelper.getInstance(this).copyWithPermission(this, resultText);
        } else if (id == R.id.m_create_tv) {
            // Text is read at click time, so later edits do not change a request already in
            // flight.
            dishName = inputEdit.getText().toString();
            audience = peopleEdit.getText().toString();

            if (StringUtil.isEmpty(dishName)) {
                ToastUtils.show(this, "请输入菜品名称或菜品材料!");
                return;
            }
            if (StringUtil.isEmpty(audience)) {
                ToastUtils.show(this, "请输入受众人群!");
                return;
            }
            // Each early return here comes before showLoadingDialog, so no dialog is left open.
            if (!UserInfoStore.getInstance().isLoggedIn()) {
                Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int index) {
                        if (index == 1) {
                            Utils.goLogin(AIChefActivity.this);
                        }
                    }
                });
                return;
            }

            // VIP users skip the coin check; a non-VIP user with zero or fewer coins is sent to
            // the charge screen.
            if (!ChargeManager.getInstance(this).isVip() && PointManager.getInstance().loadCoins() <= 0) {
                startActivity(new Intent(this, ChargeActivity.class));
                return;
            }
            // Every check outcome closes this dialog in the end: type 0 through createRecipe's
            // callbacks, type 1 through message 2000, type 2 through message 5000.
            showLoadingDialog("创作中...");

            // For example, "红烧肉" and "老人" give "红烧肉,老人".
            String content = dishName + "," + audience;
            SensitivityCheckUtils.sensitivityCheck(this, content, new TextChecker() {
                @Override
                public void checkText(int type, List<String> sensitives, String result) {
                    // Types 1 and 2 post to the handler rather than touching views here.
                    if (type == 0) {
                        createRecipe();
                    } else if (type == 1) {
                        handler.sendEmptyMessage(2000);
                    } else if (type == 2) {
                        //审核失败
                        handler.sendEmptyMessage(5000);

                    }
                }
            });

        }
    }

    String resultText;
    /**
     * Shared by the check and network callbacks, so view updates run on the thread that owns this
     * handler. Codes: MSG_SHOW_RESULT shows text, 2000 sensitive words, 2500 a given message, 3000
     * the rejected input, 4000 recheck then show, 5000 check failure.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive while the activity is finishing are dropped, so no dialog opens
            // on a closing window.
            if (isFinishing()) {
                return false;
            }
            if (msg.what == AppConfig.MSG_SHOW_RESULT) {
                String result = (String) msg.obj;
                dismissLoadingDialog();
                // An empty result comes either from the service or from the 4000 recheck blanking
                // flagged text. Both are reported as a content violation.
                if (StringUtil.isEmpty(result)) {
                    Utils.showTip(AIChefActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    createLayout.setVisibility(View.VISIBLE);
                    resultText = result;
                    resultEdit.setText(resultText);
                }

            } else if (msg.what == 2000) {
                Utils.showTip(AIChefActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                dismissLoadingDialog();

            } else if (msg.what == 2500) {
                // The text comes from createRecipe's 400 branch: either the fixed timeout text or
                // the server's own message.
                String message = (String) msg.obj;
                Utils.showTip(AIChefActivity.this, message, "取消", "知道了", null);
                dismissLoadingDialog();
            } else if (msg.what == 3000) {
                String content = (String) msg.obj;
                // Long input is cut to its first and last 6 characters. For example,
                // "红烧肉配米饭,二十岁左右的年轻人" (16 chars) shows as "'红烧肉配米饭...左右的年轻人'". The loading dialog
                // is closed by the sender, not here.
                if (content.length() > 15) {
                    Utils.showTip(AIChefActivity.this, "'" + content.substring(0, 6) + "..." + content.substring(content.length() - 6, content.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(AIChefActivity.this, "'" + content + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (msg.what == 4000) {
                // The text is checked again before display. Flagged text or a failed check becomes
                // an empty string, which the MSG_SHOW_RESULT branch turns into the violation tip.
                String content = (String) msg.obj;

                SensitivityCheckUtils.sensitivityCheck(AIChefActivity.this, content, new TextChecker() {
                    @Override
                    public void checkText(int type, List<String> sensitives, String result) {
                        // 检测出敏感词或检测失败时发送空内容
                        String checked = type == 1 || type == 2 ? "" : content;
                        Message msg = new Message();
                        msg.what = AppConfig.MSG_SHOW_RESULT;
                        msg.obj = checked;
                        handler.sendMessage(msg);
                    }
                });

            } else if (msg.what == 5000) {
                ToastUtils.show(AIChefActivity.this, "检测失败,请重试或者联系客服");
                dismissLoadingDialog();
            }
            return false;
        }
    });
    String selectedCuisine;

    private void createRecipe() {
        // Depends on the adapter's selectedPosition being a valid index into cuisines, because
        // createRecipe reads it directly.
        selectedCuisine = cuisines[cuisineAdapter.selectedPosition];
        ParamsInfos params = new ParamsInfos();
        // The request carries no free text. The server gets cuisine, dish and audience in that
        // order through conditions.
        params.content = "";
        params.promptId = 75;
        params.conditions = new ArrayList<>();
        params.conditions.add(selectedCuisine);
        params.conditions.add(dishName);
        params.conditions.add(audience);
        ChatApi.sendCheckedChat(this, "1009", new Gson().toJson(params), 0, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                ChatInfo info = new Gson().fromJson(result, ChatInfo.class);
                // On code 200 all result pieces are joined with no separator; for example, ["第一步",
                // "第二步"] becomes "第一步第二步".
                if (info.code == 200) {
                    Message msg = new Message();
                    msg.what = AppConfig.MSG_SHOW_RESULT;
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < info.data.results.size(); i++) {
                        sb.append(info.data.results.get(i));
                    }
                    msg.obj = sb.toString();
                    handler.sendMessage(msg);

                } else if (info.code == 400) {
                    // A blank 400 message is replaced first, so the equals and contains checks
                    // below never run on null.
                    if (StringUtil.isEmpty(info.message)) {
                        info.message = "服务器错误，请修改后重试!";
                    }
                    // Only this exact server text gets the 3000 tip showing the user's input. Any
                    // message containing "timeout" gets a fixed retry text, and all others are
                    // shown unchanged.
                    if (info.message.equals("请求内容不合法，请修改后重试!")) {
                        Message msgm = new Message();
                        msgm.what = 3000;
                        msgm.obj = dishName + "," + audience;
                        handler.sendMessage(msgm);
                    } else if (info.message.contains("timeout")) {
                        Message msgm = new Message();
                        msgm.what = 2500;
                        msgm.obj = "服务器连接超时，请重试!";
                        handler.sendMessage(msgm);
                    } else {
                        Message msgm = new Message();
                        msgm.what = 2500;
                        msgm.obj = info.message;
                        handler.sendMessage(msgm);
                    }
                    dismissLoadingDialog();
                } else {
                    // Any other code shows the server message as a toast and closes the dialog
                    // without touching the result area.
                    ToastUtils.show(AIChefActivity.this, info.message);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailed(String msg) {
                // On failure the dialog closes and nothing is shown to the user.
                dismissLoadingDialog();
            }

            @Override
            public void onProgress(String id, String result) {
                // Progress pieces go to ResultDispatcher with this callback as the first argument.
                ResultDispatcher.dispatchMessage(this, id, result);
            }

            @Override
            public void onPartialResult(String chatSession, List<String> sensitives) {
                // Passes the flagged words together with the input field and the current dish name
                // to Utils.illegalMessageCode.
                Utils.illegalMessageCode(sensitives, inputEdit, dishName);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_chef;
    }

    @Override
    protected void initView() {
        // Must run first: every line below uses fields that bindViews assigns.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("大厨私房菜");
        inputEdit.setOnEditListener(new ChineseNumberEditText.EditLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                // The counter shows the current length against 500; for example, 12 characters
                // display "12/500".
                sizeView.setText(length + "/500");
            }
        });
        // While the input can scroll, the parent is told not to take the gesture until the finger
        // lifts. Returning false keeps the EditText's own touch handling.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 判断当前是否是内嵌的EditText并且能垂直滚动
                if (v.getId() == R.id.m_input_et && Utils.canVerticalScroll(inputEdit)) {
                    // 请求父视图不要拦截事件
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // 根据事件继续处理（例如滚动EditText内容）
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // 当手指抬起时，重新允许父视图拦截事件
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        // Built after bindViews because it attaches to cuisineGrid; grid taps then go through
        // selectCuisine.
        cuisineAdapter = new CuisineAdapter(this);
        cuisineAdapter.setItems(cuisines);
        cuisineGrid.setAdapter(cuisineAdapter);
        cuisineGrid.setOnItemClickListener((parent, view, position, id) -> onCuisineItemClick(parent, view, position, id));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued messages so a pending result cannot reach views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    public void selectCuisine(int selectedPosition) {
        // Tapping the already selected cuisine does nothing; only a real change redraws the grid.
        if (cuisineAdapter.selectedPosition != selectedPosition) {
            cuisineAdapter.selectedPosition = selectedPosition;
            cuisineAdapter.notifyDataSetChanged();
        }
    }
}
