/*
 * Hosts the drawing feature in a single fragment placed inside content_fl, with a "history" action
 * in the title bar that opens the drawing history list. initView must run bindViews before the
 * immersion bar setup, because the bar is applied to rootLayout as its title bar.
 */
package com.mg.lwxz.ui.activity.home;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.mg.lwxz.R;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.fragment.AiDrawFragment;
import com.mg.lwxz.ui.activity.HistoryRecordsAIDrawActivity;

/**
 * @describe AI绘画
 */
public class AIDrawActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private AiDrawFragment fragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_draw;
    }


    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_right_tv:
                startActivity(new Intent(this,HistoryRecordsAIDrawActivity.class));
                break;
        }
    }


    @Override
    protected void initView() {

        View mRootView = getWindow().getDecorView();
        bindViews(mRootView);
        // SOFT_INPUT_ADJUST_RESIZE lets the keyboard shrink the window instead of covering the
        // fragment's inputs.
        ImmersionBar.with(this)
                .titleBar(rootLayout)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .navigationBarEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();

        bindBackButton();
        setTitleText("AI绘画");
        TextView rightView=findViewById(R.id.m_right_tv);

        rightView.setText("历史记录");



        FragmentManager fm = getSupportFragmentManager();
        // Looks up a fragment already held under the tag, for example one the fragment manager
        // restored after recreation. A new fragment is created only when none is found, and the
        // tag is reused so later lookups find it.
        fragment = (AiDrawFragment) fm.findFragmentByTag("AiDrawFragment");
        if (fragment == null) {
            fragment = new AiDrawFragment();
        }
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.replace(R.id.content_fl, fragment, "AiDrawFragment");
        transaction.commit();

        rightView.setOnClickListener(v -> onViewClicked(v));
    }


    /**
     * 绑定控件
     */
    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the activity's reference. The fragment manager still owns the fragment.
        fragment = null;
    }

}
