/*
 * Shows one stored history list. The launching Intent supplies a "key" extra, PersonalStore loads
 * the PersonalInfo entries saved under that key, and a HistoryAdapter renders them in the
 * ListView. The back icon closes the screen.
 */
package com.mg.lwxz.ui.activity.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.manager.bean.PersonalInfo;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.adapter.HistoryAdapter;
import com.mg.lwxz.utils.Utils;

import java.util.List;

public class HistoryActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private TextView titleView;
    private View backView;
    private ListView listView;

    HistoryAdapter adapter;
    String key;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_history;
    }

    @Override
    protected void initView() {
        // bindViews must run first, because setStatusBar, setText and setAdapter all use the views
        // it assigns.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("个人信息收集清单");
        // The key is whatever string the caller put in the Intent and is passed to load unchecked,
        // so a launch without the extra calls load(null).
        key = getIntent().getStringExtra("key");

        List<PersonalInfo> peiyins = PersonalStore.getInstance().load(key);
        adapter = new HistoryAdapter(this);
        adapter.setHistories(peiyins);
        listView.setAdapter(adapter);
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        listView = view.findViewById(R.id.m_history_lv);
        backView = view.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(v -> onViewClicked(v));
    }

    private void onViewClicked(View view) {
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

}
