/*
 * Shows saved thesis history records in a paged RecyclerView backed by the database. initView
 * binds the views, wires the adapter's listeners and load-more, then observes the newest 4 records
 * so that first page stays live. Each load-more asks for the next 4 starting at the current list
 * size, takes one result and appends it. Row taps open ShowThesisHistoryRecordsActivity with the
 * record id, and child taps open the export/delete menu, which stores exported data in
 * currentRecord.
 */
package com.mg.lwxz.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.gyf.immersionbar.ImmersionBar;
import com.mg.lwxz.R;
import com.mg.lwxz.db.AppDatabase;
import com.mg.lwxz.db.entity.RecordEntity;
import com.mg.lwxz.requests.bean.RecordData;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.adapter.recyclerview.HistoryAdapter;
import com.mg.lwxz.utils.Utils;

import java.util.List;

/**
 * 论文历史记录
 */
public class ThesisHistoryRecordsActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private TextView titleView;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    private View backButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_thesis_history_records;
    }

    @Override
    protected void initView() {
        // Must run first, because the lines below use titleView, rootLayout and recyclerView.
        bindViews(getWindow().getDecorView());

        titleView.setText("论文历史");
        ImmersionBar.with(this).titleBar(rootLayout).statusBarDarkFont(true).navigationBarDarkIcon(true)
                .navigationBarEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();

        adapter = new HistoryAdapter();
        adapter.setOnItemClickListener(openRecordListener);
        adapter.setOnItemChildClickListener(itemClickListener);
        // With auto load-more on, scrolling near the end of the list calls loadMoreListener.
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        adapter.getLoadMoreModule().setOnLoadMoreListener(loadMoreListener);
        // Shown whenever the adapter's data list is empty.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_empty_advanced_original, null));

        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Every row gets 10dp below it and only the first row also gets 10dp above it. Rows are
        // therefore 10dp apart rather than 20dp, with a 10dp margin at the top.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int top = Utils.dip2px(ThesisHistoryRecordsActivity.this, 10);
                int bottom = Utils.dip2px(ThesisHistoryRecordsActivity.this, 10);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.set(0, top, 0, bottom);
                } else {
                    outRect.set(0, 0, 0, bottom);
                }
            }
        });

        //加载历史列表数据
        observeAllRecords(new Observer<List<RecordEntity>>() {
            @Override
            public void onChanged(List<RecordEntity> recordEntities) {
                // setList replaces the whole data list, and this observer stays registered. A
                // change to the newest-4 query resets the list to those 4, dropping appended
                // pages.
                adapter.setList(recordEntities);
            }
        });
    }

    private void observeAllRecords(Observer<List<RecordEntity>> observer) {
        // The query is limited to 4 rows. It is observed with the activity as lifecycle owner, so
        // it keeps delivering until the activity is destroyed.
        AppDatabase.getThesisHistoryDao().getLatestRecords(4L).observe(this, observer);
    }

    private void observeRecordsFrom(long offset, Observer<List<RecordEntity>> observer) {
        // The offset is the number of rows already shown. For example, with 8 rows in the list,
        // the page skips 8 and returns up to 4 more.
        LiveData<List<RecordEntity>> page = AppDatabase.getThesisHistoryDao().getRecordsPage(offset, 4L);
        page.observe(this, new Observer<List<RecordEntity>>() {
            @Override
            public void onChanged(List<RecordEntity> recordEntities) {
                // The observer detaches on its first delivery, so each page is appended once and
                // later database changes don't append it again.
                page.removeObserver(this);
                observer.onChanged(recordEntities);
            }
        });
    }

    /**
     * Created during field initialization, before initView. The listener only keeps the activity
     * and reads its fields when a row is tapped.
     */
    private OnItemChildClickListener itemClickListener = new ExportMenuListener(this);
    String currentText;
    /**
     * Written by ExportOrDeleteListener on export, which is why it is package-visible.
     */
    RecordData currentRecord;
    private OnItemClickListener openRecordListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            RecordEntity entity = (RecordEntity) adapter.getItem(position);
            Intent intent = new Intent(ThesisHistoryRecordsActivity.this, ShowThesisHistoryRecordsActivity.class);
            // The receiving activity must read the id under this same key.
            intent.putExtra("KEY_SHOW_HISTORY_RECORD", entity.recordId);
            ThesisHistoryRecordsActivity.this.startActivity(intent);
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The current list size serves as the offset for the next page.
            int size = adapter.getData().size();
            observeRecordsFrom(size, new Observer<List<RecordEntity>>() {
                @Override
                public void onChanged(List<RecordEntity> recordEntities) {
                    onRecordsLoaded(recordEntities);
                }
            });
        }

        private void onRecordsLoaded(List<RecordEntity> recordEntities) {
            // An empty page means nothing is left, so load-more ends with its footer hidden and
            // stops triggering.
            if (recordEntities.isEmpty()) {
                //没有更多数据
                adapter.getLoadMoreModule().loadMoreEnd(true);
            } else {

                // A short page, such as 2 of 4, still counts as complete; the next load-more then
                // gets an empty page and ends.
                adapter.addData(recordEntities);
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        }
    };

    private void onViewClicked(View view) {
        // Only the back button's id is handled; other views are ignored.
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleView = rootView.findViewById(R.id.m_title_tv);
        recyclerView = rootView.findViewById(R.id.advanced_original_records_list);
        backButton = rootView.findViewById(R.id.m_back_iv);
        // The click is routed through onBackClicked to onViewClicked, which checks the view id.
        backButton.setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        onViewClicked(v);
    }


}
