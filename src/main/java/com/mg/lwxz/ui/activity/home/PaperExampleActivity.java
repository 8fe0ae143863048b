/*
 * Shows a fixed example page with a title and a back button that closes it. It registers with
 * RxBus in initView and unregisters in onDestroy, so the registration lasts for the life of the
 * activity.
 */
package com.mg.lwxz.ui.activity.home;

import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.mg.lwxz.R;
import com.mg.lwxz.ui.BaseActivity;

/**
 * 论文示例页面
 */
public class PaperExampleActivity extends BaseActivity {
    private TextView titleView;
    private View backView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_paper_example;
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.m_title_tv);
        backView = view.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(this::onViewClicked);
    }

    private void onViewClicked(View view){
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        applyImmersionBarPadded(findViewById(R.id.rl_ai_create_title));
        // Paired with the unregister call in onDestroy.
        RxBus.get().register(this);
        titleView.setText("示例");
    }
    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy() so the activity leaves the bus first.
        RxBus.get().unregister(this);
        super.onDestroy();
    }
}
