/*
 * Shows generated text in an editable field and lets the user copy it, save it once as a history
 * record, or open the history list. A static isSaved flag blocks duplicate saves. It is reset in
 * initView, on any edit and when an RxBus "refresh" event named isRecordFirstAtDelete arrives, and
 * it is set only after an insert. The activity is registered with RxBus from initView until
 * onDestroy. Each of the four click listeners routes to onViewClicked, which switches on the view
 * id.
 */
package com.mg.lwxz.ui.activity.create;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.app.manager.ClipboardHelper;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.R;
import com.mg.lwxz.db.AppDatabase;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.requests.bean.HistoryRecords;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.activity.HistoryRecordsActivity;
import com.mg.lwxz.utils.StringUtil;

public class ResultShowActivity extends BaseActivity {
    String resultText;
    private LinearLayout rootLayout;
    private TextView titleView;
    private EditText resultEdit;
    private TextView rightText;
    private View backView;
    private View copyView;
    private View saveView;
    private View rightView;
    /**
     * Static, so the flag is shared by every instance and outlives this screen; each new screen
     * clears it in initView.
     */
    public static boolean isSaved = false;

    private void onCopyClick(View view) {
        onViewClicked(view);
    }

    private void onSaveClick(View view) {
        onViewClicked(view);
    }

    private void onRightClick(View view) {
        onViewClicked(view);
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_result_show;
    }

    @Override
    protected void initView() {
        isSaved = false;
        // Looks up the views from the decor view and attaches the click listeners; the fields used
        // below are null until this runs.
        bindViews(getWindow().getDecorView());
        applyImmersionBarWithView(rootLayout, true, true);
        titleView.setText("创作结果");
        rightText.setText("历史记录");

        // If the "result" extra is absent, the field shows empty; copying is refused while it stays empty.
        resultText = getIntent().getStringExtra("result");
        resultEdit.setText(resultText);
        // Registering enables onRefresh; the matching unregister happens in onDestroy.
        RxBus.get().register(this);
        // The watcher is added after the initial setText, so loading the extra does not reset the
        // flag.
        resultEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change, including an edit after a save, allows saving again, so the edited
                // text becomes a new record.
                isSaved = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void bindViews(View fv) {
        rootLayout = (fv.findViewById(R.id.m_root_ll));
        titleView = (fv.findViewById(R.id.m_title_tv));
        resultEdit = (fv.findViewById(R.id.m_result_tv));
        rightText = (fv.findViewById(R.id.m_right_tv));
        backView = (fv.findViewById(R.id.m_back_iv));
        copyView = (fv.findViewById(R.id.m_copy_tv));
        saveView = (fv.findViewById(R.id.m_save_tv));
        // rightText and rightView hold the same m_right_tv view; rightView carries the click
        // listener.
        rightView = (fv.findViewById(R.id.m_right_tv));

        backView.setOnClickListener(this::onBackClick);
        copyView.setOnClickListener(this::onCopyClick);
        saveView.setOnClickListener(this::onSaveClick);
        rightView.setOnClickListener(this::onRightClick);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_copy_tv:
                // Reads the current field text rather than the original extra, so the user's edits
                // are what gets copied.
                resultText = resultEdit.getText().toString();
                if (StringUtil.isEmpty(resultText)) {
                    ToastUtils.show(this, "请输入您想要输入的内容!");
                    return;
                }
                ClipboardHelper.getInstance(ResultShowActivity.this).copyWithPermission(ResultShowActivity.this, resultText);
                break;
            case R.id.m_save_tv:
                if (isSaved) {
                    showToast("请勿重复保存!");
                    return;
                }
                String text = resultEdit.getText().toString();
                if (StringUtil.isEmpty(text)) {
                    ToastUtils.show(this, "请先输入文案!");
                    return;
                }
                HistoryRecords records = new HistoryRecords();
                records.record = text;
                // isSaved is set only after insert returns, so if the insert throws, the flag
                // stays false.
                AppDatabase.getHistoryDao().insert(records);
                showToast("保存成功!");
                isSaved = true;
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_tv:
                startActivity(new Intent(ResultShowActivity.this, HistoryRecordsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Adds the selection_menu items after the superclass has filled the menu.
        getMenuInflater().inflate(R.menu.selection_menu, menu);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(PlayTaskState state) {
        // Only the "isRecordFirstAtDelete" name is handled; other refresh states are ignored.
        switch (state.name) {
            case "isRecordFirstAtDelete":
                isSaved = false;
                break;
        }

    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }
}
