/*
 * Lists stored export records from AppDatabase in a paged list and lets each row be deleted.
 * initView sets up the adapter with automatic load-more and an empty view, then observes
 * getLatestRecords for the first page. Each later page is requested with the number of rows
 * already loaded and delivered once, then appended. The item-child listener deletes the record in
 * the database and removes its row on the UI thread. Tapping a row itself does nothing.
 */
package com.mg.lwxz.ui.activity;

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

//导出记录
public class ExportRecordsActivity extends BaseActivity {

    private TextView titleView;

    private RecyclerView recyclerView;
    private LinearLayout rootLayout;
    private View backView;

    /**
     * Shared by the first-page observer, the load-more listener and the delete callback, which all
     * change its data.
     */
    private HistoryAdapter adapter;

    RecordData recordData;

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());

        titleView.setText("导出记录");

        // 设置沉浸式布局
        ImmersionBar.with(this).titleBar(rootLayout).statusBarDarkFont(true)
                .navigationBarDarkIcon(true).navigationBarEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();

        adapter = new HistoryAdapter();
        adapter.setOnItemClickListener(childClickListener);
        adapter.setOnItemChildClickListener(itemClickListener);
        // When the list scrolls near its end, the adapter calls loadMoreListener without any user
        // action.
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        adapter.getLoadMoreModule().setOnLoadMoreListener(loadMoreListener);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_empty_advanced_original, null));
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ExportRecordsActivity.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Both values are 10dp. The first row gets 10dp above and below, and later rows
                // only below, so each gap is 10dp.
                int hong = Utils.dip2px(ExportRecordsActivity.this, 10.0F);
                int angle = Utils.dip2px(ExportRecordsActivity.this, 10.0F);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.set(0, hong, 0, angle);
                } else {
                    outRect.set(0, 0, 0, angle);
                }
            }
        });

        // This observer is tied to the lifecycle and stays registered. Any later change to the
        // latest-records query therefore replaces the whole list through setList, including rows
        // appended by paging.
        loadRecords(new Observer<List<RecordEntity>>() {
            @Override
            public void onChanged(List<RecordEntity> recordEntityList) {
                adapter.setList(recordEntityList);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_thesis_history_records;
    }

    /**
     * Fires for clickable child views inside a row. The item is cast to RecordEntity, so the
     * adapter must only hold that type.
     */
    private com.chad.library.adapter.base.listener.OnItemChildClickListener itemClickListener = new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
        // The row is removed only after the delete finishes. The listener may run off the UI
        // thread, so the removal is posted to the UI thread.
        @Override
        public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> element, @NonNull View view, int position) {
            RecordEntity recordEntity = (RecordEntity) element.getItem(position);
            // With Runnable::run as the executor, the listener runs on whichever thread completes
            // the delete.
            AppDatabase.getThesisHistoryDao().deleteById(recordEntity.recordId).addListener(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Looks up the row's current position; it may already be gone.
                            int index = element.getData().indexOf(recordEntity);
                            if (index >= 0) {
                                element.removeAt(index);
                            }
                        }
                    });
                }
            }, Runnable::run);
        }
    };

    /**
     * Row taps come here but have no effect.
     */
    private OnItemClickListener childClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> element, @NonNull View view, int position) {

        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        // An empty page never reaches addData.
        private void onPageLoaded(List<RecordEntity> list) {
            if (list.isEmpty()) {
                // Marks that no more data exists, so automatic load-more stops asking for pages.
                adapter.getLoadMoreModule().loadMoreEnd(true);
            } else {
                adapter.addData(list);
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        }

        @Override
        public void onLoadMore() {
            // The number of rows already shown is passed as the first argument; after the first
            // page of 4 rows this is 4, with a limit of 4.
            int size = adapter.getData().size();
            loadRecordsPage(size, list -> onPageLoaded(list));

        }
    };

    private void loadRecords(Observer<List<RecordEntity>> observer) {
        // Asks for 4 records, the same page size loadRecordsPage uses.
        AppDatabase.getThesisHistoryDao().getLatestRecords(4L).observe(this, observer);
    }

    /**
     * Each call adds a new lifecycle-bound observer. It removes itself after the first delivery,
     * so a page is delivered only once.
     */
    private void loadRecordsPage(long recordId, Observer<List<RecordEntity>> observer) {
        LiveData<List<RecordEntity>> page = AppDatabase.getThesisHistoryDao().getRecordsPage(recordId, 4L);
        page.observe(this, new Observer<List<RecordEntity>>() {
            @Override
            public void onChanged(List<RecordEntity> list) {
                page.removeObserver(this);
                observer.onChanged(list);
            }
        });
    }

    /**
     * Only the back button is wired to this method, so m_back_iv is its only case.
     */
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
        recyclerView = view.findViewById(R.id.advanced_original_records_list);
        backView = view.findViewById(R.id.m_back_iv);

        backView.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        onViewClicked(v);
    }
}
