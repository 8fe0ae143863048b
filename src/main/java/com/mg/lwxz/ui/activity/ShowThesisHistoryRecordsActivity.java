/*
 * Works like the general history viewer, but is titled for thesis history and reads the record
 * from the thesis history DAO. It reuses the same layout and the same extra key string, so callers
 * pass the record id under that key. Views are bound and the bars styled, then the record is
 * observed so its text can be shown and copied.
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

public class ShowThesisHistoryRecordsActivity extends BaseActivity implements Destroyable {


    public static final String EXTRA_KEY = "KEY_SHOW_HISTORY_RECORD";
    private LinearLayout rootLayout;
    private TextView recordText;
    private Button recordButton;
    private TextView titleText;
    private View backButton;
    private View recordButtonView;

    /**
     * 复制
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
        // Routes back and copy clicks by view id; copy takes whatever text is shown at click time.
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.show_history_records_btn:
                // touch：历史记录内容复制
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
     *
     * @param decorView
     */
    private void bindViews(View decorView) {
        rootLayout = decorView.findViewById(R.id.m_root_ll);
        recordText = decorView.findViewById(R.id.show_history_records_text);
        recordButton = decorView.findViewById(R.id.show_history_records_btn);
        titleText = decorView.findViewById(R.id.m_title_tv);
        backButton = decorView.findViewById(R.id.m_back_iv);
        // Uses the same id as recordButton, so both fields hold the one copy button.
        recordButtonView = decorView.findViewById(R.id.show_history_records_btn);
        backButton.setOnClickListener(v -> onBackClicked(v));
        recordButtonView.setOnClickListener(v -> onRecordButtonClicked(v));
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        titleText.setText("论文历史");
        ImmersionBar.with(this).titleBar(rootLayout).statusBarDarkFont(true).navigationBarDarkIcon(true).navigationBarEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();
        // The int extra is widened to long; the -1 default means no id was passed, so no query
        // runs.
        long recordId = getIntent().getIntExtra(EXTRA_KEY, -1);
        if (recordId != -1) {
            // Observation is bound to this activity's lifecycle, and each delivered record
            // replaces the text while the activity is active.
            AppDatabase.getThesisHistoryDao().getRecordById(recordId).observe(this,new Observer<RecordEntity>() {
                @Override
                public void onChanged(RecordEntity recordEntity) {
                    // Null means no matching record was found, and the text is left as it was.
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
