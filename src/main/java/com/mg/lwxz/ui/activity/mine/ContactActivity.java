/*
 * Shows a static "contact us" screen that sets its title and the status bar, and has one back
 * button that closes it.
 */
package com.mg.lwxz.ui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.utils.Utils;

public class ContactActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleView;
    private View backView;

    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Only the back view has a listener, so the default branch is there for ids that have no
     * action.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    private void bindViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        titleView = root.findViewById(R.id.m_title_tv);

        backView = root.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(v -> onBackClicked(v));

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_contact;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("联系我们");

    }

}
