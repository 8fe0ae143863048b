/*
 * Shows the algorithm filing notice page. initView binds views from the decor view, applies status
 * bar styling to the root layout and sets the title. The only interaction is the back arrow,
 * routed through onBackClicked into onViewClicked, which finishes the screen.
 */
package com.mg.lwxz.ui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.utils.Utils;

/**
 * 算法公示
 */
public class PublicityActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private View backView;
    private TextView titleView;

    @Override
    protected void initView() {
        // Must run first because the next two lines use fields it assigns.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("算法备案公示");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_publicity;
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        backView = view.findViewById(R.id.m_back_iv);
        backView.setOnClickListener((v) -> onBackClicked(v));
    }

    private void onBackClicked(View view) {
        onViewClicked(view);
    }
}
