/*
 * Builds the AI drawing screen, where the user types a prompt of up to 255 characters, picks a
 * drawing style and an image ratio, and submits them to generate an image. Styles come from a chat
 * request, or from a built-in list when the server returns only one entry; the ratios are fixed.
 * Submitting checks login, then VIP status or coin balance, before calling the image API, which
 * opens the result screen on success. VIP users also see a free-use count, loaded after a delay
 * and refreshed after each generation and on "userinfo" refresh events from RxBus.
 */
package com.mg.lwxz.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.baseutils.widget.GradientView;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.base.Destroyable;
import com.mg.lwxz.base.HandlerHost;
import com.mg.app.manager.BanManager;
import com.mg.app.manager.ChargeManager;
import com.mg.app.manager.PointManager;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.network.ImageApi;
import com.mg.lwxz.network.UserInfoApi;
import com.mg.lwxz.requests.bean.AIDrawBean;
import com.mg.lwxz.requests.bean.FreeNumBean;
import com.mg.lwxz.requests.bean.TextBean;
import com.mg.lwxz.requests.bean.TxImgStyleBean;
import com.mg.lwxz.ui.BaseFragment;
import com.mg.lwxz.ui.activity.home.AIDrawCursesActivity;
import com.mg.lwxz.ui.activity.home.AIDrawResultActivity;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.ui.adapter.recyclerview.DrawExampleAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.RatioAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.StyleAdapter;
import com.mg.lwxz.ui.dialog.DialogHelper;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.mg.baseutils.DebugLog;

/**
 * AI绘图
 */
public class AiDrawFragment extends BaseFragment implements HandlerHost, Destroyable {
    /**
     * Used both to cut over-long input and as the denominator of the "n/255" counter shown under
     * the input.
     */
    final int MAX_INPUT_LENGTH = 255;//最大支持字数
    NestedScrollView scrollView;
    EditText inputEdit;
    RecyclerView exampleRecycler, styleRecycler, ratioRecycler;
    LinearLayout describeLayout;
    TextView numberView, aisleView;
    TextView freeNumView;
    GradientView cursesView;
    View submitView, clearView;

    DrawExampleAdapter exampleAdapter;
    StyleAdapter styleAdapter;
    RatioAdapter ratioAdapter;

