/*
 * Shows one stored history record, chosen by an id passed as an intent extra, and lets the user
 * copy its text or go back. initView binds the views, styles the status and navigation bars, then
 * observes the record from the history DAO. Each time the record is delivered, its text is written
 * into the view.
 */
package com.mg.lwxz.ui.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.gyf.immersionbar.ImmersionBar;
import com.mg.lwxz.R;
import com.mg.lwxz.db.AppDatabase;
import com.mg.lwxz.db.entity.RecordEntity;
import com.mg.lwxz.base.Destroyable;
import com.mg.app.manager.ClipboardHelper;
import com.mg.lwxz.ui.BaseActivity;

public class ShowHistoryRecordsActivity extends BaseActivity implements Destroyable {


    public static final String EXTRA_KEY = "KEY_SHOW_HISTORY_RECORD";
    private LinearLayout rootLayout;
    private TextView recordText;
    private Button recordButton;
    private TextView titleText;
    private View backButton;
    private View recordButtonView;

    /**
     * 按钮
     *
     * @param view
     */
    private void onRecordButtonClicked(View view) {
        onViewClicked(view);
    }



    /**
     * 点击
     *
     * @param view
     */
    private void onViewClicked(View view) {
        // Back and copy clicks both arrive here and are told apart by view id. Copy takes whatever
        // text is shown at click time, so a click before the record loads copies the layout's
        // initial text.
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.show_history_records_btn:
                // touch：历史记录内容 复制
                ClipboardHelper.getInstance(this).copyWithPermission(this, recordText.getText().toString());
                break;
        }
    }

    /**
     * 返回
     *
     * @param view
     */
    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    /**
     * findViewById 替换
     * @param decorView
     */
    private void bindViews(View decorView) {
        rootLayout = decorView.findViewById(R.id.m_root_ll);
        recordText = decorView.findViewById(R.id.show_history_records_text);
        recordButton = decorView.findViewById(R.id.show_history_records_btn);
        titleText = decorView.findViewById(R.id.m_title_tv);
        backButton = decorView.findViewById(R.id.m_back_iv);
        // Uses the same view id as recordButton, so both fields refer to the one button.
        recordButtonView = decorView.findViewById(R.id.show_history_records_btn);

        backButton.setOnClickListener(v -> onBackClicked(v));
        recordButtonView.setOnClickListener(v -> onRecordButtonClicked(v));
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        titleText.setText("历史记录");
        // titleBar(rootLayout) pads the root layout below the status bar, and the keyboard mode
        // resizes the window when the soft keyboard shows.
        ImmersionBar.with(this)
                .titleBar(rootLayout)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .navigationBarEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
        // The extra is read as an int and widened to long. When the extra is missing, the default
        // -1 is returned, nothing is queried, and the text stays as laid out.
        long recordId = getIntent().getIntExtra(EXTRA_KEY, -1);
        if (recordId != -1) {
            // With this activity as the lifecycle owner, updates arrive only while it is active
            // and stop when it is destroyed; each delivered record replaces the shown text.
            AppDatabase.getHistoryDao().getRecordById(recordId).observe(this,new Observer<RecordEntity>() {
                @Override
                public void onChanged(RecordEntity recordEntity) {
                    // A null entity, such as when no row has that id, leaves the text unchanged.
                    if (recordEntity != null)
                        recordText.setText(recordEntity.record);
                }
            });

        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_show_history_records;
    }


}
