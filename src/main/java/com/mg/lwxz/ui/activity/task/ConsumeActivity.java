/*
 * Bill history screen that fetches records through BillRequest and lists them in a RecyclerView.
 * initView binds the views and attaches a ConsumeAdapter with a vertical linear layout. It calls
 * loadBills only after that, so the callback always finds the adapter in place. On success the
 * response JSON is parsed with Gson into Bills and its history handed to the adapter; a failed
 * request or a parsing exception shows the empty layout instead.
 */
package com.mg.lwxz.ui.activity.task;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.Bills;
import com.mg.lwxz.network.BillRequest;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.adapter.ConsumeAdapter;
import com.mg.lwxz.utils.Utils;

import java.util.List;

/**
 * @desc 消费记录界面
 */
public class ConsumeActivity extends BaseActivity {

    private LinearLayout rootLayout,emptyLayout;
    private TextView titleView;
    private View backView;

    private RecyclerView recyclerView;
    ConsumeAdapter adapter;
    /**
     * Holds the last history list parsed from a successful response, the same list given to the
     * adapter.
     */
    List<Bills.HistoryBean> bills;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_consume;
    }

    private void bindViews(View view){
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView =  view.findViewById(R.id.m_title_tv);
        recyclerView = view.findViewById(R.id.m_consume_rv);
        emptyLayout = view.findViewById(R.id.m_empty_ll);
        backView =  view.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(this::onBackClick);

    }



    private void onBackClick(View view) {
        onViewClicked(view);
    }

    private void onViewClicked(View view){
        int id = view.getId();
        if (id==R.id.m_back_iv){
            finish();
        }
    }
    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        // rootLayout is only set by bindViews, so the views must be bound before this call.
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("账单明细");
        adapter = new ConsumeAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadBills();
    }

    private void loadBills() {
        BillRequest request= new BillRequest(this);
        request.createBill(new BillRequest.StatusCallback() {
            @Override
            public void onSuccess(String data) {
                // Any exception here, such as malformed JSON or a null parse result making
                // getHistory throw, falls through to the catch and shows the empty view.
                try {
                    Gson gson = new Gson();
                    Bills bills1 = gson.fromJson(data, Bills.class);
                    bills = bills1.getHistory();
                    adapter.setHistoryList(bills);
                    // The adapter has just been given a whole new list, so a full refresh is
                    // signalled rather than per-item changes.
                    adapter.notifyDataSetChanged();
                    // The empty view is hidden as soon as parsing succeeds, whatever the size of
                    // the history list.
                    emptyLayout.setVisibility(View.GONE);
                }
                catch (Exception e){
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(String msg) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        },"1");
    }
}
