/*
 * Shows the top-level collection list as three separate ListViews (basic info, usage, device),
 * each backed by a PersonalInfoAdapter that holds only titles. A tap in any list is turned into a
 * category number and sent as the "type" extra to Personal2Activity, whose loadItems switches on
 * that number. The back icon finishes the activity.
 */
package com.mg.lwxz.ui.activity.personal;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.adapter.PersonalInfoAdapter;
import com.mg.lwxz.utils.Utils;

public class PersonalActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleView;
    private View backView;

    private ListView personalList;
    private ListView useList;
    private ListView deviceList;

    private View personalListView;
    private View useView;
    private View deviceView;

    PersonalInfoAdapter personalAdapter;
    PersonalInfoAdapter useAdapter;
    PersonalInfoAdapter deviceAdapter;

    /**
     * The three title arrays are sized so that list positions map onto consecutive detail types:
     * personal 0, use 1 and 2, device 3.
     */
    String[] personalTitles = new String[]{"用户基本信息"};
    String[] useTitles = new String[]{"使用记录", "设备内容读取"};
    String[] deviceTitles = new String[]{"设备属性信息"};

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_personal;
    }


    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("个人信息收集清单");

        personalAdapter = new PersonalInfoAdapter(this);
        personalAdapter.setTitles(personalTitles);
        personalAdapter.setType(1);
        personalList.setAdapter(personalAdapter);
        personalList.setOnItemClickListener((parent, view, position, id) -> {
            openPersonalDetail(position);
        });

        useAdapter = new PersonalInfoAdapter(this);
        useAdapter.setTitles(useTitles);
        useAdapter.setType(1);
        useList.setAdapter(useAdapter);
        useList.setOnItemClickListener((parent, view, position, id) -> {
            openUseDetail(position);
        });

        deviceAdapter = new PersonalInfoAdapter(this);
        deviceAdapter.setTitles(deviceTitles);
        deviceAdapter.setType(1);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener((parent, view, position, id) -> {
            openDeviceDetail(position);
        });
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        personalList = view.findViewById(R.id.m_personal_lv);
        useList = view.findViewById(R.id.m_use_lv);
        deviceList = view.findViewById(R.id.m_device_lv);
        personalListView = view.findViewById(R.id.m_personal_lv);
        useView = view.findViewById(R.id.m_use_lv);
        deviceView = view.findViewById(R.id.m_device_lv);
        backView = view.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(v -> onViewClicked(v));
    }

    /**
     * Ignores position, because the personal list has one row, and that row always opens type 0.
     */
    public void openPersonalDetail(int position) {
        startDetail(0);
    }

    /**
     * Offsets by one, so position 0 opens type 1 (usage records) and position 1 opens type 2
     * (device content reading).
     */
    public void openUseDetail(int position) {
        startDetail(position + 1);
    }

    /**
     * Offsets by three, so the single device row opens type 3. A second row here would send type
     * 4, which matches no branch in Personal2Activity.loadItems.
     */
    public void openDeviceDetail(int position) {
        startDetail(position + 3);
    }

    /**
     * The extra name must match the "type" key that Personal2Activity.initView reads.
     */
    private void startDetail(int type) {
        Intent intent = new Intent(this, Personal2Activity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void onViewClicked(View view) {
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

}