    /**
     * Backing list for the style grid; filled asynchronously by loadImgStyles and handed to
     * styleAdapter in initViews, which is why changes to it are followed by notifyDataSetChanged.
     */
    ArrayList<TextBean> styleItems = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ai_draw, null);
        // Views must be bound before initViews runs, because initViews and the requests it starts
        // write to these fields.
        bindViews(view);
        // Registration here is paired with the unregister in onDestroy, so bus events stop
        // reaching this fragment once it is destroyed.
        RxBus.get().register(this);
        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        clearCallbacks();
    }

    /**
     * Receives events posted on the "refresh" tag, delivered on the main thread because the
     * handler touches views.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(PlayTaskState object) {
        // Only events named "userinfo" matter here; they re-evaluate VIP status, which shows or
        // hides the free-count views.
        if (object.name.equals("userinfo"))
            refreshVipState();
    }

    private void bindViews(View view) {
        scrollView = view.findViewById(R.id.nested_scrollview);
        inputEdit = view.findViewById(R.id.input_et);
        exampleRecycler = view.findViewById(R.id.example_rv);
        styleRecycler = view.findViewById(R.id.style_rv);
        ratioRecycler = view.findViewById(R.id.picture_scale_rv);
        describeLayout = view.findViewById(R.id.describe_ll);
        numberView = view.findViewById(R.id.number_tv);
        aisleView = view.findViewById(R.id.aisle_tv);
        freeNumView = view.findViewById(R.id.aisle_tv2);
        cursesView = view.findViewById(R.id.curses_gv);
        submitView = view.findViewById(R.id.submit_gv);
        clearView = view.findViewById(R.id.clear_tv);

        submitView.setOnClickListener(v -> {
            onSubmitClick(v);
        });
        clearView.setOnClickListener(v -> {
            onClearClick(v);
        });
        cursesView.setOnClickListener(v -> {
            onCursesClick(v);
        });
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // The style request starts before styleAdapter exists, so its callback null-checks the
        // adapter; if it completes first, the adapter still sees the filled list through setData
        // below.
        loadImgStyles();
        //例子
        String[] examples = getResources().getStringArray(R.array.ai_draw_example);
        exampleAdapter = new DrawExampleAdapter(requireContext());
        exampleAdapter.setData(Arrays.asList(examples));
        exampleAdapter.setOnItemClickListener((recycler, itemView, position) -> {
            onExampleClick(recycler, itemView, position);
        });
        exampleRecycler.setAdapter(exampleAdapter);
        exampleRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        //绘画风格
        styleAdapter = new StyleAdapter(requireContext());
        styleAdapter.setData(styleItems);
        styleAdapter.setOnItemClickListener((recycler, itemView, position) -> {
            onStyleClick(recycler, itemView, position);
        });
        styleRecycler.setAdapter(styleAdapter);
        styleRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // With no item animator, selection changes redraw without change animations.
        styleRecycler.setItemAnimator(null);
        //图片比例
        ratioAdapter = new RatioAdapter(getContext());
        ratioAdapter.setData(createRatioItems());
        ratioAdapter.setOnItemClickListener((recycler, itemView, position) -> {
            onRatioClick(recycler, itemView, position);
        });
        ratioRecycler.setAdapter(ratioAdapter);
        ratioRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        //输入框支持上下滑动
        inputEdit.setOnTouchListener((v, event) -> {
            return onMInputTouch(v, event);
        });

        //最大输入字符
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the full current text rather than the changed range, so pasted text is
                // measured as a whole.
                String charSequence = inputEdit.getText().toString();
                if (charSequence.length() > MAX_INPUT_LENGTH) {
                    charSequence = charSequence.substring(0, MAX_INPUT_LENGTH);
                    // setText triggers this watcher again; the truncated text is at most 255
                    // characters, so the second pass only updates the counter. For example,
                    // pasting 300 characters keeps the first 255 and shows "255/255".
                    inputEdit.setText(charSequence);
                    DialogHelper.showMessageWithCallback(requireActivity(), null, "您输入的字数超过最大支持字数255字，已经为您截短！");
                }
                numberView.setText(charSequence.length() + "/" + MAX_INPUT_LENGTH);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputEdit.setOnTouchListener((v, event) -> {
            return onInputTouch(v, event);
        });

        // Sets the initial visibility of the VIP-only views; for VIP users it also schedules the
        // free-count load.
        refreshVipState();
    }

    private void loadImgStyles() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("content", "txImgStyleY");
        // The request content is sent as JSON and the reply is parsed as a list of TxImgStyleBean.
        ChatApi.sendCheckedChat(requireActivity(), "1018", GsonUtils.beanToJson(hashMap), 0, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DebugLog.d(result);
                // Clearing first means a repeated successful load replaces the list rather than
                // appending to it.
                styleItems.clear();
                List<TxImgStyleBean> items = GsonUtils.jsonToList(result, TxImgStyleBean.class);
                // An empty reply leaves the style list empty and shows a toast asking the user to
                // contact support.
                if (items.isEmpty()) {
                    showToast("请联系客服 ImgStyle is null");
                    return;
                }
                if (items.size() == 1) {//只返回一条时使用内置风格
                    // The built-in list replaces the single server entry, which is not used.
                    styleItems.addAll(createExampleStyles());
                    if (styleAdapter != null) {
                        styleAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                // Two or more server entries are converted and shown, with the first one selected.
                fillStyleItems(items);
            }

            @Override
            public void onProgress(String id, String message) {
                ResultCallback.super.onProgress(id, message);
            }

            @Override
            public void onFailed(String error) {
                ResultCallback.super.onFailed(error);
            }

            @Override
            public void onPartialResult(String id, List<String> tokens) {
                ResultCallback.super.onPartialResult(id, tokens);
            }
        });
    }

    private void loadFreeNum() {
        // Skips the request if the fragment is not on screen, since the delayed call from
        // refreshVipState may fire after the user has left.
        if (!isVisible())
            return;
        ImageApi imageApi = new ImageApi(requireContext());
        imageApi.getFreeTimes(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Visibility is checked again because the fragment may have been hidden while the
                // request was in flight.
                if (!isVisible())
                    return;
                // The update is posted so the view is changed from the host's handler rather than
                // from the callback's thread.
                post(()->{
                    showFreeNum(result);
                });
            }

            @Override
            public void onFailed(String error) {
                if (!isVisible())
                    return;
                post(()->{
                    showDefaultFreeNum();
                });
            }

            @SuppressLint("StringFormatMatches")
            private void showFreeNum(String result) {
                FreeNumBean bean = GsonUtils.jsonToBean(result, FreeNumBean.class);
                // A reply without data is shown as a count of "0"; otherwise the results value is
                // formatted into the string.
                if (bean.getData() == null) {
                    freeNumView.setText(getString(R.string._60s_0, "0"));
                } else {
                    freeNumView.setText(getString(R.string._60s_0, bean.getData().getResults()));
                }
            }

            private void showDefaultFreeNum() {
                freeNumView.setText(getString(R.string._60s_0, "0"));
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void fillStyleItems(List<TxImgStyleBean> result) {
        int len = result.size();
        // Each server entry maps its style id, title and image URL onto a TextBean; the id is
        // later sent as the "styles" argument.
        for (int i = 0; i < len; i++) {
            TxImgStyleBean info = result.get(i);
            TextBean item = new TextBean();
            item.id = info.getStyleId();
            item.title = info.getTitle();
            item.imgUrl = info.getUrl();
            styleItems.add(item);
        }
        // The caller only gets here with two or more items, so index 0 exists; selecting it gives
        // generateImage a default style.
        styleItems.get(0).selected = true;
        if (styleAdapter != null) {
            styleAdapter.notifyDataSetChanged();
        }
    }

    private List<TextBean> createRatioItems() {
        // The text of each ratio, such as "768x1024", is later turned into the resolution argument
        // by replacing "x" with ":", giving "768:1024"; the square ratio starts selected.
        List<TextBean> items = new ArrayList<>();
        TextBean item1 = new TextBean(0, "方图", "768x768", R.drawable.selector_ai_draw_img_ratio_1);
        item1.selected = true;
        items.add(item1);
        TextBean item2 = new TextBean(0, "竖图", "768x1024", R.drawable.selector_ai_draw_img_ratio_2);
        items.add(item2);
        TextBean item3 = new TextBean(0, "横图", "1024x768", R.drawable.selector_ai_draw_img_ratio_3);
        items.add(item3);
        return items;
    }

    private void refreshVipState() {
        // VIP users see the channel label and free-use count; for everyone else both are hidden
        // and no count is requested.
        boolean isVip = ChargeManager.getInstance(getContext()).isVip();
        if (isVip) {
            aisleView.setVisibility(View.VISIBLE);
            freeNumView.setVisibility(View.VISIBLE);
            // The free count loads one second later through the host's main-thread post, and
            // loadFreeNum itself skips the request if the fragment is no longer visible.
            postDelayedOnMain(()->{
                loadFreeNum();
            },1000);
        } else {
            aisleView.setVisibility(View.GONE);
            freeNumView.setVisibility(View.GONE);
        }
    }

    private boolean onInputTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.input_et) {
            // When the input has text to scroll, parents are told not to intercept touches so a
            // vertical drag scrolls the text instead of the outer scroll view; interception is
            // handed back on ACTION_UP.
            if (Utils.canVerticalScroll(inputEdit)) {
                //解决滑动冲突
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Returning false leaves the event to the EditText, so cursor placement and focus still
        // work.
        return false;
    }

    private boolean onMInputTouch(View v, MotionEvent event) {
        // Same scroll handling as onInputTouch, but only for a view whose id is m_input_et.
        if (v.getId() == R.id.m_input_et) {
            if (Utils.canVerticalScroll(inputEdit)) {
                //解决滑动冲突
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }


    private void onStyleClick(RecyclerView parent, View itemView, int position) {
        // The adapter keeps the chosen style; generateImage reads it back through getSelectedBean.
        styleAdapter.selectItem(position, 1);
    }


    private void onRatioClick(RecyclerView parent, View itemView, int position) {
        // The chosen ratio is read back in generateImage through getSelectedBean.
        ratioAdapter.selectPosition(position);
    }

    private List<TextBean> createExampleStyles() {
        // Nine built-in styles; the first eight each carry a second nested TextBean, the ninth
        // carries none, and only the first passes the extra true argument. Their numeric ids are
        // what generateImage sends as "styles", for example 401 for "不限定".
        List<TextBean> items = new ArrayList<>();
        TextBean item1 = new TextBean(401, "不限定", R.mipmap.ic_ai_draw_example, true,
                new TextBean(202, "怪兽风格", R.mipmap.ic_ai_draw_example_gsfg));
        items.add(item1);
        TextBean item2 = new TextBean(201, "日系动漫", R.mipmap.ic_ai_draw_example_rxdm,
                new TextBean(301, "游戏卡通手绘", R.mipmap.ic_ai_draw_example_yxktsh));
        items.add(item2);
        TextBean item3 = new TextBean(101, "水墨", R.mipmap.ic_ai_draw_example_sm,
                new TextBean(102, "概念艺术", R.mipmap.ic_ai_draw_example_gnys));
        items.add(item3);
        TextBean item4 = new TextBean(103, "油画", R.mipmap.ic_ai_draw_example_yh,
                new TextBean(104, "水彩画", R.mipmap.ic_ai_draw_example_sch));
        items.add(item4);
        TextBean item5 = new TextBean(106, "厚涂", R.mipmap.ic_ai_draw_example_ht,
                new TextBean(107, "插图", R.mipmap.ic_ai_draw_example_ct));
        items.add(item5);
        TextBean item6 = new TextBean(108, "剪纸风格", R.mipmap.ic_ai_draw_example_jzfg,
                new TextBean(109, "印象派", R.mipmap.ic_ai_draw_example_yxp));
        items.add(item6);
        TextBean item7 = new TextBean(110, "2.5D人物", R.mipmap.ic_ai_draw_example_rw,
                new TextBean(111, "肖像画", R.mipmap.ic_ai_draw_example_xxh));
        items.add(item7);
        TextBean item8 = new TextBean(112, "黑白素描", R.mipmap.ic_ai_draw_example_hbsm,
                new TextBean(113, "赛博朋克", R.mipmap.ic_ai_draw_example_sbpk));
        items.add(item8);
        TextBean item9 = new TextBean(114, "科幻风格", R.mipmap.ic_ai_draw_example_khfg);
        items.add(item9);
        return items;
    }

    private void onExampleClick(RecyclerView parent, View itemView, int position) {
        if (exampleAdapter.getItems() != null) {
            // The example replaces the whole prompt, and the length watcher still applies, so an
            // example longer than 255 characters would be cut.
            inputEdit.setText(exampleAdapter.getItems().get(position));
            int selectionStart = inputEdit.getText().toString().length();
            // Places the cursor at the end of the inserted example so the user can keep typing
            // after it.
            inputEdit.setSelection(selectionStart);
        }
    }

    private void onClearClick(View v) {
        handleClick(v);
    }

    private void onCursesClick(View v) {
        handleClick(v);
    }

    private void onSubmitClick(View v) {
        handleClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.d("requestCode = " + requestCode + ";resultCode = " + resultCode);
        // Only the result from the prompt screen started with request code 1, and only when it
        // reports result code 1 with data, fills the input from its "TEXT" extra.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            String result = data.getStringExtra("TEXT");
            inputEdit.setText(result);
        }
    }

    private void handleClick(View v) {
        switch (v.getId()) {
            case R.id.clear_tv: {
                // Index 1 of the tip's buttons is "清空", so only that choice clears the text; "取消"
                // leaves it unchanged.
                Utils.showTip(requireActivity(), "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1) {
                            inputEdit.setText("");
                        }
                    }
                });
                break;
            }
            case R.id.curses_gv: {
                //绘画咒语
                startActivityForResult(new Intent(requireActivity(), AIDrawCursesActivity.class), 1);
                break;
            }
            case R.id.submit_gv: {
                // Logged-out users go to login; logged-in users without VIP and with no coins go
                // to the charge screen instead of generating.
                if (UserInfoStore.getInstance().isLoggedIn()) {
                    boolean isVip = ChargeManager.getInstance(getContext()).isVip();
                    if (isVip || PointManager.getInstance().loadCoins() > 0) {
                        generateImage();
                    } else {
                        Intent intentr = new Intent(requireActivity(), ChargeActivity.class);
                        startActivity(intentr);
                    }
                } else {
                    Utils.goLogin(getActivity());
                }
                break;
            }
        }
    }

    private void generateImage() {
        String prompt = inputEdit.getText().toString();
        // An empty prompt stops here with a toast, before the loading dialog is shown.
        if (StringUtil.isEmpty(prompt)) {
            ToastUtils.show(getContext(), "请输入具体描述");
            return;
        }
        showLoadingDialog("生成中");
        HashMap<String, Object> args = new HashMap<>();
        args.put("prompt", prompt);
        // The selected style's numeric id is sent as a string.
        args.put("styles", styleAdapter.getSelectedBean().id + "");
        args.put("resolution", ratioAdapter.getSelectedBean().text.replace("x", ":"));
        ImageApi imageApi = new ImageApi(requireContext());
        // The activity is captured now so the callback uses it directly, since requireActivity
        // would throw if the fragment were detached by the time the reply arrives.
        final FragmentActivity activity = requireActivity();
        imageApi.generateAiImage(args, new ResultCallback() {
            @Override
            public void onFailed(String error) {
                // The loading dialog is dismissed on both failure and success, before the reply is
                // handled.
                dismissLoadingDialog();
                showToast(error);
            }

            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                AIDrawBean bean = GsonUtils.jsonToBean(result, AIDrawBean.class);
                // Code 200 is treated as success, 406 records a ban attempt for the current user,
                // and any other code shows the server message.
                if (bean.getCode() == 200) {
                    // Four coins are deducted on each successful generation, whether or not the
                    // user is VIP.
                    new UserInfoApi(activity).consumeCoins(4);

                    Intent intentr = new Intent(activity, AIDrawResultActivity.class);
                    // The result screen gets the generated results as "TITLE" and the original
                    // prompt as "TEXT".
                    intentr.putExtra("TITLE", bean.getData().getResults());
                    intentr.putExtra("TEXT", prompt);
                    activity.startActivity(intentr);
                    // After the result screen is launched, VIP state is re-evaluated so the
                    // free-use count can be reloaded.
                    post(()->{
                        refreshAfterGenerate();
                    });
                } else if (bean.getCode() == 406) {
                    BanManager.getInstance().recordBanAttempt(activity, UserInfoStore.getInstance().userId);
                } else {
                    showToast(bean.getMessage());
                }
            }

            private void refreshAfterGenerate() {
                refreshVipState();
            }
        });
    }
}
